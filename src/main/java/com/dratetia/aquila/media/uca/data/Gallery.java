package com.dratetia.aquila.media.uca.data;

import android.os.Parcel;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.ContentAdapterFactory;
import com.dratetia.aquila.common.data.SimpleMediaItem;

import java.util.List;

import com.google.gson.annotations.JsonAdapter;

public class Gallery extends SimpleMediaItem {

    public String fadeSpeed;
    public int frameTime;
    @JsonAdapter(ContentAdapterFactory.class)
    public List<Content> caption;

    /**
     * The superclass fields are read first, then caption, fadeSpeed and frameTime, in exactly the
     * order writeToParcel writes them.
     */
    protected Gallery(Parcel in) {
        super(in);
        caption = in.createTypedArrayList(Content.CREATOR);
        fadeSpeed = in.readString();
        frameTime = in.readInt();
    }

    public Gallery(){}

    public static final Creator<Gallery> CREATOR = new Creator<Gallery>() {
        @Override
        public Gallery createFromParcel(Parcel in) {
            return new Gallery(in);
        }

        @Override
        public Gallery[] newArray(int size) {
            return new Gallery[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass must write first so the constructor's super(in) consumes the same bytes.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(caption);
        dest.writeString(fadeSpeed);
        dest.writeInt(frameTime);
    }
}
