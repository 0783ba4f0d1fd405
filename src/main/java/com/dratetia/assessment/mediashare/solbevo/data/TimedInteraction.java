/*
 * Pairs a quiz question with its position in the video and moves both through an Android Parcel,
 * the long time first and the nested Interaction after it.
 */
package com.dratetia.assessment.mediashare.solbevo.data;

import android.os.Parcel;
import android.os.Parcelable;

/** A video quiz question and the time (ms into the video) at which it shows. */
public class TimedInteraction implements Parcelable {
    public long time;
    public Interaction interaction;

    public TimedInteraction() {
    }

    /**
     * Reads in the order writeToParcel writes; the Interaction is rebuilt through its own CREATOR,
     * and a null one written as null reads back as null.
     */
    protected TimedInteraction(Parcel in) {
        time = in.readLong();
        interaction = in.readParcelable(Interaction.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
        dest.writeParcelable(interaction, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimedInteraction> CREATOR = new Creator<TimedInteraction>() {
        @Override
        public TimedInteraction createFromParcel(Parcel in) {
            return new TimedInteraction(in);
        }

        @Override
        public TimedInteraction[] newArray(int size) {
            return new TimedInteraction[size];
        }
    };
}
