/*
 * Holds one column's width as a float and carries it through an Android Parcel, where
 * writeToParcel and the Parcel constructor each handle that single float.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Columns implements Parcelable {

    private float width;

    protected Columns(Parcel in) {
        width = in.readFloat();
    }

    public static final Creator<Columns> CREATOR = new Creator<Columns>() {
        @Override
        public Columns createFromParcel(Parcel in) {
            return new Columns(in);
        }

        @Override
        public Columns[] newArray(int size) {
            return new Columns[size];
        }
    };

    /**
     * Leaves the width at 0 until setWidth runs.
     */
    public Columns() {
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value written, so the constructor's single readFloat matches it.
        dest.writeFloat(width);
    }
}
