/*
 * Describes a single playable item by id, title, optional URLs and optional request headers, and
 * copies it to and from an Android Parcel. The reader mirrors the writer field for field, so
 * Module can write its items inline and read them back with Item.createFromParcel.
 */
package com.dratetia.aquila.media.audio.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Item(
    val id: String,
    val title: String,
    val urls: List<String>?,
    val requestHeaders: Map<String, String>?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeStringList(urls)
        // Headers are written as a 1/0 presence flag, a count and key/value pairs, so a map {"A":
        // "x"} becomes 1, 1, "A", "x".
        if (requestHeaders == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(requestHeaders.size)
            for ((k, v) in requestHeaders) {
                dest.writeString(k)
                dest.writeString(v)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<Item> {
        override fun createFromParcel(parcel: Parcel): Item {
            val gid = parcel.readString()!!
            val title = parcel.readString()!!
            val urls = parcel.createStringArrayList()
            val requestHeaders = if (parcel.readInt() != 0) {
                val hCount = parcel.readInt()
                val map = LinkedHashMap<String, String>(hCount)
                // readString()!! throws if a key or value comes back null.
                for (i in 0 until hCount) {
                    map[parcel.readString()!!] = parcel.readString()!!
                }
                map
            } else {
                null
            }
            return Item(gid, title, urls, requestHeaders)
        }

        override fun newArray(size: Int): Array<Item?> = arrayOfNulls(size)
    }
}
