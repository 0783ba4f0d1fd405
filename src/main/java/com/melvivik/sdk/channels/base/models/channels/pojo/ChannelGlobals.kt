/*
 * Wraps a map of string keys to ChannelCreator values so it can cross a Parcel: writeToParcel
 * emits the entry count and then each key followed by its creator, and CREATOR reads them back in
 * that same order.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.os.Parcel
import android.os.Parcelable

import java.util.LinkedHashMap

data class ChannelGlobals(val creators: Map<String, ChannelCreator>) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(creators.size)
        creators.forEach {
            writeString(it.key)
            it.value.writeToParcel(this, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<ChannelGlobals> {

        override fun createFromParcel(source: Parcel): ChannelGlobals = with(source) {
            val size = readInt()
            // LinkedHashMap keeps entries in the order they were read, so iteration after a round
            // trip matches the order the map was written in.
            val creator = LinkedHashMap<String, ChannelCreator>(size)
            for (i in 0 until size) {
                // A null key in the parcel throws NullPointerException through !!.
                creator[readString()!!] = ChannelCreator.CREATOR.createFromParcel(this)
            }
            ChannelGlobals(creator)
        }

        override fun newArray(size: Int): Array<ChannelGlobals?> = arrayOfNulls(size)
    }
}
