/*
 * Sends a learned count and a still-learning pair across a Parcel. The int is written first and
 * the pair as one Serializable, and CREATOR reads them back in that same order.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.container

import android.os.Parcel
import android.os.Parcelable

data class ProgressParams(
    val learned: Int,
    val stillLearning: Pair<Int, List<String>>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(learned)
        parcel.writeSerializable(stillLearning)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<ProgressParams> {
        /**
         * Only the Pair type is checked at runtime, not its Int and List<String> contents.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ProgressParams {
            return ProgressParams(
                parcel.readInt(),
                parcel.readSerializable() as Pair<Int, List<String>>
            )
        }

        override fun newArray(size: Int): Array<ProgressParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProgressParams> = Creator()
    }

}
