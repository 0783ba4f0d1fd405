/*
 * Parcels a textbook reference as three strings, written and read in the same order: textbookId,
 * problemNumber, chapterId.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.os.Parcel
import android.os.Parcelable

data class RefTexbook(
    val textbookId: String,
    val problemNumber: String,
    val chapterId: String?
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(textbookId)
        parcel.writeString(problemNumber)
        // chapterId may be null. writeString accepts null and readString returns it, so no
        // separate presence flag is needed.
        parcel.writeString(chapterId)
    }

    class Creator : Parcelable.Creator<RefTexbook> {
        override fun createFromParcel(parcel: Parcel): RefTexbook {
            // The two required ids are asserted non-null with `!!`, which throws if a null was
            // read.
            val textbookId = parcel.readString()!!
            val problemNumber = parcel.readString()!!
            val chapterId = parcel.readString()
            return RefTexbook(textbookId, problemNumber, chapterId)
        }

        override fun newArray(size: Int): Array<RefTexbook?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RefTexbook> = Creator()
    }
}
