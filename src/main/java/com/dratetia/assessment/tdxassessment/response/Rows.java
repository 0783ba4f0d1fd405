/*
 * Wraps one table row as an array of Cells and lets it pass through a Parcel, writing and reading
 * the array with the Cells creator.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Rows implements Parcelable {

    private Cells[] cells;

    public Cells[] getCells() {
        return cells;
    }

    public void setCells(Cells[] cells) {
        // Keeps the caller's array itself, not a copy.
        this.cells = cells;
    }

    public Rows() {
    }

    protected Rows(Parcel in) {
        cells = in.createTypedArray(Cells.CREATOR);
    }

    public static final Creator<Rows> CREATOR = new Creator<Rows>() {
        @Override
        public Rows createFromParcel(Parcel in) {
            return new Rows(in);
        }

        @Override
        public Rows[] newArray(int size) {
            return new Rows[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null array is written as null, and createTypedArray gives null back.
        dest.writeTypedArray(cells, flags);
    }
}
