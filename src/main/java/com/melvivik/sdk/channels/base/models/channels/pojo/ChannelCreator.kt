/*
 * Describes a channel creator by id, name and optional thumbnail, and parcels it as three strings
 * that CREATOR reads back in the same order. The companion also holds DEFAULT_CREATOR, whose id is
 * "0" and whose thumb is DEFAULT_AVATAR.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ChannelCreator(
        val id: String,
        val name: String,
        val thumb: String? = null
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(thumb)
    }

    companion object {
        const val DEFAULT_AVATAR = "https://www.publisher.example/channels/images/logoRound.png"

        @JvmField
        val CREATOR = object : Parcelable.Creator<ChannelCreator> {
            // id and name are asserted non-null and throw if missing, while thumb may be null.
            override fun createFromParcel(parcel: Parcel): ChannelCreator =
                    ChannelCreator(parcel.readString()!!, parcel.readString()!!, parcel.readString())

            override fun newArray(size: Int): Array<ChannelCreator?> {
                return arrayOfNulls(size)
            }
        }

        val DEFAULT_CREATOR =
                ChannelCreator(id = "0", name = "", thumb = DEFAULT_AVATAR)
    }
}
