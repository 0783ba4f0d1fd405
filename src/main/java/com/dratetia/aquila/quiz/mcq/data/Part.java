/*
 * Parcelable wrapper around a list of mcq Content items. getMultiChoiceContent scans them in order
 * and returns the first item whose type equals MCQ_INTERACTION, ignoring case, or null when the
 * list is null or has no such item.
 */
package com.dratetia.aquila.quiz.mcq.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Part implements Parcelable {

    /**
     * Type string that marks the multiple-choice item among a part's contents.
     */
    public static final String MCQ_INTERACTION = "multipleChoiceInteraction";

    public List<Content> content;

    protected Part(Parcel in) {
        content = in.createTypedArrayList(Content.CREATOR);
    }

    public Part() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(content);
    }

    public static final Creator<Part> CREATOR = new Creator<Part>() {
        @Override
        public Part createFromParcel(Parcel in) {
            return new Part(in);
        }

        @Override
        public Part[] newArray(int size) {
            return new Part[size];
        }
    };

    public Content getMultiChoiceContent() {
        if (content == null) return null;
        for (Content c : content) {
            if (MCQ_INTERACTION.equalsIgnoreCase(c.type)) {
                return c;
            }
        }
        return null;
    }
}
