package com.dratetia.assessment.tdxassessment.response.Configs

import android.os.Parcel
import android.os.Parcelable

/**
 * A single figure object.
 */
data class FigureObjects(
        // The type of the object
        val type: String? = null,
        // The width of the object
        val width: Int = 0,
        // The height of the object
        val height: Int = 0,
        // The image data of the object
        val imageData: String? = null,
        // The content of the object
        val content: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the Creator's positional arguments: type, width, height, imageData,
     * content.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(imageData)
        parcel.writeString(content)
    }

    class Creator : Parcelable.Creator<FigureObjects> {
        /**
         * Reads in write order; swapping the two int reads would exchange width and height.
         */
        override fun createFromParcel(parcel: Parcel): FigureObjects {
            return FigureObjects(
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FigureObjects?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @field:JvmField
        val CREATOR: Parcelable.Creator<FigureObjects> = Creator()
    }
}
