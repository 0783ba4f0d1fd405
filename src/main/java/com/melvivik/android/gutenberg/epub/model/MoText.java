/*
 * Holds the src attribute of a media overlay text element, named by the KEY constants. It passes
 * through a Parcel as a single string that may be null.
 */
package com.melvivik.android.gutenberg.epub.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MoText implements Parcelable {

    public static final String KEY_TEXT_TAG = "text";
    public static final String KEY_TEXT_SRC = "src";

    public String src;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.src);
    }

    public MoText() {
    }

    protected MoText(Parcel in) {
        this.src = in.readString();
    }

    public static final Parcelable.Creator<MoText> CREATOR = new Parcelable.Creator<MoText>() {
        @Override
        public MoText createFromParcel(Parcel source) {
            return new MoText(source);
        }

        @Override
        public MoText[] newArray(int size) {
            return new MoText[size];
        }
    };
}
