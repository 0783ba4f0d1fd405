/*
 * Models a table of contents: an id, an optional title, a chapter list and a map from chapter keys
 * to flags. Parcelling writes the id and title, then a count and each chapter, then a count and
 * each key and flag pair. createFromParcel reads the same sequence, using each count to know how
 * many items follow.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.os.Parcel
import android.os.Parcelable

data class ChannelToc(
    val id: String,
    val title: String? = null,
    val chapters: List<ChannelTocChapter>,
    val chapterPdfUrls: Map<String, Boolean>
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ChannelToc> {
        override fun createFromParcel(parcel: Parcel): ChannelToc {
            val id = parcel.readString()!!
            val title = parcel.readString()
            // Each chapter is read through ChannelTocChapter.CREATOR, which must read exactly what
            // its writeToParcel wrote, or every later read shifts.
            val chapters = List(parcel.readInt()) { ChannelTocChapter.CREATOR.createFromParcel(parcel) }
            val chapterPdfUrlsSize = parcel.readInt()
            val chapterPdfUrls = LinkedHashMap<String, Boolean>(chapterPdfUrlsSize)
            for (index in 0 until chapterPdfUrlsSize) {
                chapterPdfUrls[parcel.readString()!!] = parcel.readInt() != 0
            }

            return ChannelToc(id, title, chapters, chapterPdfUrls)
        }

        override fun newArray(size: Int): Array<ChannelToc?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(id)
            writeString(title)
            writeInt(chapters.size)
            chapters.forEach { it.writeToParcel(parcel, flags) }
            writeInt(chapterPdfUrls.size)
            chapterPdfUrls.forEach {
                parcel.writeString(it.key)
                parcel.writeInt(if (it.value) 1 else 0)
            }
        }
    }
}
