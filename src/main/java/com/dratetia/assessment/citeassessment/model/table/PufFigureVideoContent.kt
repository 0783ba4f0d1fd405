/*
 * Holds a video figure's alt text, size, reference and resource path, all as nullable strings,
 * plus an optional poster thumbnail, and moves them through a Parcel. The five strings go out in
 * declaration order, then a 0/1 flag and, when 1, the thumbnail's own fields inline, with no class
 * name.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufFigureVideoContent(val altText: String? = null, val width: String? = null, val height: String? = null, val videoRef: String? = null, val resourcePath: String? = null, val posterImage: PufFigureVideoThumbnail? = null) : PufCiteContent(), Parcelable {
    /**
     * Reads must mirror writeToParcel's order, so reordering either side shifts every later field
     * into the wrong property.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    if (parcel.readInt() == 0) null else PufFigureVideoThumbnail.CREATOR.createFromParcel(parcel)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(altText)
        parcel.writeString(width)
        parcel.writeString(height)
        parcel.writeString(videoRef)
        parcel.writeString(resourcePath)
        // Reading relies on this flag: 1 means PufFigureVideoThumbnail.CREATOR parses the next two
        // strings.
        if (posterImage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            posterImage.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PufFigureVideoContent> {
        override fun createFromParcel(parcel: Parcel): PufFigureVideoContent {
            return PufFigureVideoContent(parcel)
        }

        override fun newArray(size: Int): Array<PufFigureVideoContent?> {
            return arrayOfNulls(size)
        }
    }
}
