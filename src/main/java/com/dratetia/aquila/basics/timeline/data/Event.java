/*
 * Holds one event of a timeline period, its description text and optional media item, and moves it
 * through a Parcel. The constructor reads the fields in the same order writeToParcel writes them.
 */
package com.dratetia.aquila.basics.timeline.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.SimpleMediaItem;

/**
 * One event of a time period: its description and the media item shown with it (may be null).
 */
public class Event implements Parcelable {

    public String description;

    public SimpleMediaItem media;

    public Event() {}

    protected Event(Parcel in) {
        description = in.readString();
        // SimpleMediaItem's class loader lets the nested Parcelable be found, and a null media
        // written by writeParcelable reads back as null.
        media = in.readParcelable(SimpleMediaItem.class.getClassLoader());
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeParcelable(media, flags);
    }
}
