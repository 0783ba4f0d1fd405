/*
 * Holds the display items of one popup step and carries them through a Parcel: writeToParcel
 * writes them as a typed array, and the Parcel constructor, called by CREATOR, rebuilds them.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One step of a popup display item: the display items shown on that step.
 */
public class Steps implements Parcelable {
    private DisplayItem[] displayItems;

    protected Steps(Parcel in) {
        // Reads with DisplayItem.CREATOR, the counterpart of writeTypedArray in writeToParcel, so
        // the two sides must keep the same element type.
        displayItems = in.createTypedArray(DisplayItem.CREATOR);
    }

    public static final Creator<Steps> CREATOR = new Creator<Steps>() {
        @Override
        public Steps createFromParcel(Parcel in) {
            return new Steps(in);
        }

        @Override
        public Steps[] newArray(int size) {
            return new Steps[size];
        }
    };

    public DisplayItem[] getDisplayItems() {
        return displayItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(displayItems, flags);
    }
}
