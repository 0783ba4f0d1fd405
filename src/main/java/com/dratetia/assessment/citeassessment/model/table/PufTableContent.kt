/*
 * Holds a table as a list of rows and parcels it for Android. Rows are written by calling
 * PufTableRow.writeToParcel directly, with no class name, so createFromParcel must read them back
 * with PufTableRow.CREATOR in the same count and order; a null list is marked by a 0 flag.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufTableContent(val rows: List<PufTableRow>? = null) : PufCiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (rows == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(rows.size)
            rows.forEach { cites ->
                cites.writeToParcel(out, flags)
            }
        }
    }


    class Creator : Parcelable.Creator<PufTableContent> {

        override fun createFromParcel(parcel: Parcel): PufTableContent {
            var rows: ArrayList<PufTableRow>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                rows = ArrayList(size)
                for (index in 0 until size) {
                    rows.add(PufTableRow.CREATOR.createFromParcel(parcel))
                }
            }
            return PufTableContent(rows = rows)
        }

        override fun newArray(size: Int): Array<PufTableContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PufTableContent> = Creator()
    }
}
