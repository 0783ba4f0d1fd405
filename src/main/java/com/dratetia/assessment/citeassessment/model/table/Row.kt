/*
 * Holds one table row's formatting options and its cells, and lets Android pass a row between
 * components as a Parcel. writeToParcel writes the fields in a fixed order, and the private
 * constructor reads them back in exactly that order. Any field added or moved must change in both
 * places, or every later field is read wrongly. Each nullable nested object and colSpan is written
 * with a 0/1 presence flag before its value.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class Row(
    var bold: Boolean = false,
    var text: String? = null,
    var borderStyles: BorderStyle? = null,
    var align: String? = null,
    var underline: String? = null,
    var conditionalIndent: String? = null,
    var borderWidths: BorderWidth? = null,
    var italic: Boolean = false,
    var type: String? = null,
    var isNumber: Boolean = false,
    var th: String? = null,
    var colSpan: Int? = 1,
    var backgroundColor: String? = null,
    var currency: String? = null,
    val cells: List<Cell>,
    val listName: String? = null,
) : Parcelable
{
    // Booleans come back true for any non-zero int. A presence flag of 0 gives null, so a colSpan
    // written as null reads back as null, not the default 1.
    private constructor(parcel: Parcel) : this(
        bold = parcel.readInt() != 0,
        text = parcel.readString(),
        borderStyles = parcel.readInt().takeIf { it != 0 }?.let { BorderStyle.CREATOR.createFromParcel(parcel) },
        align = parcel.readString(),
        underline = parcel.readString(),
        conditionalIndent = parcel.readString(),
        borderWidths = parcel.readInt().takeIf { it != 0 }?.let { BorderWidth.CREATOR.createFromParcel(parcel) },
        italic = parcel.readInt() != 0,
        type = parcel.readString(),
        isNumber = parcel.readInt() != 0,
        th = parcel.readString(),
        colSpan = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        backgroundColor = parcel.readString(),
        currency = parcel.readString(),
        // Cells are stored as a count followed by each cell's own parcel data
        cells = parcel.readInt().let { count ->
            ArrayList<Cell>(count).also { list -> repeat(count) { list.add(Cell.CREATOR.createFromParcel(parcel)) } }
        },
        listName = parcel.readString()
    )

    // The sequence must match the private constructor field for field. colSpan = 3 writes 1 then
    // 3, while null writes only 0.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (bold) 1 else 0)
        parcel.writeString(text)
        parcel.writeInt(if (borderStyles != null) 1 else 0)
        borderStyles?.writeToParcel(parcel, flags)
        parcel.writeString(align)
        parcel.writeString(underline)
        parcel.writeString(conditionalIndent)
        parcel.writeInt(if (borderWidths != null) 1 else 0)
        borderWidths?.writeToParcel(parcel, flags)
        parcel.writeInt(if (italic) 1 else 0)
        parcel.writeString(type)
        parcel.writeInt(if (isNumber) 1 else 0)
        parcel.writeString(th)
        parcel.writeInt(if (colSpan != null) 1 else 0)
        colSpan?.let { parcel.writeInt(it) }
        parcel.writeString(backgroundColor)
        parcel.writeString(currency)
        // Writing the count first tells the reader how many cells to parse. An empty list writes 0
        // and reads back as an empty list.
        parcel.writeInt(cells.size)
        cells.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(listName)
    }

    override fun describeContents(): Int = 0

    // Android finds this companion by the name CREATOR to rebuild rows.
    companion object CREATOR : Parcelable.Creator<Row> {
        override fun createFromParcel(parcel: Parcel): Row = Row(parcel)

        /**
         * The array starts filled with nulls.
         */
        override fun newArray(size: Int): Array<Row?> = arrayOfNulls(size)
    }
}
