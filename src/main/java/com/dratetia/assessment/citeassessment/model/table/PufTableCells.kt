/*
 * Holds one table cell's span, width and nested content list, and flattens it into an Android
 * Parcel and back. writeToParcel and Creator.createFromParcel must keep the same field order:
 * colspan, rowspan, a presence flag, then the item count and items, then width. Items are written
 * with writeParcelable, so each carries its concrete class and can be any PufCiteContent subtype,
 * including tables.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufTableCells (
        val colspan: Int = 1,
        val rowspan: Int = 1,
        val contentList: List<PufCiteContent>? = null,
        val width: String? = null) : PufCiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(colspan)
        out.writeInt(rowspan)
        // A 0 flag marks a null list; an empty list writes 1 then size 0, so it reads back as an
        // empty list rather than null.
        if (contentList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(contentList.size)
            contentList.forEach { cites ->
                out.writeParcelable(cites, flags)
            }
        }
        out.writeString(width)
    }

    class Creator : Parcelable.Creator<PufTableCells> {

        override fun createFromParcel(parcel: Parcel): PufTableCells {
            val colspan = parcel.readInt()
            val rowspan = parcel.readInt()
            var contentList: ArrayList<PufCiteContent>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                contentList = ArrayList(size)
                for (index in 0 until size) {
                    contentList.add(parcel.readParcelable(PufTableCells::class.java.classLoader))
                }
            }
            val width = parcel.readString()
            return PufTableCells(colspan, rowspan, contentList, width)
        }

        override fun newArray(size: Int): Array<PufTableCells?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PufTableCells> = Creator()
    }

}
