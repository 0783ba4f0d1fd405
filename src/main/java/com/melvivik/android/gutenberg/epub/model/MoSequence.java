/*
 * Models a seq element of a media overlay by its id, type and text reference, using the KEY
 * constants as tag and attribute names. It can be passed through a Parcel.
 */
package com.melvivik.android.gutenberg.epub.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MoSequence implements Parcelable {

    public static final String KEY_SEQUENCE_TAG = "seq";

    public static final String KEY_SEQUENCE_ID = "id";
    public static final String KEY_SEQUENCE_TYPE = "epub:bookType";
    public static final String KEY_SEQUENCE_TEXT_REF = "epub:textref";

    public String id;
    public String type;
    public String textRef;

    public String getId() {
        return id;
    }

    public String getTextRef() {
        return textRef;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTextRef(String textRef) {
        this.textRef = textRef;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as id, textRef, type, which differs from the field declaration order. The Parcel
        // constructor follows this same order, so the two must change together.
        dest.writeString(this.id);
        dest.writeString(this.textRef);
        dest.writeString(this.type);
    }

    public MoSequence() {
    }

    protected MoSequence(Parcel in) {
        this.id = in.readString();
        this.textRef = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<MoSequence> CREATOR = new Parcelable.Creator<MoSequence>() {
        @Override
        public MoSequence createFromParcel(Parcel source) {
            return new MoSequence(source);
        }

        @Override
        public MoSequence[] newArray(int size) {
            return new MoSequence[size];
        }
    };
}
