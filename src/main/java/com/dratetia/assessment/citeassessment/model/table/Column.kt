/*
 * Holds a single column width and makes it Parcelable by writing and reading that one float.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class Column(
    var width: Float = 0f
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only width is written, so createFromParcel must read exactly one float.
        out.writeFloat(width)
    }

    class Creator : Parcelable.Creator<Column> {
        override fun createFromParcel(parcel: Parcel): Column {
            return Column(parcel.readFloat())
        }

        override fun newArray(size: Int): Array<Column?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by reflection when
         * unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Column> = Creator()
    }

}
