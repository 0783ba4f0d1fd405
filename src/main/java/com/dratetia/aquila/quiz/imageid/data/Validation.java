/*
 * Carries the list of correct choice strings for a question and copies it through a Parcel as a
 * plain string list. ImageIdContent.getCorrectAnswer reads only its first entry.
 */
package com.dratetia.aquila.quiz.imageid.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Validation implements Parcelable {
    public List<String> correctChoices;

    protected Validation(Parcel in) {
        // createStringArrayList reads back exactly what writeStringList wrote in writeToParcel.
        correctChoices = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(correctChoices);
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

    public Validation() {
    }

}
