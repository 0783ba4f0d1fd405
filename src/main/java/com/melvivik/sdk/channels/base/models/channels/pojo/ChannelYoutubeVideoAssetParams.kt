/*
 * Holds the parameters of a YouTube video asset and writes them to an Android Parcel by hand. When
 * videoId and thumbnailUrl are not passed, YoutubeUrlUtils derives them from url at construction.
 * canBeShowed combines three approval flags, and the true passed to the base class is fixed for
 * every instance. writeToParcel and CREATOR must handle the fields in exactly the same order.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.melvivik.sdk.channels.base.utils.url.YoutubeUrlUtils

@SuppressLint("ParcelCreator")
data class ChannelYoutubeVideoAssetParams(override val title: String,
                                          override val creatorId: String?,
                                          override val durationSec: Long?,
                                          val url: String,
                                          val smeApproved: Boolean,
                                          val pmApproved: Boolean,
                                          val rnpApproved: Boolean,
                                          val videoId: String? = YoutubeUrlUtils.generateVideoId(url),
                                          override val thumbnailUrl: String? = YoutubeUrlUtils.getThumbUrl(url)) :
        ChannelVideoBasicAssetParams(title, thumbnailUrl, creatorId, durationSec, true) {

    override fun describeContents(): Int = 0

    /**
     * This is true only when all three approvals are set. It is computed once at construction and
     * stored, not rechecked on each read.
     */
    override val canBeShowed: Boolean = smeApproved && pmApproved && rnpApproved

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(creatorId)
        // An int flag comes before the long so that null can be restored. For example, null writes
        // just 0, while 90 writes 1 and then 90.
        if (durationSec == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(durationSec)
        }
        out.writeString(url)
        out.writeInt(if (smeApproved) 1 else 0)
        out.writeInt(if (pmApproved) 1 else 0)
        out.writeInt(if (rnpApproved) 1 else 0)
        // Both derived values are written as stored. The reader then passes them explicitly, so
        // the url defaults are not recomputed after a round trip.
        out.writeString(videoId)
        out.writeString(thumbnailUrl)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ChannelYoutubeVideoAssetParams> {
            override fun createFromParcel(parcel: Parcel): ChannelYoutubeVideoAssetParams {
                // Reads follow the write order exactly. The !! on title and url throws if the
                // parcel holds null there.
                return ChannelYoutubeVideoAssetParams(
                    parcel.readString()!!,
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ChannelYoutubeVideoAssetParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
