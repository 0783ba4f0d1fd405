/*
 * Holds one audio track's id, position index, texts, URI, optional string extras and a media
 * session listener, and passes them between components as a Parcelable. Tracks are built only
 * through static factories: withId makes an id-only track, while create and createWithExtras check
 * the id, title and URI. Equality and hash code use the id alone, so an id-only track matches any
 * full track with the same id in collections. Writing and reading follow one fixed field order,
 * with extras flattened into parallel key and value arrays.
 */
package com.melvivik.audiobook.data.audio;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvivik.audiobook.media.exo.DLEMediaSessionListener;

import java.util.HashMap;
import java.util.Map;

/**
 * DLE class for audio tracks
 */
public class DLEAudioTrack implements Parcelable {

    private String trackId;
    private int index;
    private String subtitle;
    private String title;
    private String description;
    private Uri uri;
    private Map<String, String> extras;
    private DLEMediaSessionListener mediaSessionListener;

    private DLEAudioTrack(){}

    /**
     * Sets only the id; all other fields stay null or 0, so such a track mainly serves as a lookup
     * key for equals.
     */
    public static DLEAudioTrack withId(@NonNull String id) {

        DLEAudioTrack audioTrack = new DLEAudioTrack();
        audioTrack.trackId = id;
        return audioTrack;
    }

    /**
     * Same as createWithExtras with extras null.
     */
    public static DLEAudioTrack create(@NonNull String id, int index, String subtitle, @NonNull String title, String description, @NonNull Uri uri, DLEMediaSessionListener mediaSessionListener) {

        return createWithExtras(id, index, subtitle, title, description, uri, null, mediaSessionListener);

    }

    public static DLEAudioTrack createWithExtras(@NonNull String id, int index, String subtitle, @NonNull String title, String description, @NonNull Uri uri, Map<String,String> extras, DLEMediaSessionListener mediaSessionListener) {

        // The @NonNull annotations are not enforced at runtime, so this check rejects a null or
        // empty id or title and a null URI; subtitle and description may be null.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(title) || uri == null) {
            throw new IllegalArgumentException("ID, Title & URI should be non-null");
        }

        DLEAudioTrack audioTrack = new DLEAudioTrack();
        audioTrack.trackId = id;
        audioTrack.index = index;
        audioTrack.subtitle = subtitle;
        audioTrack.title = title;
        audioTrack.description = description;
        audioTrack.uri = uri;
        audioTrack.extras = extras;
        audioTrack.mediaSessionListener = mediaSessionListener;
        return audioTrack;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; extras come between the URI and
     * the listener.
     */
    protected DLEAudioTrack(Parcel in) {

        this.trackId = in.readString();
        this.index = in.readInt();
        this.subtitle = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        readExtras(in);
        this.mediaSessionListener = in.readParcelable(DLEMediaSessionListener.class.getClassLoader());
    }

    private void readExtras(Parcel in) {

        String[] keys = in.createStringArray();
        String[] values = in.createStringArray();

        // The count comes from keys; values is read at the same indexes, relying on writeExtras
        // having written two arrays of equal length.
        int count = keys != null ? keys.length : 0;

        // With no keys extras stays null, so a track written with an empty map reads back with
        // null extras rather than an empty map.
        if (count > 0) {
            this.extras = new HashMap<>(count);
            for (int i = 0; i < count; i++) {
                this.extras.put(keys[i], values[i]);
            }
        }
    }

    private void writeExtras(Parcel dest) {

        int count = extras != null ? extras.size() : 0;

        // Both arrays are written even when there are no extras, so the reader always finds two;
        // for example {"lang":"en"} becomes ["lang"] and ["en"].
        String[] keys = new String[count];
        String[] values = new String[count];

        if (count > 0) {
            int index = 0;
            for (String key : extras.keySet()) {
                keys[index] = key;
                values[index] = extras.get(key);
                index++;
            }
        }

        dest.writeStringArray(keys);
        dest.writeStringArray(values);
    }

    public DLEMediaSessionListener getMediaSessionListener() {
        return this.mediaSessionListener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public boolean equals(Object obj) {

        return obj != null && obj instanceof DLEAudioTrack &&
                TextUtils.equals(id(), ((DLEAudioTrack) obj).id());
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int hashCode() {
        // Uses only the id, matching equals.
        return id().hashCode();
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String id() {
        return trackId;
    }

    public Uri getUri() {
        return uri;
    }

    public String getUriString() {
        return uri != null ? uri.toString() : null;
    }

    public String title() {
        return title;
    }

    @Override
    public String toString() {
        return id() + ": " + title() + " - " + getUriString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.trackId);
        dest.writeInt(this.index);
        dest.writeString(this.subtitle);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeParcelable(this.uri, flags);
        writeExtras(dest);
        dest.writeParcelable(this.mediaSessionListener, flags);
    }

    public static final Parcelable.Creator<DLEAudioTrack> CREATOR = new Parcelable.Creator<DLEAudioTrack>() {
        @Override
        public DLEAudioTrack createFromParcel(Parcel source) {
            return new DLEAudioTrack(source);
        }

        @Override
        public DLEAudioTrack[] newArray(int size) {
            return new DLEAudioTrack[size];
        }
    };
}
