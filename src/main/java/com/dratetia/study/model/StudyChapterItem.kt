/*
 * Holds one chapter's id, title, number, card count and deck types as a Parcelable. writeToParcel
 * writes the scalar fields, then the list's size, then one name per DeckType. The Creator reads
 * the same sequence and uses the size to know how many names follow.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.study.model.enums.DeckType

data class StudyChapterItem(
    val chapterId       : String,
    var chapterTitle    : String,
    var chapterNumber   : Int,
    var cardCount       : Int = 0,
    var deckTypes       : List<DeckType> = emptyList()
) : Parcelable {

    companion object {
        //noinspection UnusedDeclaration
        @JvmField
        val CREATOR: Parcelable.Creator<StudyChapterItem> = Creator()
    }

    class Creator : Parcelable.Creator<StudyChapterItem> {
        override fun createFromParcel(source: Parcel): StudyChapterItem {
            val chapterId = source.readString()!!
            val chapterTitle = source.readString()!!
            val chapterNumber = source.readInt()
            val cardCount = source.readInt()
            // This is the count that writeToParcel wrote before the names; if it is zero, the loop
            // below adds nothing and the list stays empty.
            val deckTypeNumber = source.readInt()
            val deckTypes = ArrayList<DeckType>(deckTypeNumber)
            // Reads exactly deckTypeNumber names; for example, a count of 2 consumes the next two
            // strings and rebuilds a two-element list.
            repeat(deckTypeNumber) {
                deckTypes.add(DeckType.valueOf(source.readString()!!))
            }
            return StudyChapterItem(
                chapterId,
                chapterTitle,
                chapterNumber,
                cardCount,
                deckTypes
            )
        }

        override fun newArray(size: Int): Array<StudyChapterItem?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            it.writeString(chapterId)
            it.writeString(chapterTitle)
            it.writeInt(chapterNumber)
            it.writeInt(cardCount)
            // The size must come before the names, or the reader cannot tell where the list ends.
            it.writeInt(deckTypes.size)
            deckTypes.forEach { deckType ->
                it.writeString(deckType.name)
            }
        }
    }
}
