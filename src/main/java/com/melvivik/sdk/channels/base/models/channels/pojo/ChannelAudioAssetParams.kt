/*
 * Describes an audio asset (url, optional title and duration, three approval flags) and parcels it
 * field by field. The nullable duration is written as a presence int followed by the value, and
 * the booleans are written as ints. The CREATOR must read the fields in exactly this order.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.os.Parcel
import android.os.Parcelable

data class ChannelAudioAssetParams(
        val title: String?,
        val url: String,
        val durationSec: Long?,
        val smeApproved: Boolean,
        val pmApproved: Boolean,
        val rnpApproved: Boolean) : ChannelBasicAudioAssetParams() {

    override fun describeContents() = 0


    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(title)
        writeString(url)

        // For example, 90L writes 1 and then 90, while null writes only 0, so the reader knows
        // whether to read a long.
        when (durationSec) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeLong(durationSec)
            }
        }

        writeInt(if (smeApproved) 1 else 0)
        writeInt(if (pmApproved) 1 else 0)
        writeInt(if (rnpApproved) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelAudioAssetParams> = object : Parcelable.Creator<ChannelAudioAssetParams> {


            // readString()!! throws if the url slot holds null.
            override fun createFromParcel(parcel: Parcel)
                    = ChannelAudioAssetParams(
                    parcel.readString(),
                    parcel.readString()!!,
                    when (parcel.readInt()) {
                        0 -> null
                        else -> parcel.readLong()
                    },
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<ChannelAudioAssetParams>(size)

        }
    }
}
