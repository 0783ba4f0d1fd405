/*
 * Describes an image with size and source strings, credits, a text caption and an optional list of
 * CiteContent caption parts, and writes it to and reads it from an Android Parcel. The six strings
 * come first, in a fixed order. After them come a 0/1 null flag, a count and the captions.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class ImageContent(
        val height: String? = null,
        val width: String? = null,
        val alt: String? = null,
        val src: String? = null,
        val credits: String? = null,
        var txtCaption: String? = null,
        var captionList: List<CiteContent>? = null
) : CiteContent() {
    companion object CREATOR : Parcelable.Creator<ImageContent> {
        /**
         * readParcelable returns a nullable value, so the list is built with nullable elements and
         * then cast to List<CiteContent>, which is an unchecked cast.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ImageContent {
            return ImageContent(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null
                    else arrayListOf<CiteContent?>().apply {
                        for (i in IntRange(0, parcel.readInt() - 1)) {
                            // Each caption is read through the class name that writeParcelable
                            // stored. So every element comes back as its own CiteContent subclass,
                            // for example a nested ImageContent.
                            add(parcel.readParcelable(ImageContent::class.java.classLoader))
                        }
                    } as List<CiteContent>
            )
        }

        override fun newArray(size: Int): Array<ImageContent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(height)
        parcel.writeString(width)
        parcel.writeString(alt)
        parcel.writeString(src)
        parcel.writeString(credits)
        parcel.writeString(txtCaption)
        if (captionList == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(captionList!!.size)
            // writeParcelable writes each caption's class name before its data, which lets mixed
            // CiteContent kinds share one list.
            for (c in captionList!!) parcel.writeParcelable(c, flags)
        }
    }
}
