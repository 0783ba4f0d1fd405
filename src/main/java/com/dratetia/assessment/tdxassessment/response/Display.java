/*
 * Wraps an array of DisplayItem values so it can pass through an Android Parcel. CREATOR rebuilds
 * an instance through the protected constructor, which reads the array back in the same form that
 * writeToParcel writes it.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Arrays;

public class Display implements Parcelable {

    public static final Creator<Display> CREATOR = new Creator<Display>() {
        @Override
        public Display createFromParcel(Parcel source) {
            return new Display(source);
        }

        @Override
        public Display[] newArray(int size) {
            return new Display[size];
        }
    };
    private DisplayItem[] displayItems;

    protected Display(Parcel in) {
        // createTypedArray reads the length-prefixed array that writeTypedArray produces and uses
        // DisplayItem.CREATOR for each element. A null array written by writeToParcel comes back
        // as null.
        this.displayItems = in.createTypedArray(DisplayItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DisplayItem[] getDisplayItems() {
        return displayItems;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(this.displayItems, flags);
    }

    public void setDisplayItems(DisplayItem[] displayItems) {
        this.displayItems = displayItems;
    }

    @NonNull
    @Override
    public String toString() {
        return "Display [displayItems = " + Arrays.toString(displayItems) + "]";
    }

}
