/*
 * Describes a table as PufCiteContent, with optional lists of cell contents and borders plus a
 * width string, and flattens it into a Parcel. writeToParcel writes each list as a presence flag,
 * a count and its items, then the width. Creator must read them in exactly that order, since any
 * shift would misread every later field.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class TableAsPuf(
    val tableContents: List<PufTableContent>? = null,
    val border: List<PufTableBorder>? = null,
    val width: String? = null,
) : PufCiteContent() {

    companion object {
        @JvmField
        @Suppress("Unused")
        val CREATOR = Creator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        // A null list writes only 0, but an empty list writes 1 and then a count of 0, so the two
        // stay distinct after reading.
        if (tableContents == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(tableContents.size)
            tableContents.forEach {
                it.writeToParcel(dest, flags)
            }
        }

        if (border == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(border.size)
            border.forEach {
                it.writeToParcel(dest, flags)
            }
        }

        dest.writeString(width)
    }

    class Creator : Parcelable.Creator<TableAsPuf> {
        override fun createFromParcel(source: Parcel): TableAsPuf {
            val tableContents =
                if (source.readInt() == 0) {
                    null
                } else {
                    // The count sizes the ArrayList and sets how many items are read; for example,
                    // flag 1 and count 2 read two PufTableContent entries before the border flag.
                    val size = source.readInt()
                    ArrayList<PufTableContent>(size).apply {
                        repeat(size) {
                            add(PufTableContent.CREATOR.createFromParcel(source))
                        }
                    }
                }

            val border =
                if (source.readInt() == 0) {
                    null
                } else {
                    val size = source.readInt()
                    ArrayList<PufTableBorder>(size).apply {
                        repeat(size) {
                            add(PufTableBorder.CREATOR.createFromParcel(source))
                        }
                    }
                }
            // Width comes last, matching the final writeString, and a null width is read back as
            // null.
            val width = source.readString()
            return TableAsPuf(tableContents, border, width)
        }

        override fun newArray(size: Int): Array<TableAsPuf?> = arrayOfNulls(size)
    }
}
