/*
 * Parcelable root of a multiple-choice set: id, title, type and schema strings, a stimulus Part
 * and a Body whose parts are the questions. The four strings and then the two nested objects are
 * written and read in one fixed order, and the nested objects are rebuilt through their own class
 * loaders.
 */
package com.dratetia.aquila.quiz.mcq.data;

import android.os.Parcel;
import android.os.Parcelable;

public class McqDataSet implements Parcelable {

    // Schema
    public String id;
    public String title;
    public String type;
    public String schema;
    public Part stimulus;
    public Body body;

    protected McqDataSet(Parcel in) {
        id = in.readString();
        title = in.readString();
        type = in.readString();
        schema = in.readString();
        stimulus = in.readParcelable(Part.class.getClassLoader());
        body = in.readParcelable(Body.class.getClassLoader());
    }

    public McqDataSet() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(type);
        parcel.writeString(schema);
        parcel.writeParcelable(stimulus, flags);
        parcel.writeParcelable(body, flags);
    }

    public String id() {
        return id;
    }

    public static final Creator<McqDataSet> CREATOR = new Creator<McqDataSet>() {
        @Override
        public McqDataSet createFromParcel(Parcel in) {
            return new McqDataSet(in);
        }

        @Override
        public McqDataSet[] newArray(int size) {
            return new McqDataSet[size];
        }
    };

    /**
     * There is one question per body part, so this gives 0 rather than failing when body or its
     * parts list is null.
     */
    public int noOfQuestions() {
        return body != null && body.parts != null ? body.parts.size() : 0;
    }

    public String title() {
        return title;
    }

    public String type() {
        return type;
    }

}
