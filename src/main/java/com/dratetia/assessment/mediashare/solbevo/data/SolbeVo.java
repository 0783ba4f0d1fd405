/*
 * Holds a quiz's id, title, description, video item, timed interactions and status, and carries
 * them through an Android Parcel. The Parcel constructor, reached through CREATOR, reads the
 * fields in exactly the order writeToParcel writes them. The two interaction helpers treat a null
 * list as empty.
 */
package com.dratetia.assessment.mediashare.solbevo.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SolbeVo implements Parcelable {
    public String id;
    public String title;
    public String description;
    public VideoItem videoItem;
    public List<TimedInteraction> timedInteractions;
    public String status;

    protected SolbeVo(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        videoItem = in.readParcelable(VideoItem.class.getClassLoader());
        // This read must stay fifth because writeToParcel writes the typed list after the video
        // item and before status.
        timedInteractions = in.createTypedArrayList(TimedInteraction.CREATOR);
        status = in.readString();
    }

    /**
     * Returns null whenever index is not below getInteractionCount(). For example, index 3 on a
     * three-item list gives null, and so does any index when the list is null.
     */
    public TimedInteraction getInteraction(int index) {
        return getInteractionCount() > index ? timedInteractions.get(index) : null;
    }

    public int getInteractionCount() {
        return timedInteractions != null ? timedInteractions.size() : 0;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeParcelable(videoItem, flags);
        dest.writeTypedList(timedInteractions);
        dest.writeString(status);
    }

    public SolbeVo() {}
}
