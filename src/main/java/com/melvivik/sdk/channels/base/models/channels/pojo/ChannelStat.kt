/*
 * Holds optional channel counters and carries them across Android parcels. writeToParcel and
 * createFromParcel must use the same field order: the user count with its flag, then videos, then
 * questions.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.os.Parcel
import android.os.Parcelable

data class ChannelStat(
    val channelUsers: Int? = null,
    val videos: String? = null,
    val questions: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ChannelStat> {
        override fun createFromParcel(parcel: Parcel): ChannelStat {
            // Reading mirrors writeToParcel. A flag of 0 gives null. Otherwise the next int is the
            // count, so a stored count of 0 users reads back as 0, not null.
            return ChannelStat(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ChannelStat?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A presence flag precedes the optional user count
        if (channelUsers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(channelUsers)
        }
        parcel.writeString(videos)
        parcel.writeString(questions)
    }
}
