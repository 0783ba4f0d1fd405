/*
 * Packs a deck's identity, type, view settings and card progress counts into a Parcelable so the
 * header can be passed between Android components. writeToParcel writes two strings, the deck
 * type's name, a boolean flag, eight ints and a final flag. The Creator reads them back in exactly
 * that order. Adding or moving a field means editing both sides identically, or every later value
 * is read into the wrong property.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.study.model.enums.DeckType

data class StudyCardHeaderInfo(
    val deckId                  : String,
    val deckTitle               : String,
    val deckType                : DeckType = DeckType.KEY_TERMS,
    val isMatchingEnabled       : Boolean = false,
    val viewMode                : Int = 0,
    val favouriteCount          : Int = 0,
    val totalCardsCount         : Int = 0,
    val learnedCardsCount       : Int = 0,
    val startedCardsCount       : Int = 0,
    val unStartedCardsCount     : Int = 0,
    val recentCorrectCardsCount : Int = 0,
    val recentTotalCardsCount   : Int = 0,
    val hasTextOnlyTerms        : Boolean = false
) : Parcelable {

    companion object {
        //noinspection UnusedDeclaration
        @JvmField
        val CREATOR: Parcelable.Creator<StudyCardHeaderInfo> = Creator()
    }

    class Creator : Parcelable.Creator<StudyCardHeaderInfo> {
        /**
         * Each argument consumes the next value in the order writeToParcel wrote it; for example,
         * the fifth read is viewMode and the sixth is favouriteCount.
         */
        override fun createFromParcel(source: Parcel): StudyCardHeaderInfo = StudyCardHeaderInfo(
            source.readString()!!,
            source.readString()!!,
            DeckType.valueOf(source.readString()!!),
            source.readInt() != 0,
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt() != 0
        )

        /**
         * The array starts with all nulls, as the Parcelable contract expects from this method.
         */
        override fun newArray(size: Int): Array<StudyCardHeaderInfo?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            it.writeString(deckId)
            it.writeString(deckTitle)
            // The constant's name is stored rather than its ordinal, so reordering DeckType
            // constants does not change what is read back.
            it.writeString(deckType.name)
            // Booleans are stored as 1 or 0 because they are read back with != 0.
            it.writeInt((if (isMatchingEnabled) 1 else 0))
            it.writeInt(viewMode)
            it.writeInt(favouriteCount)
            it.writeInt(totalCardsCount)
            it.writeInt(learnedCardsCount)
            it.writeInt(startedCardsCount)
            it.writeInt(unStartedCardsCount)
            it.writeInt(recentCorrectCardsCount)
            it.writeInt(recentTotalCardsCount)
            it.writeInt(if (hasTextOnlyTerms) 1 else 0)
        }
    }
}
