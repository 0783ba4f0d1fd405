/*
 * Holds a correct-out-of-total card count and parcels it as two ints, correct first, which CREATOR
 * reads back in the same order.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable

data class StudyDeckRecentScoreProgress(
        val correctCardCount: Int = 0,
        val totalCardCount: Int = 0
) : Parcelable {
    override fun describeContents(): Int { return 0 }

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeInt(correctCardCount)
        writeInt(totalCardCount)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StudyDeckRecentScoreProgress> {

            override fun createFromParcel(parcel: Parcel): StudyDeckRecentScoreProgress = parcel.run {
                StudyDeckRecentScoreProgress(readInt(), readInt()
                )
            }

            override fun newArray(size: Int): Array<StudyDeckRecentScoreProgress?> = arrayOfNulls(size)
        }

        /**
         * Shared all-default instance of zero correct out of zero total. As a data class, it
         * compares equal to any other 0-of-0 value.
         */
        @JvmStatic
        val EMPTY = StudyDeckRecentScoreProgress()
    }
}
