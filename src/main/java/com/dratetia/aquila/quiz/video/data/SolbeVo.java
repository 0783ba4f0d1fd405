/*
 * Holds a video quiz and gives indexed access to its timed questions. The Parcel constructor and
 * writeToParcel move id, title, video and interactions in the same order. size treats a null list
 * as empty, and getInteractionAt relies on that for its bounds check.
 */
package com.dratetia.aquila.quiz.video.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.SimpleMediaItem;

import java.util.List;

/**
 * A video quiz: the video and the questions timed along it. The constructor reads the fields in the
 * order writeToParcel writes them.
 */
public class SolbeVo implements Parcelable {
    // Schema
    public String id;
    public String title;
    public SimpleMediaItem video;
    public List<TimedInteraction> interactions;

    protected SolbeVo(Parcel in) {
        id = in.readString();
        title = in.readString();
        video = in.readParcelable(SimpleMediaItem.class.getClassLoader());
        // A list written as null comes back as null, which size and getInteractionAt tolerate.
        interactions = in.createTypedArrayList(TimedInteraction.CREATOR);
    }

    public SolbeVo() {}

    public int size() {
        // Returns 0 for a null list, so callers can loop over size() without checking
        // interactions.
        return interactions != null ? interactions.size() : 0;
    }

    /**
     * Null when index is outside the list.
     */
    public TimedInteraction getInteractionAt(int index) {
        // The range check runs before get, so a null list (size 0) never reaches interactions.get.
        // With 3 interactions, index 3 or -1 returns null and index 2 returns the last one.
        return index >= 0 && index < size() ? interactions.get(index) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeParcelable(video, flags);
        dest.writeTypedList(interactions);
    }

    public static final Creator<SolbeVo> CREATOR = new Creator<SolbeVo>() {
        @Override
        public SolbeVo createFromParcel(Parcel in) {
            return new SolbeVo(in);
        }

        @Override
        public SolbeVo[] newArray(int size) {
            return new SolbeVo[size];
        }
    };
}
