/*
 * A chapter entry with all-nullable fields that can be passed between Android components as a
 * Parcelable. writeToParcel and createFromParcel must handle the fields in the same order. Parcel
 * has no null int, so the nullable index is sent with a presence flag in front of it.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

data class ChapterItem(
    val chapterIndex: Int? = null,
    val chapterImage: String? = null,
    val chapterTitle: String? = null,
    val lastReviewedDate: String? = null,
    val keys: List<String>? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ChapterItem> {
        override fun createFromParcel(parcel: Parcel): ChapterItem {
            return ChapterItem(
                chapterIndex = if (parcel.readInt() != 0) parcel.readInt() else null,
                chapterImage = parcel.readString(),
                chapterTitle = parcel.readString(),
                lastReviewedDate = parcel.readString(),
                keys = parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<ChapterItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes 1 and then the index, or just 0 when it is absent. For example, index 3 becomes
        // 1, 3, and null becomes a single 0.
        parcel.writeInt(chapterIndex?.let { 1 } ?: 0)
        chapterIndex?.let { parcel.writeInt(it) }
        parcel.writeString(chapterImage)
        parcel.writeString(chapterTitle)
        parcel.writeString(lastReviewedDate)
        parcel.writeStringList(keys)
    }
}
