/*
 * Represents a table as an Element with rows, columns, a column count, a summary and a Text
 * caption; values are set through plain setters and parcelled in a fixed order. getViewType
 * reports 1045, the same code JsonPufElement gives its "table" type.
 */
package com.dratetia.altair.sdk.model.puf

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.Text

class Table() : com.dratetia.altair.sdk.model.Element() {
    /**
     * Starts as an ArrayList so the Parcel constructor has a list for readList to fill; setRows
     * replaces the reference.
     */
    private var rows: List<Element> = ArrayList()
    private var columns: List<Element> = ArrayList()

    private var columnCount: Int = 0

    /**
     * There is no setter, so only the Parcel constructor assigns summary.
     */
    private var summary: String? = null

    // Read as getCaptionText() from Java: CITElement already has getCaption() for its string caption.
    var caption: Text? = null
        @JvmName("getCaptionText") get
        private set

    fun getRows(): List<Element> {
        return rows
    }

    fun getColumns(): List<Element> {
        return columns
    }

    fun getColumnCount(): Int {
        return columnCount
    }

    fun setCaption(caption: Text?) {
        this.caption = caption
    }

    fun setColumnCount(columnCount: Int) {
        this.columnCount = columnCount
    }

    fun setColumns(columns: List<Element>) {
        this.columns = columns
    }

    fun setRows(rows: List<Element>) {
        this.rows = rows
    }

    override fun getViewType(): Int
        {
            return 1045
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the base first, then rows, columns, count, summary and caption; the Parcel
     * constructor reads them in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeList(rows)
        dest.writeList(columns)
        dest.writeInt(columnCount)
        dest.writeString(summary)
        dest.writeParcelable(caption, flags)
    }

    constructor(parcel: Parcel) : this() {
        super.readFromParcel(parcel)
        // Field initializers run before this body, so rows already holds the empty ArrayList that
        // readList appends to.
        parcel.readList(rows, Element::class.java.classLoader)
        parcel.readList(columns, Element::class.java.classLoader)
        columnCount = parcel.readInt()
        summary = parcel.readString()
        caption = parcel.readParcelable(Text::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<Table> {
        override fun createFromParcel(parcel: Parcel): Table {
            return Table(parcel)
        }

        override fun newArray(size: Int): Array<Table?> {
            val result = arrayOfNulls<Table>(size)
            return result
        }
    }
}
