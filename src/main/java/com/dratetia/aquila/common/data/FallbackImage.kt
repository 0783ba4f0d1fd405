/*
 * Immutable record of six strings describing an image that can be passed through an Android
 * Parcel.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class FallbackImage(
        val schema: String,
        val height: String,
        val width: String,
        val path: String,
        val imageid: String,
        val alttext: String
) : Parcelable {
    /**
     * Reads the six strings in the same order writeToParcel writes them; a mismatch on either side
     * would silently shift values between fields, and !! throws if a slot holds null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(schema)
        parcel.writeString(height)
        parcel.writeString(width)
        parcel.writeString(path)
        parcel.writeString(imageid)
        parcel.writeString(alttext)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Creator used by Android to rebuild instances from a Parcel and to size arrays of them.
     */
    companion object CREATOR : Parcelable.Creator<FallbackImage> {
        override fun createFromParcel(parcel: Parcel): FallbackImage {
            return FallbackImage(parcel)
        }

        override fun newArray(size: Int): Array<FallbackImage?> {
            return arrayOfNulls(size)
        }
    }
}
