/*
 * Holds one timeline tab (its id, title and time periods) and carries it between Android
 * components through a Parcel. writeToParcel and the Parcel constructor must keep the same field
 * order: id, then title, then the typed list of periods, which TimePeriod.CREATOR rebuilds.
 */
package com.dratetia.aquila.basics.timeline.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One tab of a timeline: its time periods, each holding the events shown in order.
 */
public class Category implements Parcelable {

    public String id;

    public String title;

    public List<TimePeriod> timePeriods;

    public Category() {}

    protected Category(Parcel in) {
        id = in.readString();
        title = in.readString();
        // A null list written by writeTypedList reads back as null here, which size() then reports
        // as 0.
        timePeriods = in.createTypedArrayList(TimePeriod.CREATOR);
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public List<TimePeriod> timePeriods() {
        return timePeriods;
    }

    /**
     * A null list counts as zero periods, so callers can loop without a null check.
     */
    public int size() {
        return timePeriods != null
                ? timePeriods.size()
                : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeTypedList(timePeriods);
    }
}
