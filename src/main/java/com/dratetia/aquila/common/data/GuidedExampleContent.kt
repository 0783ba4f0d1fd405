/*
 * A Content subtype for guided-example entries that adds alt text, MathML, fallback image fields,
 * size, alignment and a separator flag, and is built only from a Parcel. The superclass
 * constructor reads its own fields first, the property defaults then run, and init overwrites
 * every one of them from the parcel, so those defaults never survive construction.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Named constructor Content.from(guidedExampleContent)
 */
open class GuidedExampleContent(parcel: Parcel): Content(parcel) {
    var altText: String? = ""
    var mathml: String? = ""
    var fallbackImageRef: String? = ""
    var fallbackImagePath: String? = null
    var height: String? = "0"
    var width: String? = "0"
    var alignment: String? = DEFAULT_ALIGNMENT
    var showSeparator: Boolean = false

    override fun describeContents(): Int {
        return 0
    }

    /**
     * After the superclass fields, this order must match the reads in init.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(altText)
        dest.writeString(mathml)
        dest.writeString(fallbackImagePath)
        dest.writeString(fallbackImageRef)
        dest.writeString(height)
        dest.writeString(width)
        dest.writeString(alignment)
        // The flag goes as one byte, 1 or 0, and init treats any nonzero byte as true.
        dest.writeByte((if (showSeparator) 1 else 0).toByte())
    }

    companion object {
        const val DEFAULT_ALIGNMENT = "left"

        @JvmField
        val CREATOR: Parcelable.Creator<GuidedExampleContent> = object : Parcelable.Creator<GuidedExampleContent> {
            override fun createFromParcel(parcel: Parcel): GuidedExampleContent {
                return GuidedExampleContent(parcel)
            }

            override fun newArray(size: Int): Array<GuidedExampleContent?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Passes through Content.from and throws if it returns null.
         */
        fun from(guidedExampleContent: GuidedExampleContent): Content {
            return Content.from(guidedExampleContent)!!
        }
    }
    init {
        altText = parcel.readString()
        mathml = parcel.readString()
        fallbackImagePath = parcel.readString()
        fallbackImageRef = parcel.readString()
        height = parcel.readString()
        width = parcel.readString()
        alignment = parcel.readString()
        showSeparator = parcel.readByte().toInt() != 0
    }
}
