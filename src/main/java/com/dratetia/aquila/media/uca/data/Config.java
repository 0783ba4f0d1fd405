/*
 * Carries the animation settings as a single Parcelable field. writeToParcel writes it with
 * writeParcelable, and the Parcel constructor reads it back with Animation's class loader, so any
 * new field must be added to both in the same order.
 */
package com.dratetia.aquila.media.uca.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user-control animation's settings: its frame timing (animation).
 */
public class Config implements Parcelable {

    public Animation animation;

    public Config() {}

    protected Config(Parcel in) {
        // A null animation written with writeParcelable comes back as null here.
        animation = in.readParcelable(Animation.class.getClassLoader());
    }

    public static final Creator<Config> CREATOR = new Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel in) {
            return new Config(in);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(animation, flags);
    }
}
