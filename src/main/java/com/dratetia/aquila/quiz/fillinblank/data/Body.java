/*
 * Lets a fill-in-the-blank body cross a Parcel. writeToParcel writes the parts with
 * writeTypedList, and the Parcel constructor rebuilds them through Part.CREATOR.
 */
package com.dratetia.aquila.quiz.fillinblank.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** The ordered parts of a fill-in-the-blank activity. */
public class Body implements Parcelable {
    public List<Part> parts;

    public Body() {}

    protected Body(Parcel in) {
        // A null list written by writeTypedList comes back as null, not empty, so readers such as
        // FillInBlank.getFibContent must check parts for null.
        parts = in.createTypedArrayList(Part.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(parts);
    }

    public static final Creator<Body> CREATOR = new Creator<Body>() {
        @Override
        public Body createFromParcel(Parcel in) {
            return new Body(in);
        }

        @Override
        public Body[] newArray(int size) {
            return new Body[size];
        }
    };
}
