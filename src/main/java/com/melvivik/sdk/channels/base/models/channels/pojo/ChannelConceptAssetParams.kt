/*
 * Holds a concept asset's title, description, optional duration and three approval flags, and
 * converts them to and from an Android Parcel. createFromParcel must read the fields in exactly
 * the order writeToParcel writes them, so any field change needs both edited together.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.os.Parcel
import android.os.Parcelable

data class ChannelConceptAssetParams(
        val title: String?,
        val description: String?,
        val durationSec: Long?,
        val smeApproved: Boolean,
        val pmApproved: Boolean,
        val rnpApproved: Boolean
) : ChannelBasicAudioAssetParams() {

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(title)
                parcel.writeString(description)
                // A leading int says whether a duration follows: 0 means null with nothing after
                // it, while 90 is written as 1 then 90.
                if (durationSec == null) parcel.writeInt(0)
                else {
                        parcel.writeInt(1)
                        parcel.writeLong(durationSec)
                }
                // Flags are written as 1 or 0, and the reader treats any nonzero int as true.
                parcel.writeInt(if (smeApproved) 1 else 0)
                parcel.writeInt(if (pmApproved) 1 else 0)
                parcel.writeInt(if (rnpApproved) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<ChannelConceptAssetParams> {
                override fun createFromParcel(parcel: Parcel) = ChannelConceptAssetParams(
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readLong(),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0
                )

                override fun newArray(size: Int) = arrayOfNulls<ChannelConceptAssetParams?>(size)
        }

}
