/*
 * Holds one audio track's id, number, album, title, artist, content Uri and optional string
 * extras, and carries it across processes as a Parcelable. Validating factories fill a private
 * no-arg instance. writeToParcel and the Parcel constructor mirror each other field by field, and
 * writeExtras and readExtras flatten the extras map into two aligned string arrays and rebuild it.
 * Equality and hashing use the id alone, so tracks with the same id compare equal whatever their
 * other fields hold.
 */
package com.dratetia.ada.common.audio;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Track implements Parcelable {
    private String id;
    private int trackNumber;

    private String album;
    private String title;
    private String artist;

    private Uri uri;
    private Map<String, String> extras;

    private Track() {
    }

    /**
     * Same as createWithExtras with no extras, so the track's extras stay null.
     */
    public static Track create(@NonNull String id, int trackNumber,
                               String album, @NonNull String title,
                               String artist, @NonNull Uri uri) {
        return createWithExtras(id, trackNumber, album, title, artist, uri, null);
    }

    public static Track createWithExtras(@NonNull String id, int trackNumber,
                                         String album, @NonNull String title,
                                         String artist, @NonNull Uri uri,
                                         Map<String, String> extras) {
        // TextUtils.isEmpty rejects both null and the empty string for id and title, so a blank id
        // cannot reach equals or hashCode.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(title) || uri == null) {
            throw new IllegalArgumentException("ID, Title & URI should be non-null");
        }
        Track track = new Track();
        track.id = id;
        track.trackNumber = trackNumber;
        track.album = album;
        track.title = title;
        track.artist = artist;
        track.uri = uri;
        // The caller's map is stored by reference, not copied.
        track.extras = extras;
        return track;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later field.
     */
    protected Track(Parcel in) {
        this.id = in.readString();
        this.trackNumber = in.readInt();
        this.album = in.readString();
        this.title = in.readString();
        this.artist = in.readString();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        readExtras(in);
    }

    // Extras are parcelled as two parallel arrays of keys and values.
    private void readExtras(Parcel in) {
        String[] keys = in.createStringArray();
        String[] values = in.createStringArray();
        int extrasSize = 0;
        if (keys != null) {
            extrasSize = keys.length;
        }
        // A null or zero-length key array leaves extras null, so a track built with an empty map
        // comes back from a parcel with null extras.
        if (extrasSize > 0) {
            extras = new HashMap<String, String>(extrasSize);
            for (int i = 0; i < extrasSize; i++) {
                extras.put(keys[i], values[i]);
            }
        }
    }

    private void writeExtras(Parcel dest) {
        int size = 0;
        if (extras != null) {
            size = extras.size();
        }
        // Both arrays are written even when extras is null, as zero-length arrays, so readExtras
        // finds two arrays to read.
        String[] keys = new String[size];
        String[] values = new String[size];
        if (size > 0) {
            int i = 0;
            Iterator<String> iterator = extras.keySet().iterator();
            // Keys and values share the index i, which keeps each pair aligned whatever order the
            // map iterates in.
            while (iterator.hasNext()) {
                String key = iterator.next();
                keys[i] = key;
                values[i] = extras.get(key);
                i++;
            }
        }
        dest.writeStringArray(keys);
        dest.writeStringArray(values);
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    public Map<String, String> getExtras() {
        return extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null
                && obj instanceof Track
                && TextUtils.equals(this.id(), ((Track) obj).id())) {
            return true;
        }
        return false;
    }

    public String getUriString() {
        return (uri != null) ? uri.toString() : null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals because both use only the id.
        return this.id().hashCode();
    }

    public String id() {
        return id;
    }

    public String title() {
        return title;
    }

    @Override
    public String toString() {
        // For id "a1" and title "Intro" this gives "a1: Intro - " followed by the Uri string, or
        // "null" when no Uri is set.
        return this.id() + ": " + this.title() + " - " + this.getUriString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.trackNumber);
        dest.writeString(this.album);
        dest.writeString(this.title);
        dest.writeString(this.artist);
        dest.writeParcelable(this.uri, flags);
        writeExtras(dest);
    }
}
