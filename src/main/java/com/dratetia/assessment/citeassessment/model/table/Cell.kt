/*
 * Holds a table cell's size, span, colour, alignment, border and header settings, plus an optional
 * list of CiteContent, as an Android Parcelable. writeToParcel and CREATOR.createFromParcel must
 * mirror each other field by field, because a Parcel keeps no field names. Nullable Int and Border
 * fields are preceded by a 0/1 presence marker, and content is written as a marker, a count, then
 * its elements.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class Cell(
    val height: Int = 0,
    val minWidth: Int = 0,
    val borderColor: String? = null,
    val borderLightColor: String? = null,
    val colSpan: Int? = 1,
    val rowSpan: Int? = 1,
    val backgroundColor: String? = null,
    val verticalAlign: String? = null,
    val visibleBorders: Border? = null,
    val backgroundImageStyle: String? = null,
    val headerType: String? = null,
    var content: List<CiteContent>? = null
) :
    Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(height)
        parcel.writeInt(minWidth)
        parcel.writeString(borderColor)
        parcel.writeString(borderLightColor)
        // A 0 means null and a 1 means the span follows, so a null colSpan takes one int and a
        // present one takes two.
        if (colSpan == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(colSpan)
        }
        if (rowSpan == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(rowSpan)
        }
        parcel.writeString(backgroundColor)
        parcel.writeString(verticalAlign)
        // Border is written inline through its own writeToParcel rather than writeParcelable, so
        // the reader must call Border.CREATOR directly.
        if (visibleBorders == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            visibleBorders.writeToParcel(parcel, flags)
        }
        parcel.writeString(backgroundImageStyle)
        parcel.writeString(headerType)
        // writeParcelable also records each element's class, which readParcelable relies on to
        // rebuild the element.
        if (content == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(content?.size ?: 0)
            content?.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Cell> {
            override fun createFromParcel(parcel: Parcel): Cell {
                // Kotlin evaluates arguments left to right, so each presence marker is read before
                // the value it guards, in the same order as writeToParcel.
                return Cell(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else Border.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readString(),
                    run {
                        // For a count of 2, readParcelable runs twice; it returns a nullable type,
                        // so the list's elements are nullable until the unchecked cast below.
                        val content =
                            if (parcel.readInt() == 0) null else MutableList(
                                parcel.readInt()
                            ) {
                                parcel.readParcelable<CiteContent>(Cell::class.java.classLoader)
                            }
                        @Suppress("UNCHECKED_CAST")
                        content as List<CiteContent>?
                    }
                )
            }

            override fun newArray(size: Int): Array<Cell?> {
                return arrayOfNulls(size)
            }
        }
    }
}
