/*
 * Holds four integer border widths, all defaulting to zero, as an Android Parcelable.
 * writeToParcel stores them in the order bottom, left, right, top, and CREATOR reads them back by
 * position.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class BorderWidth(
    var bottom: Int = 0,
    var left: Int = 0,
    var right: Int = 0,
    var top: Int = 0
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(bottom)
        parcel.writeInt(left)
        parcel.writeInt(right)
        parcel.writeInt(top)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BorderWidth> {
            override fun createFromParcel(parcel: Parcel): BorderWidth {
                // The four reads match the write order and the constructor's parameter order, so
                // reordering either side swaps the sides' values.
                return BorderWidth(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<BorderWidth?> {
                return arrayOfNulls(size)
            }
        }
    }
}
