/*
 * Represents one audio element of a media overlay. The KEY constants give the tag and attribute
 * names, and the three fields hold their values as unparsed strings. It crosses component
 * boundaries as a Parcelable.
 */
package com.melvivik.android.gutenberg.epub.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MoAudio implements Parcelable {

    public static final String KEY_AUDIO_TAG = "audio";

    public static final String KEY_AUDIO_CLIP_BEGIN = "clipBegin";
    public static final String KEY_AUDIO_CLIP_END = "clipEnd";
    public static final String KEY_AUDIO_SRC = "src";

    /**
     * Clip times are kept exactly as read, with no conversion to numbers here.
     */
    public String clipBegin;
    public String clipEnd;
    public String src;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getClipBegin() {
        return clipBegin;
    }

    public String getClipEnd() {
        return clipEnd;
    }

    public String getSrc() {
        return src;
    }

    public void setClipBegin(String clipBegin) {
        this.clipBegin = clipBegin;
    }

    public void setClipEnd(String clipEnd) {
        this.clipEnd = clipEnd;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as clipBegin, clipEnd, src. The Parcel constructor reads back in that same
        // order, and null strings come back as null.
        dest.writeString(this.clipBegin);
        dest.writeString(this.clipEnd);
        dest.writeString(this.src);
    }

    public MoAudio() {
    }

    protected MoAudio(Parcel in) {
        this.clipBegin = in.readString();
        this.clipEnd = in.readString();
        this.src = in.readString();
    }

    public static final Parcelable.Creator<MoAudio> CREATOR = new Parcelable.Creator<MoAudio>() {
        @Override
        public MoAudio createFromParcel(Parcel source) {
            return new MoAudio(source);
        }

        @Override
        public MoAudio[] newArray(int size) {
            return new MoAudio[size];
        }
    };
}
