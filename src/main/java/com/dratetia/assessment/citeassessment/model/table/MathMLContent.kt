/*
 * Parcels math markup content as an optional fallback image followed by the text and schema
 * strings. The image sits behind a 0 or 1 flag because writeToParcel cannot be called on null. The
 * strings are written directly because readString restores null.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.questionresponse.FallbackImage

data class MathMLContent(
    val fallbackImage: FallbackImage? = null,
    val text: String? = null,
    val schema: String? = null
) : CiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (fallbackImage == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            fallbackImage.writeToParcel(out, flags)
        }
        out.writeString(text)
        out.writeString(schema)
    }

    class Creator : Parcelable.Creator<MathMLContent> {
        override fun createFromParcel(parcel: Parcel): MathMLContent {
            val fallbackImage = if (parcel.readInt() == 0) {
                null
            } else {
                // The image is rebuilt through the parcelize creator for FallbackImage, so this
                // read must match what that class writes.
                kotlinx.parcelize.parcelableCreator<FallbackImage>().createFromParcel(parcel)
            }
            // Strings are read in write order, text before schema; swapping either side would
            // exchange the two values.
            val text = parcel.readString()
            val schema = parcel.readString()
            return MathMLContent(fallbackImage, text, schema)
        }

        override fun newArray(size: Int): Array<MathMLContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MathMLContent> = Creator()
    }
}
