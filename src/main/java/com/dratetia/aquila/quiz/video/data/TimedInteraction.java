package com.dratetia.aquila.quiz.video.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A question of a video quiz and the time (in milliseconds) at which the video pauses for it.
 */
public class TimedInteraction implements Parcelable {
    // Schema
    // The quiz JSON names it timecode (milliseconds).
    @SerializedName("timecode")
    public long time;
    public Interaction interaction;

    protected TimedInteraction(Parcel in) {
        time = in.readLong();
        interaction = in.readParcelable(Interaction.class.getClassLoader());
    }

    public TimedInteraction() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
        dest.writeParcelable(interaction, flags);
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
