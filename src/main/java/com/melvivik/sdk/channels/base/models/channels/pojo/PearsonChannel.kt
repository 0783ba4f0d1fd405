/*
 * Flattens a channel with its details, three keyed collections and optional globals into an
 * Android Parcel, then rebuilds it. writeToParcel emits the fields in a fixed order, and
 * Creator.createFromParcel reads them back in exactly that order. Each nested object is handled by
 * its own writeToParcel and CREATOR. Each map is sent as a count followed by key/value pairs, and
 * globals is preceded by a presence flag.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.os.Parcel
import android.os.Parcelable

data class PearsonChannel(
    val id: String,
    val details: ChannelDetails,
    val assets: Map<String, ChannelAsset>,
    val topics: Map<String, ChannelTopic>,
    val tocs: Map<String, ChannelToc>,
    val globals: ChannelGlobals?
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        details.writeToParcel(parcel, flags)
        // The size prefix tells the reader how many pairs to consume. For example, two assets
        // write 2, then key, asset, key, asset.
        parcel.writeInt(assets.size)
        for ((key, value) in assets) {
            parcel.writeString(key)
            value.writeToParcel(parcel, flags)
        }
        parcel.writeInt(topics.size)
        for ((key, value) in topics) {
            parcel.writeString(key)
            value.writeToParcel(parcel, flags)
        }
        parcel.writeInt(tocs.size)
        for ((key, value) in tocs) {
            parcel.writeString(key)
            value.writeToParcel(parcel, flags)
        }
        // Writes 0 or 1 as a presence marker so the reader knows whether a ChannelGlobals follows,
        // since the nullable field has no other way to signal absence.
        if (globals == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            globals.writeToParcel(parcel, flags)
        }
    }

    class Creator : Parcelable.Creator<PearsonChannel> {
        override fun createFromParcel(parcel: Parcel): PearsonChannel {
            // `!!` throws if the parcel holds a null string at this position.
            val id = parcel.readString()!!
            val details = ChannelDetails.CREATOR.createFromParcel(parcel)
            val assetsCount = parcel.readInt()
            // LinkedHashMap keeps entries in the order they were read, which matches the source
            // map's iteration order at write time.
            val assets = LinkedHashMap<String, ChannelAsset>(assetsCount)
            for (i in 0 until assetsCount) {
                val k = parcel.readString()!!
                val v = ChannelAsset.CREATOR.createFromParcel(parcel)
                assets[k] = v
            }
            val topicCount = parcel.readInt()
            val topics = LinkedHashMap<String, ChannelTopic>(topicCount)
            for (i in 0 until topicCount) {
                val k = parcel.readString()!!
                val v = ChannelTopic.CREATOR.createFromParcel(parcel)
                topics[k] = v
            }
            val tocsCount = parcel.readInt()
            val tocs = LinkedHashMap<String, ChannelToc>(tocsCount)
            for (i in 0 until tocsCount) {
                val k = parcel.readString()!!
                val v = ChannelToc.CREATOR.createFromParcel(parcel)
                tocs[k] = v
            }
            val hasGlobals = parcel.readInt() != 0
            val globals = if (hasGlobals) ChannelGlobals.CREATOR.createFromParcel(parcel) else null
            return PearsonChannel(id, details, assets, topics, tocs, globals)
        }

        override fun newArray(size: Int): Array<PearsonChannel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PearsonChannel> = Creator()
    }
}
