/*
 * Carries a MathML fragment, its alt text, its dimensions and its fallback image data through an
 * Android Parcel. The six strings are written and read by position with writeString and
 * readString, which carry null on their own and need no presence flag. Only fallbackImage gets a
 * 0/1 int before its own parcel data.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.questionresponse.FallbackImage

data class PufMathMLContent(
        val fallbackImageRef: String? = null,
        val fallbackImagePath: String? = null,
        val altText: String? = null,
        val width: String? = null,
        val height: String? = null,
        val mathml: String? = null,
        val fallbackImage: FallbackImage? = null
): PufCiteContent() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufMathMLContent> = PufMathMLContent.Creator()
    }

    class Creator : Parcelable.Creator<PufMathMLContent> {
        /**
         * Kotlin evaluates arguments left to right, so the six reads fill fallbackImageRef through
         * mathml in the same order writeToParcel wrote them. Reordering the constructor parameters
         * would silently swap values.
         */
        override fun createFromParcel(source: Parcel): PufMathMLContent = PufMathMLContent(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else kotlinx.parcelize.parcelableCreator<FallbackImage>().createFromParcel(source)
        )

        override fun newArray(size: Int): Array<PufMathMLContent?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(fallbackImageRef)
        out.writeString(fallbackImagePath)
        out.writeString(altText)
        out.writeString(width)
        out.writeString(height)
        out.writeString(mathml)
        // fallbackImage is a val, so the null check smart-casts without a local copy.
        if (fallbackImage == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            fallbackImage.writeToParcel(out, flags)
        }

    }
}
