/*
 * Flattens course card data into an Android Parcel and rebuilds it. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order, with stats embedded
 * inline, so any added or reordered field must change both.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.os.Parcel
import android.os.Parcelable

data class CoursePojo(
        val title: String,
        val courseName: String,
        val subtitle: String,
        val source: String,
        val imageUrl: String,
        val tutorName: String,
        val tutorImage: String,
        val type: ChannelType,
        val comingSoon: Boolean,
        val stats: ChannelStat,
        val channelCategory: String?,
        val isAiGen: Boolean = false
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(courseName)
        out.writeString(subtitle)
        out.writeString(source)
        out.writeString(imageUrl)
        out.writeString(tutorName)
        out.writeString(tutorImage)
        // The enum travels by name, and valueOf throws if the name matches no ChannelType
        // constant.
        out.writeString(type.name)
        // Booleans travel as ints, 1 or 0, and any non-zero value reads back as true.
        out.writeInt(if (comingSoon) 1 else 0)
        // Stats are written with no type header, so reading calls ChannelStat.CREATOR at this
        // exact position.
        stats.writeToParcel(out, flags)
        out.writeString(channelCategory)
        out.writeInt(if (isAiGen) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CoursePojo> {
        /**
         * The non-null strings are unwrapped with !!, so a null in those slots throws; only
         * channelCategory may come back null.
         */
        override fun createFromParcel(parcel: Parcel) = CoursePojo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                ChannelType.valueOf(parcel.readString()!!),
                parcel.readInt() != 0,
                ChannelStat.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<CoursePojo?> = arrayOfNulls(size)

    }
}
