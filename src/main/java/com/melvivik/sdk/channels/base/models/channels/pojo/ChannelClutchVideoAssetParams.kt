/*
 * Holds one video asset's parameters, including two extra flags that default to false, and moves
 * them across Android Parcel boundaries. writeToParcel writes each field in a fixed order, and
 * CREATOR.createFromParcel reads them back in exactly that order. Booleans travel as ints, 1 or 0,
 * and any nonzero value reads back as true. A null duration is written as flag 0 alone. A present
 * duration is written as flag 1 followed by the long. The asset can be shown only when all three
 * approval flags hold.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ChannelClutchVideoAssetParams(
    override val title: String,
    override val thumbnailUrl: String?,
    override val creatorId: String?,
    override val durationSec: Long?,
    override val isFree: Boolean,
    val url: String,
    val smeApproved: Boolean,
    val pmApproved: Boolean,
    val rnpApproved: Boolean,
    val requiresToObtainSignedUrl: Boolean = false,
    val isProCourse: Boolean = false
) : ChannelVideoBasicAssetParams(title, thumbnailUrl, creatorId, durationSec, isFree) {

    /**
     * The two extra flags play no part here. Example: all approvals true and isProCourse false
     * still give true.
     */
    override val canBeShowed = smeApproved && pmApproved && rnpApproved

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(title)
        writeString(thumbnailUrl)
        writeString(creatorId)
        // The reader checks this flag before deciding whether to read a long. Dropping it would
        // misalign every field after it.
        durationSec.let { d ->
            if (d == null) writeInt(0) else {
                writeInt(1)
                writeLong(d)
            }
        }
        writeInt(if (isFree) 1 else 0)
        writeString(url)
        writeInt(if (smeApproved) 1 else 0)
        writeInt(if (pmApproved) 1 else 0)
        writeInt(if (rnpApproved) 1 else 0)
        // These two flags come last, after the approval flags. createFromParcel reads them last
        // too, so both sides must keep this position.
        writeInt(if (requiresToObtainSignedUrl) 1 else 0)
        writeInt(if (isProCourse) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelClutchVideoAssetParams> = object : Parcelable.Creator<ChannelClutchVideoAssetParams> {
            // If title or url read back as null, the non-null assertions throw
            // NullPointerException.
            override fun createFromParcel(parcel: Parcel) = ChannelClutchVideoAssetParams(
                title = parcel.readString()!!,
                thumbnailUrl = parcel.readString(),
                creatorId = parcel.readString(),
                durationSec = parcel.readInt().let { t ->
                    if (t == 0) null else parcel.readLong()
                },
                isFree = parcel.readInt() != 0,
                url = parcel.readString()!!,
                smeApproved = parcel.readInt() != 0,
                pmApproved = parcel.readInt() != 0,
                rnpApproved = parcel.readInt() != 0,
                requiresToObtainSignedUrl = parcel.readInt() != 0,
                isProCourse = parcel.readInt() != 0
            )

            // Returns an array of nulls of the requested size.
            override fun newArray(size: Int): Array<ChannelClutchVideoAssetParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
