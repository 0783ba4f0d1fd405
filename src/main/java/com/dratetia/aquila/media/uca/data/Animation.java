package com.dratetia.aquila.media.uca.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Frame timing of a user-control animation: the fade speed and frame time every frame gets, and
 * the slides (by gallery index) that set their own.
 */
public class Animation implements Parcelable {

    public String defaultFadeSpeed;
    public int defaultFrameTime;
    public List<Slide> slides;

    public Animation() {}

    protected Animation(Parcel in) {
        defaultFadeSpeed = in.readString();
        defaultFrameTime = in.readInt();
        slides = in.createTypedArrayList(Slide.CREATOR);
    }

    public static final Creator<Animation> CREATOR = new Creator<Animation>() {
        @Override
        public Animation createFromParcel(Parcel in) {
            return new Animation(in);
        }

        @Override
        public Animation[] newArray(int size) {
            return new Animation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(defaultFadeSpeed);
        dest.writeInt(defaultFrameTime);
        dest.writeTypedList(slides);
    }
}
