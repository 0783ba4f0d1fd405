/*
 * Media item data written to and read from an Android Parcel by hand. writeToParcel and
 * Creator.createFromParcel must handle the fields in the same order. The nullable displayTitle
 * list and thumbnail are each preceded by an int flag: 0 for null, 1 for present. The thumbnail is
 * itself a SimpleMediaItem, so it goes through the same code recursively.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

data class SimpleMediaItem(
    val type: String,
    val label: String? = null,
    val title: String? = null,
    val displayTitle: List<Content>? = null,
    val caption: String? = null,
    val credit: String? = null,
    val alt: String? = null,
    val src: String,
    val width: String? = null,
    val height: String? = null,
    val thumbnail: SimpleMediaItem? = null
) : Parcelable {
    class Creator : Parcelable.Creator<SimpleMediaItem> {
        /**
         * Reads fields in exactly the order writeToParcel writes them. type and src use
         * readString()!!, which throws if null was stored there.
         */
        override fun createFromParcel(parcel: Parcel): SimpleMediaItem = SimpleMediaItem(
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            // A non-zero flag is followed by the list size and its items
            parcel.readInt().takeIf { it != 0 }?.let {
                // The size follows the flag. For example, two titles are read as 1, 2, then two
                // Content items.
                val size = parcel.readInt()
                ArrayList<Content>(size).apply {
                    for (i in 0 until size) {
                        add(kotlinx.parcelize.parcelableCreator<Content>().createFromParcel(parcel))
                    }
                }
            },
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) SimpleMediaItem.CREATOR.createFromParcel(parcel) else null
        )
        override fun newArray(size: Int): Array<SimpleMediaItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<SimpleMediaItem> = Creator()
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(type)
            writeString(label)
            writeString(title)
            // An empty list still writes 1 and then size 0, so the reader can tell empty apart
            // from null.
            displayTitle.let {
                if (it == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(it.size)
                    it.forEach { it.writeToParcel(parcel, flags) }
                }
            }
            writeString(caption)
            writeString(credit)
            writeString(alt)
            writeString(src)
            writeString(width)
            writeString(height)
            // The thumbnail is written last, nested in place, which matches the final read in
            // createFromParcel.
            thumbnail.let {
                if (it == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    it.writeToParcel(parcel, flags)
                }
            }
        }
    }
}
