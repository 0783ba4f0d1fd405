/*
 * Holds four card counts for one deck and moves them through an Android Parcel as four ints.
 * writeToParcel and CREATOR must agree on the order: total, learned, started, then unstarted.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable

data class StudyDeckOverallProgress(
        val totalCardsCount: Int = 0,
        val learnedCardsCount: Int = 0,
        val startedCardsCount: Int = 0,
        val unStartedCardsCount: Int = 0
) : Parcelable {
    override fun describeContents(): Int { return 0 }

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeInt(totalCardsCount)
        writeInt(learnedCardsCount)
        writeInt(startedCardsCount)
        writeInt(unStartedCardsCount)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StudyDeckOverallProgress> {

            override fun createFromParcel(parcel: Parcel): StudyDeckOverallProgress = parcel.run {
                // Reads are positional, so each readInt fills the constructor parameter at the
                // same position as the write order. Swapping either side would silently mix up the
                // counts.
                StudyDeckOverallProgress(readInt(), readInt(), readInt(), readInt())
            }

            override fun newArray(size: Int): Array<StudyDeckOverallProgress?> = arrayOfNulls(size)
        }
    }
}
