/*
 * Parcelable holder for the question list of a multiple-choice set. McqDataSet carries one Body,
 * and its parts are written and read as a single typed list through Part.CREATOR.
 */
package com.dratetia.aquila.quiz.mcq.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Body implements Parcelable {

    /**
     * Each Part is one question; McqDataSet.noOfQuestions counts this list.
     */
    public List<Part> parts;

    protected Body(Parcel in) {
        parts = in.createTypedArrayList(Part.CREATOR);
    }

    public Body() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(parts);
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
