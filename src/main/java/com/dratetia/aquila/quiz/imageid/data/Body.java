/*
 * Wraps the list of ImageIdContent parts that a quiz data set holds, and copies that list through
 * an Android Parcel with a generic list write and read.
 */
package com.dratetia.aquila.quiz.imageid.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Body implements Parcelable {
    public List<ImageIdContent> parts;

    /**
     * Reads parts with ImageIdContent's class loader to match the generic writeList in
     * writeToParcel, and the assignment always leaves parts as a new ArrayList.
     */
    protected Body(Parcel in) {
        in.readList(parts = new ArrayList<>(), ImageIdContent.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Body() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(parts);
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
