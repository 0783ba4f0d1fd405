package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One chapter of the book's table of contents (ChapterHelper builds them for Chapters): id, title
 * and the TOC entry type, and whether the notebook's chapter lists show it as selected. Parcelled in
 * the order id, title, type, selected, inline in Chapters.
 */
data class ChapterItem(
    val id: String? = null,
    val title: String,
    val type: String? = null,
    val isSelected: Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(type)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ChapterItem> {
        override fun createFromParcel(parcel: Parcel) =
            ChapterItem(parcel.readString(), parcel.readString() ?: "", parcel.readString(), parcel.readByte() != 0.toByte())

        override fun newArray(size: Int) = arrayOfNulls<ChapterItem>(size)
    }
}
