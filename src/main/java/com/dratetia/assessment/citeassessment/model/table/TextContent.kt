/*
 * Holds one piece of cite content as optional text, an optional value and a same-line flag, and
 * lets Android carry it between components inside a Parcel.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class TextContent(val text: String? = null,
                      val value: String? = null,
                      val keepOnSameLine: Boolean = false) : CiteContent(), Parcelable {

    /**
     * Reads the fields in the same order writeToParcel writes them, and any nonzero int restores
     * keepOnSameLine as true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(value)
        parcel.writeInt(if (keepOnSameLine) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TextContent> {

        override fun createFromParcel(parcel: Parcel): TextContent {
            return TextContent(parcel)
        }

        override fun newArray(size: Int): Array<TextContent?> {
            return arrayOfNulls(size)
        }

    }
}
