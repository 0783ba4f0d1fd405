/*
 * An event with no fields that can still be passed inside a Parcel or Bundle.
 */
package com.melvivik.android.readerplusapi.event;

import android.os.Parcel;
import android.os.Parcelable;

public class HideHighlightPopupEvent implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public HideHighlightPopupEvent() {
    }

    private HideHighlightPopupEvent(Parcel in) {
    }

    /**
     * writeToParcel writes nothing and the Parcel constructor reads nothing, so unparceling just
     * yields a new empty event and leaves the Parcel position unchanged.
     */
    public static final Creator<HideHighlightPopupEvent> CREATOR = new Creator<HideHighlightPopupEvent>() {
        @Override
        public HideHighlightPopupEvent createFromParcel(Parcel in) {
            return new HideHighlightPopupEvent(in);
        }

        @Override
        public HideHighlightPopupEvent[] newArray(int size) {
            return new HideHighlightPopupEvent[size];
        }
    };
}
