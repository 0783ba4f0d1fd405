/*
 * Wraps an optional Navigation for Android Parcels. It writes an int flag, 0 for null or 1
 * followed by the Navigation's own fields, and createFromParcel reads these back in the same
 * order.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class VideoChapter(
    val navigation: Navigation?
): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (navigation == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // This is an inline write, so no class name comes before the Navigation data.
            navigation.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoChapter> {
        override fun createFromParcel(parcel: Parcel): VideoChapter {
            return VideoChapter(
                if (parcel.readInt() == 0) null else Navigation.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<VideoChapter?> {
            return arrayOfNulls(size)
        }
    }
}
