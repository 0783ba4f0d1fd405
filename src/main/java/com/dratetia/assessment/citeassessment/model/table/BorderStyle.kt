/*
 * Holds one nullable string per side and sends them through a Parcel. The order here is bottom,
 * left, right, top, which differs from Border's top-first order. Writing and reading must agree on
 * this order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class BorderStyle(
        var bottom: String? = null,
        var left: String? = null,
        var right: String? = null,
        var top: String? = null
) : Parcelable {

    /**
     * Null sides are written as null strings and come back as null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(bottom)
        out.writeString(left)
        out.writeString(right)
        out.writeString(top)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<BorderStyle> {
        override fun createFromParcel(parcel: Parcel): BorderStyle {
            // The reads fill bottom, left, right and top in turn. Matching writeToParcel's order
            // is the only thing that ties each value to its side.
            return BorderStyle(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<BorderStyle?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BorderStyle> = Creator()
    }
}
