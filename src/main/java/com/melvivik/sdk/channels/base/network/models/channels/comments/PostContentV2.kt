/*
 * Second form of a post body, without video and using LinkContextV2, mapped from JSON by Gson and
 * sent across Android components through Parcel. The parcel layout is the html string, then a 0/1
 * flag and link context data, then a 0/1 flag followed by a count and the mentions, then an
 * attachments count and its elements. createFromParcel reads back in that same order. The layout
 * differs from PostContent, so a parcel written by one class cannot be read by the other's
 * creator.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.sdk.channels.base.network.BaseResponse

import com.google.gson.annotations.SerializedName

data class PostContentV2(
    @SerializedName("html") val html: String? = null,
    @SerializedName("linkContext") val linkContext: LinkContextV2? = null,
    @SerializedName("mentions") val mentions: List<Mention>? = null,
    @SerializedName("attachments") val attachments: List<Attachment> = emptyList(),
) : BaseResponse, Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(html)

        // A null link context writes only flag 0, so the reader skips LinkContextV2's creator.
        if (linkContext == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            linkContext.writeToParcel(out, flags)
        }

        if (mentions == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(mentions.size)
            mentions.forEach {
                it.writeToParcel(out, flags)
            }
        }

        // No presence flag here, matching the reader, which always reads a count. For example,
        // three attachments write 3 and then three records.
        out.writeInt(attachments.size)
        attachments.forEach {
            it.writeToParcel(out, flags)
        }
    }

    class Creator : Parcelable.Creator<PostContentV2> {
        override fun createFromParcel(parcel: Parcel): PostContentV2 {
            // Arguments read the parcel top to bottom, so their order must stay aligned with
            // writeToParcel.
            return PostContentV2(
                html = parcel.readString(),
                linkContext = if (parcel.readInt() != 0) LinkContextV2.CREATOR.createFromParcel(parcel) else null,
                mentions = if (parcel.readInt() != 0) ArrayList<Mention>().apply {
                    val size: Int = parcel.readInt()
                    for (i in 0 until size)
                        this.add(Mention.CREATOR.createFromParcel(parcel))
                } else null,
                attachments = ArrayList<Attachment>().apply {
                    val size: Int = parcel.readInt()
                    for (i in 0 until size)
                        this.add(Attachment.CREATOR.createFromParcel(parcel))
                }
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<PostContentV2>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PostContentV2> = PostContentV2.Creator()
    }

}
