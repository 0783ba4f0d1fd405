/*
 * Carries a text label, an enabled flag and a parent item id as a CiteContent node. They are
 * parcelled as a string, an int and a string, in the same order that createFromParcel reads them.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PaginationContent(
    val text: String? = null,
    val isEnable: Boolean = false,
    var parentItemId: String? = null
): CiteContent() {
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        // The flag is stored as 1 or 0, and reading treats any non-zero value as true.
        parcel.writeInt(if (isEnable) 1 else 0)
        parcel.writeString(parentItemId)
    }

    companion object CREATOR : Parcelable.Creator<PaginationContent> {
        override fun createFromParcel(parcel: Parcel): PaginationContent {
            val text = parcel.readString()
            val isEnable = parcel.readInt() != 0
            val parentItemId = parcel.readString()
            return PaginationContent(text, isEnable, parentItemId)
        }

        override fun newArray(size: Int): Array<PaginationContent?> {
            return arrayOfNulls(size)
        }
    }
}
