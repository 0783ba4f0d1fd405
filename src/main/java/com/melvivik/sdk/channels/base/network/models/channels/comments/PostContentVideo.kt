/*
 * Describes a video inside a post: a required url, optional start and end times, and an optional
 * thumbnail url, read by Gson and parcelled for Android. Nullable ints are written as flag 0, or
 * as flag 1 followed by the value. Strings are written directly, since writeString accepts null.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.sdk.channels.base.network.BaseResponse

import com.google.gson.annotations.SerializedName

data class PostContentVideo(
    @SerializedName("url") val url: String,
    @SerializedName("startTime") val startTime: Int? = null,
    @SerializedName("endTime") val endTime: Int? = null,
    @SerializedName("thumbUrl") val thumbUrl: String? = null
) : BaseResponse, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)

        // A startTime of 90 writes 1 then 90, while null writes just 0, so the reader checks the
        // flag before deciding whether to read a second int.
        if (startTime == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(startTime)
        }

        if (endTime == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(endTime)
        }

        out.writeString(thumbUrl)
    }

    class Creator : Parcelable.Creator<PostContentVideo> {
        override fun createFromParcel(parcel: Parcel): PostContentVideo {
            return PostContentVideo(
                url = parcel.readString()!!,
                startTime = if (parcel.readInt() != 0) parcel.readInt() else null,
                endTime = if (parcel.readInt() != 0) parcel.readInt() else null,
                thumbUrl = parcel.readString()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<PostContentVideo>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PostContentVideo> = PostContentVideo.Creator()
    }

}
