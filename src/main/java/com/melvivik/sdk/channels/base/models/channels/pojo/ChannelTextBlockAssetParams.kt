/*
 * Wraps a text block's text, its optional block type and an optional SEO URL as a parcelable block
 * asset. writeToParcel writes the text, then a presence flag plus the enum name, then the URL.
 * createFromParcel reads them back in that order.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.os.Parcel
import android.os.Parcelable

data class ChannelTextBlockAssetParams(
    val rText: String,
    val type: ChannelTextBlockAssetType?,
    val seoUrl: String?
) : ChannelInfoBlockAssetParams(), Parcelable {
    companion object CREATOR : Parcelable.Creator<ChannelTextBlockAssetParams> {
        override fun createFromParcel(parcel: Parcel): ChannelTextBlockAssetParams {
            // rText must have been written non-null. The type flag decides whether an enum name
            // follows, and valueOf throws if no constant matches that name.
            return ChannelTextBlockAssetParams(
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else ChannelTextBlockAssetType.valueOf(parcel.readString()!!),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ChannelTextBlockAssetParams?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(rText)
            if (type == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeString(type.name)
            }
            writeString(seoUrl)
        }
    }
}
