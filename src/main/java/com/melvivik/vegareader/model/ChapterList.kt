/*
 * A chapter list container that parcels a nullable list of ChapterItem records inline. On write
 * the order is contentModel, then the list block, then indexId, and createFromParcel reads in
 * exactly that order. Reordering either side would shift every read that follows.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

data class ChapterList(
    val contentModel: String? = null,
    val glossaryRef: List<ChapterItem>? = null,
    val indexId: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ChapterList> {
        override fun createFromParcel(parcel: Parcel): ChapterList {
            return ChapterList(
                contentModel = parcel.readString(),
                glossaryRef = if (parcel.readInt() != 0) {
                    // The count is read only after a nonzero flag. A null list writes a single 0
                    // and comes back as null, while an empty list writes 1, 0 and comes back
                    // empty.
                    val count = parcel.readInt()
                    ArrayList<ChapterItem>(count).apply {
                        for (i in 0 until count) add(ChapterItem.createFromParcel(parcel))
                    }
                } else null,
                indexId = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ChapterList?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contentModel)
        // Presence flag, then the item count, then each item
        glossaryRef?.let { items ->
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            items.forEach { it.writeToParcel(parcel, flags) }
        } ?: parcel.writeInt(0)
        parcel.writeString(indexId)
    }
}
