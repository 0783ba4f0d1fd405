/*
 * Holds a zoom level and a page index in public fields and moves them across a Parcel, writing the
 * float and then the int and reading them back in that same order.
 */
package com.melvivik.android.gutenberg.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a changed zoom level together with the index of its page.
 *
 */
public class ZoomLevelChangedEvent implements Parcelable {
    public float zoomLevel;
    public int pageIndex;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The private Parcel constructor reads in exactly this order, so any field added here must
        // be added there at the same position.
        dest.writeFloat(zoomLevel);
        dest.writeInt(pageIndex);
    }

    public static final Creator<ZoomLevelChangedEvent> CREATOR
            = new Creator<ZoomLevelChangedEvent>() {
        public ZoomLevelChangedEvent createFromParcel(Parcel in) {
            return new ZoomLevelChangedEvent(in);
        }

        public ZoomLevelChangedEvent[] newArray(int size) {
            return new ZoomLevelChangedEvent[size];
        }
    };

    public ZoomLevelChangedEvent(float zoomLevel, int pageIndex) {
        this.zoomLevel = zoomLevel;
        this.pageIndex = pageIndex;
    }

    private ZoomLevelChangedEvent(Parcel in) {
        zoomLevel = in.readFloat();
        pageIndex = in.readInt();
    }
}
