/*
 * Parcelable model of one answer choice: an id plus a list of shared Content items, written to and
 * read from a Parcel in the same order, content first and then id. getText and getType read only
 * the first content item and give an empty string when the list is null or empty.
 */
package com.dratetia.aquila.quiz.mcq.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Choice implements Parcelable {

    // Schema
    public List<com.dratetia.aquila.common.data.Content> content;
    /**
     * McqCardView stores this id as the button tag and compares it, ignoring case, with the
     * correct answer taken from Validation.
     */
    public String id;

    protected Choice(Parcel in) {
        content = in.createTypedArrayList(com.dratetia.aquila.common.data.Content.CREATOR);
        id = in.readString();
    }

    public Choice() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(content);
        parcel.writeString(id);
    }

    public static final Creator<Choice> CREATOR = new Creator<Choice>() {
        @Override
        public Choice createFromParcel(Parcel in) {
            return new Choice(in);
        }

        @Override
        public Choice[] newArray(int size) {
            return new Choice[size];
        }
    };

    /**
     * Helper method to get the text of the first item in the list
     */
    public String getText() {
        return content != null && !content.isEmpty() ? content.get(0).text : "";
    }

    /**
     * Helper method to get the type of the first item in the list
     */
    public String getType() {
        return content != null && !content.isEmpty() ? content.get(0).type : "";
    }

    public String id() {
        return id;
    }

    public List<com.dratetia.aquila.common.data.Content> content() {
        return content;
    }
}
