/*
 * Carries five integer settings for a book across Parcel boundaries. All five are zero on a fresh
 * instance and are filled either directly or from a parcel.
 */
package com.melvivik.android.gutenberg.epub.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Store some custom book data.
 */

public class BookCustomData implements Parcelable {

    public int numberingOffset;
    public int versoStart;
    public int width;
    public int height;

    public int hotspotsOnPage;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the exact order writeToParcel writes: numberingOffset, versoStart, width, height,
     * hotspotsOnPage. Any change to one side must be made to the other.
     */
    public void readFromParcel(Parcel source) {

        numberingOffset = source.readInt();
        versoStart = source.readInt();
        width = source.readInt();
        height = source.readInt();

        hotspotsOnPage = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(numberingOffset);
        dest.writeInt(versoStart);
        dest.writeInt(width);
        dest.writeInt(height);

        dest.writeInt(hotspotsOnPage);
    }

    public BookCustomData() {}

    public BookCustomData(Parcel source) {
        // Delegates to readFromParcel so the read order lives in one place.
        readFromParcel(source);
    }

    public static final Parcelable.Creator<BookCustomData> CREATOR = new Parcelable.Creator<BookCustomData>() {


        @Override
        public BookCustomData createFromParcel(Parcel source) {
            return new BookCustomData(source);
        }

        @Override
        public BookCustomData[] newArray(int size) {
            return new BookCustomData[size];
        }

    };
}
