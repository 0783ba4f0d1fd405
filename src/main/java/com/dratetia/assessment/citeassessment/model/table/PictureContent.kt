package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

/** An object of a figure: a picture (its size and image data, base64) or a text (its content). */
data class PictureContent(
        val width: Int = 0,
        val height: Int = 0,
        val imageData: String? = null,
        val content: String? = null
) : CiteContent() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(imageData)
        parcel.writeString(content)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PictureContent> {
        override fun createFromParcel(parcel: Parcel): PictureContent =
                PictureContent(parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<PictureContent?> = arrayOfNulls(size)
    }
}
