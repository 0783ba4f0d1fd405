/*
 * Wraps an optional rich-text string for a question and parcels it as a single string, which may
 * be null. ChannelAssetQuestion writes it inline, so any field added here shifts everything read
 * after it in the enclosing parcel.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ChannelAssetQuestionParams(val richText: String?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(richText)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelAssetQuestionParams> = object : Parcelable.Creator<ChannelAssetQuestionParams> {
            override fun createFromParcel(parcel: Parcel) = ChannelAssetQuestionParams(
                    parcel.readString())
            override fun newArray(size: Int): Array<ChannelAssetQuestionParams?> = arrayOfNulls(size)
        }
    }
}
