/*
 * Holds a video poster's image reference and resource path, both nullable, and writes them to a
 * Parcel as two strings in that order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufFigureVideoThumbnail(val imageRef: String? = null, val resourcePath: String? = null) : PufCiteContent() ,Parcelable{
    /**
     * The first string read becomes imageRef and the second resourcePath, mirroring writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageRef)
        parcel.writeString(resourcePath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PufFigureVideoThumbnail> {
        override fun createFromParcel(parcel: Parcel): PufFigureVideoThumbnail {
            return PufFigureVideoThumbnail(parcel)
        }

        override fun newArray(size: Int): Array<PufFigureVideoThumbnail?> {
            return arrayOfNulls(size)
        }
    }
}
