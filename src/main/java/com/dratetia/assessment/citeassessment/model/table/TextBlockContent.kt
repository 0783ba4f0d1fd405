/*
 * TextBlockContent is a CiteContent that holds text, a value and an optional list of inline
 * CiteContent items. It writes both strings, then a 0/1 flag, and when the flag is 1, a count and
 * each item through writeParcelable. Because items carry their class names, an inline item can
 * itself be a TextBlockContent, so parcelling recurses through nested content.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class TextBlockContent(
        val text: String? = null,
        val value: String? = null,
        var inlineContents: List<CiteContent>? = null
): CiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(text)
        out.writeString(value)
        // The local copy lets the mutable property be smart-cast to non-null.
        val inlineContents = this.inlineContents
        if (inlineContents == null) {
            out.writeInt(0)
        } else {
            // A flag of 1 followed by a count of 0 keeps an empty list distinct from null after
            // the round trip.
            out.writeInt(1)
            out.writeInt(inlineContents.size)
            inlineContents.forEach {
                out.writeParcelable(it, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<TextBlockContent> {
        override fun createFromParcel(parcel: Parcel): TextBlockContent {
            val text = parcel.readString()
            val value = parcel.readString()
            // A flag of 0 means null, and no count is read.
            val inlineContents = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val contents = ArrayList<CiteContent?>(size)
                (0 until size).forEach { _ ->
                    contents.add(parcel.readParcelable<CiteContent>(TextBlockContent::class.java.classLoader))
                }
                // This cast does not check whether readParcelable returned null for any item.
                @Suppress("UNCHECKED_CAST")
                contents as List<CiteContent>
            }

            return TextBlockContent(
                    text,
                    value,
                    inlineContents
            )
        }

        override fun newArray(size: Int): Array<TextBlockContent?> {
            return arrayOfNulls(size)
        }
    }
}
