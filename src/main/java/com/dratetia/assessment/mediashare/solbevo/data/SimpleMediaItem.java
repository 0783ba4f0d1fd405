/*
 * Holds a media file's type and address and carries them through an Android Parcel, writing and
 * reading the two strings in one fixed order.
 */
package com.dratetia.assessment.mediashare.solbevo.data;

import android.os.Parcel;
import android.os.Parcelable;

/** A media file of the video quiz (the video's thumbnail): its type and address. */
public class SimpleMediaItem implements Parcelable {
    public String type;
    public String url;

    public SimpleMediaItem() {
    }

    /**
     * Reads type, then url, the order writeToParcel writes them; swapping either side would
     * silently swap the two values.
     */
    protected SimpleMediaItem(Parcel in) {
        type = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SimpleMediaItem> CREATOR = new Creator<SimpleMediaItem>() {
        @Override
        public SimpleMediaItem createFromParcel(Parcel in) {
            return new SimpleMediaItem(in);
        }

        @Override
        public SimpleMediaItem[] newArray(int size) {
            return new SimpleMediaItem[size];
        }
    };
}
