/*
 * Carries the page id and highlight id of a changed highlight through a Parcel.
 */
package com.melvivik.android.readerplusapi.event;

import android.os.Parcel;
import android.os.Parcelable;

public class HighlightsChangedEvent implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, pageId then highlightId; swapping one side
        // swaps the two values on read.
        dest.writeString(pageId);
        dest.writeString(highlightId);
    }

    public String pageId;
    public String highlightId;

    /**
     * The only constructor, so instances come only from CREATOR reading a Parcel; null strings
     * survive the round trip.
     */
    private HighlightsChangedEvent(Parcel in) {
        pageId = in.readString();
        highlightId = in.readString();
    }

    public static final Creator<HighlightsChangedEvent> CREATOR = new Creator<HighlightsChangedEvent>() {
        @Override
        public HighlightsChangedEvent createFromParcel(Parcel in) {
            return new HighlightsChangedEvent(in);
        }

        @Override
        public HighlightsChangedEvent[] newArray(int size) {
            return new HighlightsChangedEvent[size];
        }
    };
}
