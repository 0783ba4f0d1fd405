/*
 * Moves a table row, its cells and each cell's border flags through an Android Parcel so the row
 * can be passed between components. TableRow writes a cell count and then each cell inline,
 * without a class header. TableCell writes its fields in a fixed order. Nullable numbers and the
 * border use a 0/1 presence flag, and cell content goes through writeParcelable. Each CREATOR
 * companion must read back in exactly the order its writeToParcel wrote, so any change to one side
 * must be made to the other.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class TableRow(
        val cells: List<TableCell>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The count comes first so createFromParcel knows how many cells follow. An empty row
        // writes only 0.
        out.writeInt(cells.size)
        cells.forEach {
            // Cells are written inline with no class name, so the reader must call TableCell's
            // creator directly rather than readParcelable.
            it.writeToParcel(out, flags)
        }
    }

    /**
     * Naming the companion CREATOR makes Kotlin expose it as the static CREATOR field that Android
     * looks up when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<TableRow> {
        override fun createFromParcel(parcel: Parcel): TableRow {
            val size = parcel.readInt()
            // The list is presized from the count that was read, so it does not grow while cells
            // are added.
            val cellList = ArrayList<TableCell>(size)
            for (i in 0 until size) {
                val cell = TableCell.CREATOR.createFromParcel(parcel)
                cellList.add(cell)
            }
            return TableRow(cellList)
        }

        override fun newArray(size: Int): Array<TableRow?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The spans default to 1 but are nullable. A null span is kept as null across a parcel round
     * trip and does not become 1.
     */
    data class TableCell(
            val height: Int = 0,
            val minWidth: Int = 0,
            val borderColor: String? = null,
            val borderLightColor: String? = null,
            val colSpan: Int? = 1,
            val rowSpan: Int? = 1,
            val backgroundColor: String? = null,
            val verticalAlign: String? = null,
            val visibleBorders: TableBorder? = null,
            val backgroundImageStyle: String? = null,
            val headerType: String? = null,
            var content: List<CiteContent>? = null
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The field order here is the parcel format. createFromParcel below reads the same
         * sequence, and a reorder on one side only would shift every later value.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(height)
            out.writeInt(minWidth)
            out.writeString(borderColor)
            out.writeString(borderLightColor)
            // writeInt cannot carry null, so a flag is written first. For example, colSpan = 2
            // writes 1 then 2, and colSpan = null writes only 0.
            if (colSpan == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(colSpan)
            }
            if (rowSpan == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(rowSpan)
            }
            out.writeString(backgroundColor)
            out.writeString(verticalAlign)
            if (visibleBorders == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                // The border is written inline after flag 1. The reader then calls
                // TableBorder.CREATOR directly.
                visibleBorders.writeToParcel(out, flags)
            }
            out.writeString(backgroundImageStyle)
            out.writeString(headerType)
            // Copying the var into a local val lets Kotlin smart-cast it to non-null for the size
            // and loop below.
            val content = this.content
            if (content == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(content.size)
                content.forEach {
                    // writeParcelable records each element's class name, so the reader can rebuild
                    // the right CiteContent subtype.
                    out.writeParcelable(it, flags)
                }
            }
        }

        companion object CREATOR : Parcelable.Creator<TableCell> {
            override fun createFromParcel(parcel: Parcel): TableCell {
                val height = parcel.readInt()
                val minWidth = parcel.readInt()
                val borderColor = parcel.readString()
                val borderLightColor = parcel.readString()
                // Each flag is read before its value, mirroring the writes, so a 0 flag consumes
                // no further ints.
                val colSpan = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                }
                val rowSpan = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                }
                val backgroundColor = parcel.readString()
                val verticalAlign = parcel.readString()
                val tableBorder = if (parcel.readInt() == 0) {
                    null
                } else {
                    TableBorder.CREATOR.createFromParcel(parcel)
                }
                val backgroundImageStyle = parcel.readString()
                val headerType = parcel.readString()
                val content = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val cellContents = ArrayList<CiteContent?>(size)
                    for (i in 0 until size) {
                        // TableCell's class loader resolves the class names that writeParcelable
                        // stored for each content item.
                        cellContents.add(parcel.readParcelable<CiteContent>(TableCell::class.java.classLoader))
                    }
                    // The cast relabels the list as non-null elements without checking any
                    // element.
                    @Suppress("UNCHECKED_CAST")
                    cellContents as List<CiteContent>
                }
                return TableCell(
                        height,
                        minWidth,
                        borderColor,
                        borderLightColor,
                        colSpan,
                        rowSpan,
                        backgroundColor,
                        verticalAlign,
                        tableBorder,
                        backgroundImageStyle,
                        headerType,
                        content
                )
            }

            override fun newArray(size: Int): Array<TableCell?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Each side is stored as an int, 1 or 0. On reading, any nonzero int means true.
     */
    data class TableBorder(
            val top: Boolean = false,
            val bottom: Boolean = false,
            val left: Boolean = false,
            val right: Boolean = false
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(if (top) 1 else 0)
            out.writeInt(if (bottom) 1 else 0)
            out.writeInt(if (left) 1 else 0)
            out.writeInt(if (right) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<TableBorder> {
            override fun createFromParcel(parcel: Parcel): TableBorder {
                // Kotlin evaluates arguments left to right, so the four reads land in the order
                // top, bottom, left, right, as written.
                return TableBorder(
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<TableBorder?> {
                return arrayOfNulls(size)
            }
        }
    }
}
