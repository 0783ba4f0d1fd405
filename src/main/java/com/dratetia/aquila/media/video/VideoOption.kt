/*
 * Pairs a title with an int icon and parcels them as a string followed by an int. The parcel
 * constructor reads them back in that same order.
 */
package com.dratetia.aquila.media.video

import android.os.Parcel
import android.os.Parcelable

data class VideoOption(val title: String, val icon: Int) : Parcelable {
    /**
     * The !! makes a null title in the parcel throw instead of producing a VideoOption.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(icon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoOption> {
        override fun createFromParcel(parcel: Parcel): VideoOption {
            return VideoOption(parcel)
        }

        override fun newArray(size: Int): Array<VideoOption?> {
            return arrayOfNulls(size)
        }
    }
}
