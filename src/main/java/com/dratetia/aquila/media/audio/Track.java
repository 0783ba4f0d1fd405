package com.dratetia.aquila.media.audio;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents an audio track. Use the create() method to create a Track.
 */
public class Track implements Parcelable {
    private String id;
    private int trackNumber;
    private String artist;
    private String title;
    private String album;
    private Uri uri;
    private Map<String, String> tags;

    /**
     * Private constructor. Use create() to create a Track instance.
     */
    private Track() {
    }

    /**
     * Creates a track with a unique track id, a title and an album title. The minimum requirements for creating a
     * track are an id, a title and the uri from where the track should be streamed.
     *
     * @param id          the unique track id
     * @param trackNumber track number in the album
     * @param artist      track artist
     * @param title       track title
     * @param album       album title
     * @param uri         the uri from where the track should be streamed
     * @return an instance of Track
     */
    public static Track create(
            @NonNull String id,
            int trackNumber,
            String artist,
            @NonNull String title,
            String album,
            @NonNull Uri uri) {
        return createWithTags(id, trackNumber, artist, title, album, uri, null);
    }

    public static Track createWithTags(
            @NonNull String id,
            int trackNumber,
            String artist,
            @NonNull String title,
            String album,
            @NonNull Uri uri,
            Map<String, String> tags) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(title) || uri == null) {
            throw new IllegalArgumentException("ID, Title & URI should be non-null");
        }

        Track track = new Track();
        track.id = id;
        track.trackNumber = trackNumber;
        track.artist = artist;
        track.title = title;
        track.album = album;
        track.uri = uri;
        track.tags = tags;

        return track;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null
                && obj instanceof Track
                && TextUtils.equals(id(), ((Track) obj).id());
    }

    @Override
    public int hashCode() {
        return id().hashCode();
    }

    /**
     * Gets the id of the track.
     *
     * @return the track id
     */
    public String id() {
        return id;
    }

    /**
     * Gets the track number in album.
     *
     * @return the track number
     */
    public int getTrackNumber() {
        return trackNumber;
    }

    /**
     * Gets the title of the track.
     *
     * @return the track title
     */
    public String title() {
        return title;
    }

    /**
     * Gets the album title of the track.
     *
     * @return the album title
     */
    public String getAlbum() {
        return album;
    }

    /**
     * Gets the uri from where to stream this track.
     *
     * @return the track stream uri
     */
    public Uri getUri() {
        return uri;
    }

    public String getUriString() {
        return uri != null ? uri.toString() : null;
    }

    public Map<String, String> getTags() {
        return tags;
    }

    @Override
    public String toString() {
        return id() + ": " + title() + " - " + getUriString();
    }

    static Track ofId(@NonNull String id) {
        Track t = new Track();
        t.id = id;
        return t;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeInt(trackNumber);
        parcel.writeString(artist);
        parcel.writeString(title);
        parcel.writeString(album);
        parcel.writeParcelable(uri, i);

        writeTags(parcel);
    }

    protected Track(Parcel in) {
        id = in.readString();
        trackNumber = in.readInt();
        artist = in.readString();
        title = in.readString();
        album = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());

        readTags(in);
    }

    private void readTags(Parcel in) {
        String[] keys = in.createStringArray();
        String[] values = in.createStringArray();
        int size = keys != null ? keys.length : 0;
        if (size > 0) {
            tags = new HashMap<>(size);
            for (int i = 0; i < size; i++) {
                tags.put(keys[i], values[i]);
            }
        }
    }

    private void writeTags(Parcel dest) {
        int size = tags != null ? tags.size() : 0;
        String[] keys = new String[size];
        String[] values = new String[size];
        if (size > 0) {
            int i = 0;
            for (String key : tags.keySet()) {
                keys[i] = key;
                values[i] = tags.get(key);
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
}
