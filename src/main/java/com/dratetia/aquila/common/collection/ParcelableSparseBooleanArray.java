/*
 * Adds Parcel support to a SparseBooleanArray by writing its entry count, then each key and flag
 * as a pair of ints. The Parcel constructor reads the count and puts the pairs back, so both sides
 * must keep that layout.
 */
package com.dratetia.aquila.common.collection;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

/**
 * A SparseBooleanArray (position -> flag, e.g. the videos of a gallery already watched) that can be
 * kept in a Bundle. The copy constructor takes null as empty.
 */
public class ParcelableSparseBooleanArray extends SparseBooleanArray implements Parcelable {

    public ParcelableSparseBooleanArray() {
    }

    /**
     * Copies each key and flag in the source's key order.
     */
    public ParcelableSparseBooleanArray(SparseBooleanArray source) {
        if (source != null) {
            for (int i = 0; i < source.size(); i++) {
                put(source.keyAt(i), source.valueAt(i));
            }
        }
    }

    protected ParcelableSparseBooleanArray(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            // Each flag travels as an int where nonzero means true; for example, entry 3 set to
            // true is written as the ints 3 and 1.
            put(in.readInt(), in.readInt() != 0);
        }
    }

    public static final Creator<ParcelableSparseBooleanArray> CREATOR = new Creator<ParcelableSparseBooleanArray>() {
        @Override
        public ParcelableSparseBooleanArray createFromParcel(Parcel in) {
            return new ParcelableSparseBooleanArray(in);
        }

        @Override
        public ParcelableSparseBooleanArray[] newArray(int size) {
            return new ParcelableSparseBooleanArray[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count goes first because the reader needs it to know how many pairs follow.
        dest.writeInt(size());
        for (int i = 0; i < size(); i++) {
            dest.writeInt(keyAt(i));
            dest.writeInt(valueAt(i) ? 1 : 0);
        }
    }
}
