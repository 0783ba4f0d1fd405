/*
 * Wraps a list of strings so it can travel in a Parcel: writeToParcel writes the list, and the
 * Parcel constructor, reached through CREATOR, rebuilds it as a new ArrayList.
 */
package com.dratetia.assessment.mediashare.solbevo.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Validation implements Parcelable {
    public List<String> stringList;

    protected Validation(Parcel in) {
        // A null list written by writeStringList reads back here as null.
        stringList = in.createStringArrayList();
    }

    public static final Creator<Validation> CREATOR = new Creator<Validation>() {
        @Override
        public Validation createFromParcel(Parcel in) {
            return new Validation(in);
        }

        @Override
        public Validation[] newArray(int size) {
            return new Validation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(stringList);
    }

    public Validation() {}
}
