package com.dratetia.aquila.media.uca.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Slide implements Parcelable {

    public String fadeSpeed;
    public int index;
    public int frameTime;

    protected Slide(Parcel in) {
        // The read order fadeSpeed, index, frameTime must stay identical to writeToParcel, since
        // Parcel fields are positional.
        fadeSpeed = in.readString();
        index = in.readInt();
        frameTime = in.readInt();
    }

    public static final Creator<Slide> CREATOR = new Creator<Slide>() {
        @Override
        public Slide createFromParcel(Parcel in) {
            return new Slide(in);
        }

        @Override
        public Slide[] newArray(int size) {
            return new Slide[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fadeSpeed);
        dest.writeInt(index);
        dest.writeInt(frameTime);
    }
}
