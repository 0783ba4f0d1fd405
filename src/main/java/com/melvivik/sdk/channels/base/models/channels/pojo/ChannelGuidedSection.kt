/*
 * Parcelable section record whose fields are written and read in the fixed order creatorId,
 * assets, estimatedTime, so both sides must change together.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.os.Parcel
import android.os.Parcelable

data class ChannelGuidedSection(val creatorId: String?, val assets: List<String>, val estimatedTime: String?) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(creatorId)
        writeStringList(assets)
        writeString(estimatedTime)
    }

    companion object CREATOR : Parcelable.Creator<ChannelGuidedSection> {

        override fun createFromParcel(source: Parcel): ChannelGuidedSection = with(source) {
            // The nullable strings pass through as null, but the asset list is required: a null
            // list read here throws NullPointerException.
            ChannelGuidedSection(readString(), createStringArrayList()!!, readString())
        }

        override fun newArray(size: Int): Array<ChannelGuidedSection?> = arrayOfNulls(size)
    }
}
