/*
 * Parcelable list of correct choice ids for a question, written and read as a plain string list.
 * Content.getCorrectAnswer takes its first entry, and McqCardView compares that entry, ignoring
 * case, with the chosen choice id.
 */
package com.dratetia.aquila.quiz.mcq.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Validation implements Parcelable {

    // Schema
    public List<String> correctChoices;

    protected Validation(Parcel in) {
        correctChoices = in.createStringArrayList();
    }

    public Validation() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeStringList(correctChoices);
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
}
