/*
 * Describes a video asset with three approval flags, derives from them whether it can be shown,
 * and serializes itself to an Android Parcel by hand. writeToParcel and Creator.createFromParcel
 * must write and read the same fields in the same order and encoding, and CREATOR exposes the
 * Creator to the parcel machinery.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel

@SuppressLint("ParcelCreator")
data class ChannelPearsonVideoAssetParams(
    override val title: String,
    override val thumbnailUrl: String?,
    override val creatorId: String?,
    override val durationSec: Long?,
    override val isFree: Boolean,
    val url: String,
    val smeApproved: Boolean,
    val pmApproved: Boolean,
    val rnpApproved: Boolean,
) : ChannelVideoBasicAssetParams(title, thumbnailUrl, creatorId, durationSec, isFree) {

    /**
     * True only when all three approvals are true; it is not written to the parcel but recomputed
     * from the restored flags.
     */
    @IgnoredOnParcel
    override val canBeShowed: Boolean = smeApproved && pmApproved && rnpApproved

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(thumbnailUrl)
        out.writeString(creatorId)
        // A nullable duration is written as a marker int, 0 for null, otherwise 1 followed by the
        // long; 90 writes 1 then 90.
        durationSec?.also {
            out.writeInt(1)
            out.writeLong(it)
        } ?: run { out.writeInt(0) }
        // Booleans are stored as 1 or 0, and the reader treats any nonzero int as true.
        out.writeInt(if (isFree) 1 else 0)
        out.writeString(url)
        out.writeInt(if (smeApproved) 1 else 0)
        out.writeInt(if (pmApproved) 1 else 0)
        out.writeInt(if (rnpApproved) 1 else 0)
    }

    class Creator : Parcelable.Creator<ChannelPearsonVideoAssetParams> {
        override fun createFromParcel(parcel: Parcel): ChannelPearsonVideoAssetParams {
            // Argument order mirrors writeToParcel; title and url are read with !!, so a null
            // string there throws.
            return ChannelPearsonVideoAssetParams(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readInt() != 0, parcel.readString()!!,
                parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<ChannelPearsonVideoAssetParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelPearsonVideoAssetParams> = Creator()
    }

}
