/*
 * Counts cards as learned, still learning or not rated, and derives a total and a learned
 * percentage from those counts. It parcels the three counts in a fixed order that CREATOR reads
 * back.
 */
package com.melvivik.sdk.channels.base.models.channel.pojo

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.sdk.channels.main.common.ui.extensions.countPercent

data class SummaryData(
    val learned: Int,
    val stillLearning: Int,
    val notRated: Int = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(learned)
            writeInt(stillLearning)
            writeInt(notRated)
        }
    }

    override fun describeContents(): Int = 0

    fun total(): Int = learned + stillLearning + notRated

    /**
     * Takes learned as a share of total(); for example, 3 learned, 1 still learning and 0 not
     * rated gives 3 of 4.
     */
    fun progress(): Int = learned.countPercent(total())

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SummaryData> {
            override fun createFromParcel(parcel: Parcel): SummaryData = SummaryData(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
            override fun newArray(size: Int): Array<SummaryData?> = arrayOfNulls(size)
        }
    }
}
