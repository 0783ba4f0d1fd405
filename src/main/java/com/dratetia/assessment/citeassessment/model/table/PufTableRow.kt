/*
 * Holds one table row as a list of cells and parcels it for Android. Each cell is written through
 * its own writeToParcel without a class header and read back through PufTableCells.CREATOR, so a
 * table flattens as content, rows, cells in one continuous stream.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufTableRow(val cells: List<PufTableCells>? = null) : PufCiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (cells == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(cells.size)
            cells.forEach { cites ->
                cites.writeToParcel(out, flags)
            }
        }

    }

    class Creator : Parcelable.Creator<PufTableRow> {

        override fun createFromParcel(parcel: Parcel): PufTableRow {
            var cells: ArrayList<PufTableCells>? = null
            // A zero flag leaves cells null; otherwise the count written by writeToParcel sizes
            // the list and bounds the loop.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                cells = ArrayList(size)
                for (index in 0 until size) {
                    cells.add(PufTableCells.CREATOR.createFromParcel(parcel))
                }
            }
            return PufTableRow(cells = cells)
        }

        override fun newArray(size: Int): Array<PufTableRow?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PufTableRow> = Creator()
    }
}
