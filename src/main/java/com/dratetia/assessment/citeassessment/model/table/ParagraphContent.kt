/*
 * Wraps a list of nested CiteContent items and an alignment string as a CiteContent node. It
 * parcels a 0/1 presence flag, then the item count, then each item with its class, and finally
 * align.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class ParagraphContent(
    val content: ArrayList<CiteContent>? = null
) : CiteContent() {
    /** The paragraph alignment, read from the JSON "align" field by CiteContentDeserializer. */
    var align: String? = null

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (content == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(content!!.size)
            for (i in content!!) {
                parcel.writeParcelable(i, flags)
            }
        }
        // align is not a constructor parameter, so it is written after the list and set again with
        // also() when reading. As a body property it is left out of the data class's equals,
        // hashCode, toString and copy.
        parcel.writeString(align)
    }

    companion object CREATOR : Parcelable.Creator<ParagraphContent> {
        override fun createFromParcel(parcel: Parcel): ParagraphContent {
            val content: ArrayList<CiteContent>? =
                if (parcel.readInt() == 0)
                    null
                else {
                    val len = parcel.readInt()
                    val list = ArrayList<CiteContent>(len)
                    for (i in 0 until len)
                        list.add(parcel.readParcelable<CiteContent>(
                                ParagraphContent::class.java.classLoader) as CiteContent)
                    list
                }
            val align = parcel.readString()
            return ParagraphContent(content).also { it.align = align }
        }

        override fun newArray(size: Int): Array<ParagraphContent?> {
            return arrayOfNulls(size)
        }
    }
}
