/*
 * Records, as four flags, which sides have a border (top, bottom, left, right) and carries them
 * through a Parcel as ints. Writing and reading both follow the order top, bottom, left, right.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class Border(
        val top: Boolean = false,
        val bottom: Boolean = false,
        val left: Boolean = false,
        val right: Boolean = false
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each flag is stored as an int: true becomes 1 and false becomes 0.
        out.writeInt(if (top) 1 else 0)
        out.writeInt(if (bottom) 1 else 0)
        out.writeInt(if (left) 1 else 0)
        out.writeInt(if (right) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Border> {
        override fun createFromParcel(parcel: Parcel): Border {
            // Any non-zero int reads back as true, so 1 gives true and 0 gives false. The four
            // reads must match the write order.
            return Border(
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Border?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Border> = Creator()
    }
}
