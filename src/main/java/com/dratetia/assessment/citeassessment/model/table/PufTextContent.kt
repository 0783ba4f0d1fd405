/*
 * Holds a text run with its value, inline markup strings and inline child content, and parcels
 * them in the order text, value, markup list, presence flag, then count and children. Creator
 * reads the same sequence, so any new field must be added at the same position on both sides.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufTextContent(
        val text: String? = null,
        val value: String? = null,
        val inlineMarkup: List<String>? = null,
        val inlineContents: ArrayList<PufCiteContent>? = null): PufCiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(text)
        out.writeString(value)
        // writeStringList writes a count of -1 for a null list, and createStringArrayList turns
        // that back into null, so inlineMarkup needs no separate flag.
        out.writeStringList(inlineMarkup)
        if (inlineContents == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(inlineContents.size)
            inlineContents.forEach { cites ->
                out.writeParcelable(cites, flags)
            }
        }

    }

    class Creator : Parcelable.Creator<PufTextContent> {

        override fun createFromParcel(parcel: Parcel): PufTextContent {
            val text = parcel.readString()
            val value = parcel.readString()
            val inlineMarkup = parcel.createStringArrayList()
            var contents: ArrayList<PufCiteContent>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                contents = ArrayList(size)
                for (index in 0 until size) {
                    // readParcelable first reads the class name written by writeParcelable and
                    // instantiates that subtype.
                    contents.add(parcel.readParcelable(PufTextContent::class.java.classLoader))
                }
            }
            return PufTextContent(text, value, inlineMarkup, contents)
        }

        override fun newArray(size: Int): Array<PufTextContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PufTextContent> = Creator()
    }
}
