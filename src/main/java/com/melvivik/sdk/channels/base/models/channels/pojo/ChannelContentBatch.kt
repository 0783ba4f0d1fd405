/*
 * Groups asset id strings under one id and content type, and round-trips them through an Android
 * Parcel in the fixed order id, asset list, type.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.os.Parcel
import android.os.Parcelable

data class ChannelContentBatch(
        val id: String,
        val assets: List<String>,
        val type: ChannelTopicContentType
) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(id)
                parcel.writeStringList(assets)
                // The type is stored by constant name, so renaming a ChannelTopicContentType
                // constant makes valueOf throw for older parcels.
                parcel.writeString(type.name)
        }

        companion object CREATOR : Parcelable.Creator<ChannelContentBatch> {
                /**
                 * The non-null assertions throw if any field was read back as null.
                 */
                override fun createFromParcel(parcel: Parcel) = ChannelContentBatch(
                        parcel.readString()!!,
                        parcel.createStringArrayList()!!,
                        ChannelTopicContentType.valueOf(parcel.readString()!!)
                )

                override fun newArray(size: Int) = arrayOfNulls<ChannelContentBatch?>(size)
        }

}
