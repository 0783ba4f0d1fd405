package com.dratetia.assessment.mediashare.solbevo.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The video of a video quiz: its media id, title, description, media type, the address it streams
 * from, where it is hosted (videoSource, e.g. BOCLIP for a YouTube-hosted clip) and its thumbnail.
 */
public class VideoItem implements Parcelable {
    public String id;
    public String title;
    public String description;
    public String type;
    public String videoUrl;
    public String videoSource;
    public SimpleMediaItem thumbnail;

    public VideoItem() {
    }

    /** The address the video streams from (the player's source). */
    public String getSource() {
        return videoUrl;
    }

    /** The address of the video's thumbnail, if it has one. */
    public String getUrl() {
        return thumbnail != null ? thumbnail.url : null;
    }

    protected VideoItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        type = in.readString();
        videoUrl = in.readString();
        videoSource = in.readString();
        thumbnail = in.readParcelable(SimpleMediaItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(type);
        dest.writeString(videoUrl);
        dest.writeString(videoSource);
        dest.writeParcelable(thumbnail, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
