package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

/** A picture object of a figure: its size and its image data (base64). */
data class PictureContent(
        val width: Int = 0,
        val height: Int = 0,
        val imageData: String? = null
) : CiteContent() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(imageData)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PictureContent> {
        override fun createFromParcel(parcel: Parcel): PictureContent =
                PictureContent(parcel.readInt(), parcel.readInt(), parcel.readString())

        override fun newArray(size: Int): Array<PictureContent?> = arrayOfNulls(size)
    }
}
