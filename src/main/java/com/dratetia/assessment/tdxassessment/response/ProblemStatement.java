/*
 * Wraps an array of display items and carries it across Android Parcels. writeToParcel writes the
 * array as a typed array, and the protected constructor rebuilds it through DisplayItem.CREATOR.
 * Both sides therefore depend on DisplayItem writing and reading its own fields in a matching
 * order.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * The type ProblemStatement.
 */
public class ProblemStatement implements Parcelable {

    private DisplayItem[] displayItems;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets displayItems.
     *
     * @return the displayItems
     */
    public DisplayItem[] getDisplayItems() {
        return this.displayItems;
    }

    /**
     * Sets displayItems.
     *
     * @param displayItems the displayItems
     */
    @SuppressWarnings("unused")
    public void setDisplayItems(DisplayItem[] displayItems) {
        this.displayItems = displayItems;
    }

    @NonNull
    @Override
    public String toString() {
        // Arrays.toString prints "null" when the array was never set.
        return
                "ProblemStatement [" +
                        "displayItems = " + Arrays.toString(displayItems) +
                        "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A typed array stores no class name per element, which is why reading it back needs
        // DisplayItem.CREATOR. A null array comes back as null.
        dest.writeTypedArray(this.displayItems, flags);

    }
    protected ProblemStatement(Parcel in) {
        this.displayItems = in.createTypedArray(DisplayItem.CREATOR);
    }

    public static final Creator<ProblemStatement> CREATOR = new Creator<ProblemStatement>() {
        @Override
        public ProblemStatement createFromParcel(Parcel in) {
            return new ProblemStatement(in);
        }

        @Override
        public ProblemStatement[] newArray(int size) {
            return new ProblemStatement[size];
        }
    };
}
