/*
 * Holds a question asset (id, rich-text params and solution ids) and flattens it into an Android
 * Parcel and back. writeToParcel and CREATOR must use the same field order: id, then the params'
 * own fields, then the solution id list.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ChannelAssetQuestion(val id: String,
                                val params: ChannelAssetQuestionParams,
                                val solutionIds: List<String>) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(id)
        // The params are written inline with no type marker, so the reader must call the params
        // CREATOR directly at this point.
        params.writeToParcel(out, flags)
        writeStringList(solutionIds)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelAssetQuestion> = object : Parcelable.Creator<ChannelAssetQuestion> {
            override fun createFromParcel(parcel: Parcel) = ChannelAssetQuestion(
                    parcel.readString()!!,
                    ChannelAssetQuestionParams.CREATOR.createFromParcel(parcel),
                    parcel.createStringArrayList()!!)
            override fun newArray(size: Int): Array<ChannelAssetQuestion?> = arrayOfNulls(size)
        }
    }
}
