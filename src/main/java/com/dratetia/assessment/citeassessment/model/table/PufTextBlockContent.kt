/*
 * Holds a text block's text, value and inline child content, and parcels them in that order: two
 * strings, a presence flag, then a count and the children. Children go through writeParcelable and
 * readParcelable, so each is tagged with its class and may be any PufCiteContent subtype; the
 * class loader passed on read must be able to load those subtypes.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufTextBlockContent(
        val text: String? = null,
        val value: String? = null,
        var inlineContents: List<PufCiteContent>? = null) : PufCiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(text)
        out.writeString(value)
        if (inlineContents == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // inlineContents is a var, so Kotlin cannot smart-cast it after the null check and the
            // non-null assertions are needed here.
            out.writeInt(inlineContents!!.size)
            inlineContents!!.forEach { cites ->
                out.writeParcelable(cites, flags)
            }
        }
    }

    class Creator : Parcelable.Creator<PufTextBlockContent> {

        override fun createFromParcel(parcel: Parcel): PufTextBlockContent {
            val text = parcel.readString()
            val value = parcel.readString()
            var contents: ArrayList<PufCiteContent>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                contents = ArrayList(size)
                for (index in 0 until size) {
                    contents.add(parcel.readParcelable(PufTextBlockContent::class.java.classLoader))
                }
            }
            return PufTextBlockContent(text, value, contents)
        }

        override fun newArray(size: Int): Array<PufTextBlockContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PufTextBlockContent> = Creator()
    }

}
