/*
 * Holds the correct, incorrect and assets counts, and writes them to an Android Parcel as three
 * ints.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.os.Parcel
import android.os.Parcelable

data class CompletionData(val correct: Int,
                          val incorrect: Int,
                          val assets: Int) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(correct)
        out.writeInt(incorrect)
        out.writeInt(assets)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CompletionData> {
            override fun createFromParcel(parcel: Parcel): CompletionData {
                // The ints are read back in write order: correct, incorrect, then assets. Changing
                // the order on either side would swap the counts.
                return CompletionData(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt())
            }

            override fun newArray(size: Int): Array<CompletionData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
