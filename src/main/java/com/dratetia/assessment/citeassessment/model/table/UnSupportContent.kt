/*
 * Wraps one optional string of cite content and parcels it as a single string, so reading it back
 * gives an equal object, null included.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class UnSupportContent(val data: String? = null) : CiteContent(), Parcelable {

    /**
     * Reads the one string that writeToParcel wrote, so a null written there comes back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString())

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(data)
    }

    companion object CREATOR : Parcelable.Creator<UnSupportContent> {

        override fun createFromParcel(parcel: Parcel): UnSupportContent {
            return UnSupportContent(parcel)
        }

        override fun newArray(size: Int): Array<UnSupportContent?> {
            return arrayOfNulls(size)
        }

    }

}
