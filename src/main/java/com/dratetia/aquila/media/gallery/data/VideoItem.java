/*
 * Gallery item for video, extending the image item with description, transcripts, audio
 * descriptions, duration, a start and end time, chaptering data and a cookie flag. It always
 * reports a 16:9 thumbnail ratio. Parcelling appends its fields after everything ImageItem writes,
 * in one fixed order that the Parcel constructor mirrors.
 */
package com.dratetia.aquila.media.gallery.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * {@link GalleryItem} for video.
 */
public class VideoItem extends ImageItem {
    public String description;
    public List<Transcript> transcript;
    public List<AudioDescription> audioDescriptions;
    /**
     * Stays 0 unless set by the caller or read from a Parcel.
     */
    public long duration = 0l;
    public String resolution;
    public long startTime;
    public long endTime;
    public boolean isChapteringAvail = false;
    public String videoClipId;
    public String chapteringMarkup;
    public boolean canAcceptAllCookies;

    @Override
    public float thumbnailAspectRatio() {
        // videos always use 16:9, regardless of the thumbnail's own ratio
        return 16f / 9f;
    }

    public List<AudioDescription> audioDescriptions() {
        return audioDescriptions;
    }

    public List<Transcript> transcripts() {
        return transcript;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ImageItem's fields come first; the constructor's super(in) consumes them before reading
        // the video fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.description);
        dest.writeTypedList(this.transcript);
        dest.writeTypedList(this.audioDescriptions);
        // Resolution is written before duration, which differs from the declaration order; the
        // constructor reads them in this same order.
        dest.writeString(this.resolution);
        dest.writeLong(this.duration);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        // Booleans are written as ints, and reading accepts only 1 as true.
        dest.writeInt(this.isChapteringAvail ? 1 : 0);
        dest.writeString(this.videoClipId);
        // canAcceptAllCookies precedes chapteringMarkup on the Parcel, unlike their declaration
        // order; the constructor keeps this order.
        dest.writeInt(this.canAcceptAllCookies ? 1 : 0);
        dest.writeString(this.chapteringMarkup);
    }

    public VideoItem() {
    }

    /**
     * Any reordering here must be matched in writeToParcel, or every later field reads the wrong
     * value.
     */
    protected VideoItem(Parcel in) {
        super(in);
        this.description = in.readString();
        this.transcript = in.createTypedArrayList(Transcript.CREATOR);
        this.audioDescriptions = in.createTypedArrayList(AudioDescription.CREATOR);
        this.resolution = in.readString();
        this.duration = in.readLong();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.isChapteringAvail = in.readInt() == 1;
        this.videoClipId = in.readString();
        this.canAcceptAllCookies = in.readInt() == 1;
        this.chapteringMarkup = in.readString();
    }

    public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel source) {
            return new VideoItem(source);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
