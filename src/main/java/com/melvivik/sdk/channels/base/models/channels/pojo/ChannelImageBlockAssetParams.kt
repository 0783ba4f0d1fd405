/*
 * Image info-block asset whose parcel form holds only the url string; it inherits the info-block
 * getter, so canBeShowed is true.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.os.Parcel
import android.os.Parcelable

data class ChannelImageBlockAssetParams(val url: String) : ChannelInfoBlockAssetParams() {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<ChannelImageBlockAssetParams> {

        override fun createFromParcel(source: Parcel): ChannelImageBlockAssetParams = with(source) {
            // A parcel that holds null for the url fails here with NullPointerException.
            ChannelImageBlockAssetParams(readString()!!)
        }

        override fun newArray(size: Int): Array<ChannelImageBlockAssetParams?> = arrayOfNulls(size)
    }
}
