/*
 * Carries a post's body (HTML, optional video, link context, mentions and attachments), filled by
 * Gson from JSON and passed between Android components through Parcel. writeToParcel and
 * Creator.createFromParcel must stay in lockstep. Each nullable object gets an int flag before its
 * data, 0 for null and 1 for present. Lists are written as a count followed by each element's own
 * parcel data. Any change to field order on one side must be mirrored on the other, or later reads
 * will consume the wrong bytes.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.sdk.channels.base.network.BaseResponse

import com.google.gson.annotations.SerializedName

data class PostContent(
    @SerializedName("html") val html: String? = null,
    @SerializedName("video") val video: PostContentVideo? = null,
    @SerializedName("linkContext") val linkContext: LinkContext? = null,
    @SerializedName("mentions") val mentions: List<Mention>? = null,
    val attachments: List<Attachment> = emptyList()
) : BaseResponse, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(html)

        // A 0 flag marks a missing video, and the reader checks readInt() != 0 before calling
        // PostContentVideo's creator.
        if (video == null) out.writeInt(0)
        else {
            out.writeInt(1)
            video.writeToParcel(out, flags)
        }

        if (linkContext == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            linkContext.writeToParcel(out, flags)
        }

        // When mentions are present, two ints come first: the flag 1, then the size. For example,
        // two mentions write 1, 2, then each mention's data, while null writes only 0.
        if (mentions == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(mentions.size)
            mentions.forEach {
                it.writeToParcel(out, flags)
            }
        }

        // Attachments are never null, so they are written without a presence flag.
        out.writeInt(attachments.size)
        attachments.forEach {
            it.writeToParcel(out, flags)
        }
    }

    class Creator : Parcelable.Creator<PostContent> {
        /**
         * Named arguments are evaluated in the order written at the call site, so this argument
         * order is the read order and must match writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): PostContent {
            return PostContent(
                html = parcel.readString(),
                video = if (parcel.readInt() != 0) PostContentVideo.CREATOR.createFromParcel(parcel) else null,
                linkContext = if (parcel.readInt() != 0) LinkContext.CREATOR.createFromParcel(parcel) else null,
                mentions = if (parcel.readInt() != 0) ArrayList<Mention>().apply {
                    val size: Int = parcel.readInt()
                    for (i in 0 until size) {
                        this.add(Mention.CREATOR.createFromParcel(parcel))
                    }
                } else null,
                attachments = ArrayList<Attachment>().apply {
                    val size: Int = parcel.readInt()
                    for (i in 0 until size) {
                        this.add(Attachment.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<PostContent>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PostContent> = PostContent.Creator()
    }

}
