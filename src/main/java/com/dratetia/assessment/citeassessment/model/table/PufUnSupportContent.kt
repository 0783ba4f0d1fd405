/*
 * Carries content kept as a single raw string, parcelled as that one string.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufUnSupportContent(val data: String? = null) : PufCiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeString accepts null, and readString in the Creator returns it as null, so a missing
     * data value survives the round trip.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(data)
    }

    class Creator : Parcelable.Creator<PufUnSupportContent> {

        override fun createFromParcel(parcel: Parcel): PufUnSupportContent {
            return PufUnSupportContent(parcel.readString())
        }

        override fun newArray(size: Int): Array<PufUnSupportContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PufUnSupportContent> = Creator()
    }
}
