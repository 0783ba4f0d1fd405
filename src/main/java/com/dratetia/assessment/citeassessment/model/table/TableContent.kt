/*
 * Holds the layout and styling settings of one table, plus its optional rows and column group, and
 * flattens them to and from an Android Parcel. writeToParcel writes each field in constructor
 * order, and CREATOR.createFromParcel reads them back by position in that same order, so both
 * sides must change together. Nested rows and columns are handed to their own writers and
 * creators.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

/**
 * borderVSpacing, borderWidth and keepOnSameLine have no defaults, so every caller must pass them;
 * every other property falls back to 0, false or null.
 */
data class TableContent(
    val rowCount: Int = 0,
    val colCount: Int = 0,
    val tableWidth: Int = 0,
    val borderColor: String? = null,
    val borderHSpacing: Int = 0,
    val borderLightColor: String? = null,
    val borderStyle: String? = null,
    val borderVSpacing: Int,
    val borderWidth: Int,
    val cellBorderColor: String? = null,
    val cellBorderLightColor: String? = null,
    val cellBorderStyle: String? = null,
    val cellBorderWidth: Int = 0,
    val cellHSpacing: Int = 0,
    val cellPadding: Int = 0,
    val cellVSpacing: Int = 0,
    val backgroundColor: String? = null,
    val backgroundImageStyle: String? = null,
    val autoSize: Boolean = false,
    val rows: List<TableRow>? = null,
    val columnGroup: List<Column>? = null,
    val tableMinWidth: Int = 0,
    val keepOnSameLine: Boolean
): CiteContent() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(rowCount)
        parcel.writeInt(colCount)
        parcel.writeInt(tableWidth)
        parcel.writeString(borderColor)
        parcel.writeInt(borderHSpacing)
        parcel.writeString(borderLightColor)
        parcel.writeString(borderStyle)
        parcel.writeInt(borderVSpacing)
        parcel.writeInt(borderWidth)
        parcel.writeString(cellBorderColor)
        parcel.writeString(cellBorderLightColor)
        parcel.writeString(cellBorderStyle)
        parcel.writeInt(cellBorderWidth)
        parcel.writeInt(cellHSpacing)
        parcel.writeInt(cellPadding)
        parcel.writeInt(cellVSpacing)
        parcel.writeString(backgroundColor)
        parcel.writeString(backgroundImageStyle)
        // Booleans travel as an int, 1 for true and 0 for false; the reader treats any nonzero
        // value as true.
        parcel.writeInt(if (autoSize) 1 else 0)
        // Each list is written as a presence flag, then its size, then each item in order, so a
        // null list (flag 0) and an empty list (flag 1, size 0) stay distinct after reading. For
        // two rows the stream holds 1, 2, then the bytes of row one and row two.
        rows.let {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                // Items write straight into this same parcel, so their layout must match what
                // TableRow.CREATOR reads at the same position.
                it.forEach { tableRow -> tableRow.writeToParcel(parcel, flags) }
            }
        }

        columnGroup.let {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { column -> column.writeToParcel(parcel, flags) }
            }
        }

        // These two plain values come after the lists because the reader also takes them last.
        parcel.writeInt(tableMinWidth)
        parcel.writeInt(if (keepOnSameLine) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<TableContent> {
        override fun createFromParcel(parcel: Parcel): TableContent {
            // Arguments are read by position, so their order must mirror writeToParcel exactly;
            // one swapped read shifts every later value and misparses the nested lists.
            return TableContent(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                // A leading 0 marks a null list, otherwise the size and items follow
                if (parcel.readInt() == 0) null
                else {
                    val itemsSize = parcel.readInt()
                    // The list is presized to the read count, and the loop consumes exactly
                    // itemsSize rows, so the next read lands on the column-group flag.
                    val result = ArrayList<TableRow>(itemsSize)
                    repeat(itemsSize) { result.add(TableRow.CREATOR.createFromParcel(parcel)) }
                    result
                },
                if (parcel.readInt() == 0) null
                else {
                    val itemsSize = parcel.readInt()
                    val result = ArrayList<Column>(itemsSize)
                    repeat(itemsSize) { result.add(Column.CREATOR.createFromParcel(parcel)) }
                    result
                },
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        /**
         * Returns an array of nulls of the requested size for the Parcelable framework to fill.
         */
        override fun newArray(size: Int): Array<TableContent?> {
            return arrayOfNulls(size)
        }
    }
}
