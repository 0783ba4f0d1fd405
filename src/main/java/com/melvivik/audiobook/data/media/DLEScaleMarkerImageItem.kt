/*
 * Holds an image reference with optional alt text, resource path and dimensions, and flattens it
 * into a Parcel so it can pass between Android components. writeToParcel and the creator must use
 * the same field order: the three strings, then height and width, each as a presence flag and then
 * its value.
 */
package com.melvivik.audiobook.data.media

import android.os.Parcel
import android.os.Parcelable

data class DLEScaleMarkerImageItem(
    val imageRef: String,
    val altText: String?,
    val resourcePath: String?,
    val height: Int?,
    val width: Int?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(imageRef)
        out.writeString(altText)
        out.writeString(resourcePath)
        // A 0 flag stands for a null height; otherwise 1 is written and then the value, so a
        // height of 240 is written as 1, 240.
        if (height == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(height)
        }
        if (width == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(width)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DLEScaleMarkerImageItem> =
            ScaleMarkerImageItemCreator()
    }

    class ScaleMarkerImageItemCreator : Parcelable.Creator<DLEScaleMarkerImageItem> {
        /**
         * Reads fields in writeToParcel's order; imageRef is asserted non-null, so a parcel
         * holding null there throws.
         */
        override fun createFromParcel(parcel: Parcel): DLEScaleMarkerImageItem =
            DLEScaleMarkerImageItem(
                imageRef = parcel.readString()!!,
                altText = parcel.readString(),
                resourcePath = parcel.readString(),
                height = if (parcel.readInt() == 0) null else parcel.readInt(),
                width = if (parcel.readInt() == 0) null else parcel.readInt()
            )

        override fun newArray(size: Int): Array<DLEScaleMarkerImageItem?> =
            arrayOfNulls(size)
    }
}
