/*
 * Represents an empty cite with no fields; its parcel form is a single int, which the creator
 * reads and discards.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

/**
 * class for blank cites which are empty.
 */
class PufBlankContent : PufCiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<PufBlankContent> {
        override fun createFromParcel(parcel: Parcel): PufBlankContent {
            // Consuming the int keeps the parcel read position matched with what writeToParcel
            // wrote.
            parcel.readInt()
            return PufBlankContent()
        }

        override fun newArray(size: Int): Array<PufBlankContent?> {
            return arrayOfNulls(size)
        }
    }
}
