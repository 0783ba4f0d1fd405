/*
 * Holds one time period's id, type, title and list of events, and carries them through a Parcel.
 * writeToParcel writes the fields in the same order the Parcel constructor reads them, so changing
 * only one of the two orders would mix up the fields.
 */
package com.dratetia.aquila.basics.timeline.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TimePeriod implements Parcelable {

    public String id;

    public String type;

    public String title;

    public List<Event> events;

    protected TimePeriod(Parcel in) {
        id = in.readString();
        type = in.readString();
        title = in.readString();
        events = in.createTypedArrayList(Event.CREATOR);
    }

    public static final Creator<TimePeriod> CREATOR = new Creator<TimePeriod>() {
        @Override
        public TimePeriod createFromParcel(Parcel in) {
            return new TimePeriod(in);
        }

        @Override
        public TimePeriod[] newArray(int size) {
            return new TimePeriod[size];
        }
    };

    public List<Event> events() {
        return events;
    }

    public int size() {
        // Returns 0 when no events list is set, so callers need no null check.
        return events != null
                ? events.size()
                : 0;
    }

    public TimePeriod() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeTypedList(events);
    }
}
