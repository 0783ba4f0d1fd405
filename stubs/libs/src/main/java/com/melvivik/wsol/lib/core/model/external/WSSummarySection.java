// Stand-in for WSSummarySection of the "wsol" support-options library (com.melvivik.wsol.lib.core), which no
// registry serves: the assessment summary only carries these objects through parcels, so this is a
// plain Parcelable with no content.
package com.melvivik.wsol.lib.core.model.external;

import android.os.Parcel;
import android.os.Parcelable;

public class WSSummarySection implements Parcelable {
    public WSSummarySection() {
    }

    protected WSSummarySection(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WSSummarySection> CREATOR = new Creator<WSSummarySection>() {
        @Override
        public WSSummarySection createFromParcel(Parcel in) {
            return new WSSummarySection(in);
        }

        @Override
        public WSSummarySection[] newArray(int size) {
            return new WSSummarySection[size];
        }
    };
}
