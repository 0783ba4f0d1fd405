package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One chapter of the book's table of contents (ChapterHelper builds them for Chapters): id, title
 * and the TOC entry type. Parcelled in the order id, title, type, inline in Chapters.
 */
data class ChapterItem(
    val id: String? = null,
    val title: String,
    val type: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(type)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ChapterItem> {
        override fun createFromParcel(parcel: Parcel) =
            ChapterItem(parcel.readString(), parcel.readString() ?: "", parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<ChapterItem>(size)
    }
}
