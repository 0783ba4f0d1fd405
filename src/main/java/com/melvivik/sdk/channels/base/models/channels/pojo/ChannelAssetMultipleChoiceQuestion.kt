/*
 * Wraps a question's text and makes it Parcelable by writing that single string, which CREATOR
 * reads back.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ChannelAssetMultipleChoiceQuestion(val text:String): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ChannelAssetMultipleChoiceQuestion> = object : Parcelable.Creator<ChannelAssetMultipleChoiceQuestion> {
            override fun createFromParcel(source: Parcel): ChannelAssetMultipleChoiceQuestion {
                return ChannelAssetMultipleChoiceQuestion(
                        text = source.readString()!!
                )
            }

            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<ChannelAssetMultipleChoiceQuestion?> {
                return arrayOfNulls(size)
            }
        }
    }
}
