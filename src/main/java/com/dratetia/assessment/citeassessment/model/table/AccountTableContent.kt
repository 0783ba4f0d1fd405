/*
 * Describes a table's styling and its grid of entries, and moves that table through Android
 * Parcels. The outer class and each nested class (Row, Column, BorderStyle, BorderWidth) pairs a
 * protected Parcel constructor with writeToParcel and a CREATOR. Each constructor must read values
 * in exactly the order its writeToParcel writes them. Nullable objects, nullable Ints and lists
 * are preceded by a 0/1 presence flag, and lists also carry a count. The outer writer and reader
 * hand each nested object to that object's own writeToParcel or CREATOR.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

/**
 * rows is a list of lines, and each line holds Row entries whose text, styling, colSpan and
 * rowSpan make each entry act as one cell of that line.
 */
data class AccountTableContent(
    var borderColor: String? = null,
    var readOnly: String? = null,
    var backgroundColor: String? = null,
    var borderWidth: String? = null,
    var columns: ArrayList<Column>? = null,
    var format: String? = null,
    var rows: ArrayList<ArrayList<Row>>? = null,
    var listItems: String? = null,
    val keepOnSameLine: Boolean = false
) : CiteContent(), Parcelable {
    /**
     * If one read falls out of step with writeToParcel, every later value is taken from the wrong
     * bytes, because Parcel values carry no field names.
     */
    protected constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else ArrayList<@JvmWildcard Column>().apply {
            repeat(parcel.readInt()) {
                add(Column.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readString(), 
        if (parcel.readInt() == 0) null else ArrayList<@JvmWildcard ArrayList<@JvmWildcard Row>>().apply {
            // Each line is read with its own count, so lines of different lengths survive. For
            // example, [[a, b], [c]] is written as 1, 2, 2, a, b, 1, c.
            repeat(parcel.readInt()) { 
                add(ArrayList<@JvmWildcard Row>().apply {
                    repeat(parcel.readInt()) { 
                        add(Row.CREATOR.createFromParcel(parcel))
                    }
                })
            }
        },
        parcel.readString(), 
        parcel.readInt() != 0
    )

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
        var rowSpan: Int? = 1,
        var backgroundColor: String? = null,
        var currency: String? = null,
        val listName: String? = null
    ) : Parcelable {
        // The reads mirror Row.writeToParcel. For a span, the value is read only when its flag is
        // nonzero, so a null span comes back as null rather than the default of 1.
        protected constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            parcel.readString(),
            if (parcel.readInt() == 0) null else BorderStyle.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else BorderWidth.CREATOR.createFromParcel(parcel),
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        // Returns 0 because no file descriptors are written.
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (bold) 1 else 0)
            parcel.writeString(text)
            if (borderStyles == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // Because borderStyles is a mutable property, the compiler cannot smart-cast it
                // after the null check, so !! is used. The 1 flag tells the reader to call
                // BorderStyle.CREATOR.
                borderStyles!!.writeToParcel(parcel, flags)
            }
            parcel.writeString(align)
            parcel.writeString(underline)
            parcel.writeString(conditionalIndent)
            if (borderWidths == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                borderWidths!!.writeToParcel(parcel, flags)
            }
            parcel.writeInt(if (italic) 1 else 0)
            parcel.writeString(type)
            parcel.writeInt(if (isNumber) 1 else 0)
            parcel.writeString(th)
            // For colSpan = 3 the writer emits 1, 3. For null it emits only 0, and the reader then
            // skips the value read.
            if (colSpan == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(colSpan!!)
            }
            if (rowSpan == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(rowSpan!!)
            }
            parcel.writeString(backgroundColor)
            parcel.writeString(currency)
            parcel.writeString(listName)
        }

        // The Parcelable framework looks up a static field named CREATOR. Naming the companion
        // CREATOR produces that field.
        companion object CREATOR : Parcelable.Creator<Row> {
            override fun createFromParcel(parcel: Parcel): Row {
                return Row(parcel)
            }

            override fun newArray(size: Int): Array<Row?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Column carries only a width, written as a single float.
     */
    data class Column(
        var width: Float = 0.0f
    ) : Parcelable {
        protected constructor(parcel: Parcel) : this(
            parcel.readFloat()
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloat(width)
        }

        companion object CREATOR : Parcelable.Creator<Column> {
            override fun createFromParcel(parcel: Parcel): Column {
                return Column(parcel)
            }

            override fun newArray(size: Int): Array<Column?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The side strings are written and read in the order bottom, left, right, top. Any of them may
     * be null.
     */
    data class BorderStyle(
        var bottom: String? = null,
        var left: String? = null,
        var right: String? = null,
        var top: String? = null
    ) : Parcelable {
        protected constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(bottom)
            parcel.writeString(left)
            parcel.writeString(right)
            parcel.writeString(top)
        }

        companion object CREATOR : Parcelable.Creator<BorderStyle> {
            override fun createFromParcel(parcel: Parcel): BorderStyle {
                return BorderStyle(parcel)
            }

            override fun newArray(size: Int): Array<BorderStyle?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The sides are non-null Ints, so they are written without presence flags and default to 0.
     */
    data class BorderWidth(
        var bottom: Int = 0,
        var left: Int = 0,
        var right: Int = 0,
        var top: Int = 0
    ) : Parcelable {
        protected constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt()
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(bottom)
            parcel.writeInt(left)
            parcel.writeInt(right)
            parcel.writeInt(top)
        }

        companion object CREATOR : Parcelable.Creator<BorderWidth> {
            override fun createFromParcel(parcel: Parcel): BorderWidth {
                return BorderWidth(parcel)
            }

            override fun newArray(size: Int): Array<BorderWidth?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This is the counterpart of the Parcel constructor and must keep the same field order.
     * Changing the order on either side alone corrupts every field after the change.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(borderColor)
        parcel.writeString(readOnly)
        parcel.writeString(backgroundColor)
        parcel.writeString(borderWidth)
        if (columns == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(columns!!.size)
            for (column in columns!!) {
                column.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(format)
        if (rows == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The line count is written after the presence flag. Each line then writes its own
            // size before its entries, as the reader expects.
            parcel.writeInt(rows!!.size)
            for (row in rows!!) {
                parcel.writeInt(row.size)
                for (item in row) {
                    item.writeToParcel(parcel, flags)
                }
            }
        }
        parcel.writeString(listItems)
        // The trailing flag is written last because the Parcel constructor reads it last.
        parcel.writeInt(if (keepOnSameLine) 1 else 0)
    }

    /**
     * Parcel readers use this creator to rebuild the table through the protected constructor.
     * newArray returns an array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<AccountTableContent> {
        override fun createFromParcel(parcel: Parcel): AccountTableContent {
            return AccountTableContent(parcel)
        }

        override fun newArray(size: Int): Array<AccountTableContent?> {
            return arrayOfNulls(size)
        }
    }
}
