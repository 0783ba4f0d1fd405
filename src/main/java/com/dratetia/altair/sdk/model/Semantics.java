/*
 * Parcelable value holding a text string and two int positions, start and end. It has only
 * getters, so apart from Parcel restoring, the default constructor leaves text null and both
 * positions at 0.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Semantics implements Parcelable {
    private String text;
    private int start;
    private int end;

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is text, start, end, and the Parcel constructor reads in the same order. The
        // values are copied as given.
        dest.writeString(this.text);
        dest.writeInt(this.start);
        dest.writeInt(this.end);
    }

    public Semantics() {
    }

    protected Semantics(Parcel in) {
        this.text = in.readString();
        this.start = in.readInt();
        this.end = in.readInt();
    }

    public static final Parcelable.Creator<Semantics> CREATOR = new Parcelable.Creator<Semantics>() {
        @Override
        public Semantics createFromParcel(Parcel source) {
            return new Semantics(source);
        }

        @Override
        public Semantics[] newArray(int size) {
            return new Semantics[size];
        }
    };
}
