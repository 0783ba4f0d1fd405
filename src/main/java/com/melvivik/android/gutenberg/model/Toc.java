/*
 * Makes the table of contents Parcelable so it can be written into a Parcel and rebuilt from it.
 * writeToParcel writes tocItems as a single typed list, and the Parcel constructor reads that list
 * back into the same field through TOCItem.CREATOR.
 */
package com.melvivik.android.gutenberg.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The table of contents of a book: its top-level TOCItems, each holding its sub items.
 */
public class Toc implements Parcelable {
    public ArrayList<TOCItem> tocItems = new ArrayList<TOCItem>();

    public Toc() {
    }

    protected Toc(Parcel in) {
        // Reading fills the empty list made by the field initializer, in the order writeToParcel
        // wrote it.
        in.readTypedList(tocItems, TOCItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(tocItems);
    }

    public static final Parcelable.Creator<Toc> CREATOR = new Parcelable.Creator<Toc>() {
        @Override
        public Toc createFromParcel(Parcel source) {
            return new Toc(source);
        }

        @Override
        public Toc[] newArray(int size) {
            return new Toc[size];
        }
    };
}
