/*
 * Holds one sortable item: a type, a text block type, plain text and two CiteContent lists.
 * writeToParcel writes the three strings, then each list as a flag, a size and its items.
 * createFromParcel reads them back in the same order, so adding a field means changing both ends
 * at the same position.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.table.CiteContent

data class SortingData(
        var type:String? = null,
        var textBlockType:String? = null,
        var text:String? = null,
        var content:List<CiteContent>? = null,
        var inlineContents:List<CiteContent>? = null
) : Parcelable{
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SortingData> {
            override fun createFromParcel(source: Parcel): SortingData {
                val type = source.readString()
                val textBlockType = source.readString()
                val text = source.readString()
                var content: MutableList<CiteContent>? = null
                // Items were stored with writeParcelable, which records their class, so
                // readParcelable with this class's loader rebuilds them. A zero flag keeps content
                // null.
                if (source.readInt() != 0) {
                    val contentSize = source.readInt()
                    content = ArrayList(contentSize)
                    for (index in 0 until contentSize) {
                        content.add(source.readParcelable(SortingData::class.java.classLoader))
                    }
                }

                var inlineContents: MutableList<CiteContent>? = null
                // This list is read second because writeToParcel writes inlineContents after
                // content. Swapping the two reads would attach each list's items to the other.
                if (source.readInt() != 0) {
                    val inlineContentSize = source.readInt()
                    inlineContents = ArrayList(inlineContentSize)
                    for (index in 0 until inlineContentSize) {
                        inlineContents.add(source.readParcelable(SortingData::class.java.classLoader))
                    }
                }

                return SortingData(type, textBlockType, text, content, inlineContents)
            }

            override fun newArray(size: Int): Array<SortingData?> =
                    arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(textBlockType)
        dest.writeString(text)
        when (content) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeInt(content!!.size)
                for (element in content!!) {
                    dest.writeParcelable(element, flags)
                }
            }
        }

        // Uses the same flag, size and items scheme as content, so an empty list writes 1 then 0
        // and reads back as an empty list rather than null.
        when (inlineContents) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeInt(inlineContents!!.size)
                for (element in inlineContents!!) {
                    dest.writeParcelable(element, flags)
                }
            }
        }
    }
}
