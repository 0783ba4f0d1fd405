/*
 * Holds a nullable numeric vote status, parcels it as a presence flag plus the number, and turns
 * it into a Compose color for display.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

import android.os.Parcel
import android.os.Parcelable

import androidx.compose.ui.graphics.Color

/**
 * Status of a vote
 */

data class  VoteStatus(
    val value: Long? = 0

): Parcelable {
    /**
     * A flag of 0 restores null rather than the default of 0, so a null value survives the round
     * trip.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0){
            null
        }else {
            parcel.readLong()
        }) {
    }

    /**
     * 1 maps to Color.Green and -1 to Color.Blue. 0, null and any other number fall to Color.DarkGray.
     */
    val tint: Color
        get() {
            return when(this.value){
                POSITIVE -> Color.Green
                NEGATIVE -> Color.Blue
                else -> Color.DarkGray
            }
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if(value == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeLong(value)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VoteStatus> {
        /**
         * These constants sit in the CREATOR companion, so other code reads them as
         * VoteStatus.POSITIVE and so on; tint compares value against them.
         */
        const val POSITIVE: Long = 1
        const val NEGATIVE: Long = -1
        const val NEUTRAL: Long = 0
        override fun createFromParcel(parcel: Parcel): VoteStatus {
            return VoteStatus(parcel)
        }

        override fun newArray(size: Int): Array<VoteStatus?> {
            return arrayOfNulls(size)
        }
    }

}
