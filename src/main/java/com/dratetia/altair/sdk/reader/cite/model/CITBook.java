package com.dratetia.altair.sdk.reader.cite.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The CITE book a reader page belongs to: its id and its name (the book's title). Handed to the
 * media viewers in their intents, so it is Parcelable.
 */
public class CITBook implements Parcelable {

    private String id;
    private String name;

    public CITBook() {
    }

    protected CITBook(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CITBook> CREATOR = new Creator<CITBook>() {
        @Override
        public CITBook createFromParcel(Parcel in) {
            return new CITBook(in);
        }

        @Override
        public CITBook[] newArray(int size) {
            return new CITBook[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The book's title, which is its name. */
    public String getTitle() {
        return name;
    }
}
