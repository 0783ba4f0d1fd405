// Stand-in for WSSupportOption of the "wsol" support-options library (com.melvivik.wsol.lib.core), which no
// registry serves: the assessment summary only carries these objects through parcels, so this is a
// plain Parcelable with no content.
package com.melvivik.wsol.lib.core.model.external;

import android.os.Parcel;
import android.os.Parcelable;

public class WSSupportOption implements Parcelable {
    public WSSupportOption() {
    }

    protected WSSupportOption(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WSSupportOption> CREATOR = new Creator<WSSupportOption>() {
        @Override
        public WSSupportOption createFromParcel(Parcel in) {
            return new WSSupportOption(in);
        }

        @Override
        public WSSupportOption[] newArray(int size) {
            return new WSSupportOption[size];
        }
    };
}
