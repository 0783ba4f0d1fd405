/*
 * Groups Items under a module that may also carry its own URLs and request headers, supports a
 * media-id lookup, and parcels itself with its items nested inline. containsMedia checks the
 * module's own id when it has URLs and otherwise the ids of its items. Gson fills the items field
 * from the JSON key "mediaItems". The Parcel layout is id, title, URLs, header block and item
 * block, read back in that order.
 */
package com.dratetia.aquila.media.audio.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class Module(
    val id: String,
    val title: String,
    val urls: List<String>?,
    val requestHeaders: Map<String, String>?,
    @field:SerializedName("mediaItems")
    val items: List<Item>?
) : Parcelable {

    /**
     * Counts items, giving 0 when items is null.
     */
    val itemCount: Int
        get() = items?.size ?: 0

    fun containsMedia(mediaId: String?): Boolean {
        if (mediaId == null) return false
        val thisId = id
        // When urls is null, items are compared by id directly, so a media id "m1::2" matches an
        // item with id "m1".
        if (urls != null) return matchesItemId(mediaId, thisId)
        // Null items gives null from the ?. call, and null == true is false.
        return items?.any { matchesItemId(mediaId, it.id) } == true
    }

    // A media id is "<itemId>::<suffix>"; only the part before the first "::" is compared.
    private fun matchesItemId(mediaId: String, itemId: String): Boolean {
        return mediaId.split("::")[0] == itemId
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeStringList(urls)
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
        // An empty item list is written as 1 then 0, so it reads back as an empty list rather than
        // null.
        if (items == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(items.size)
            for (s in items) {
                s.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<Module> {
        override fun createFromParcel(parcel: Parcel): Module {
            val gid = parcel.readString()!!
            val title = parcel.readString()!!
            val urls = parcel.createStringArrayList()
            val requestHeaders = if (parcel.readInt() != 0) {
                val hCount = parcel.readInt()
                val map = LinkedHashMap<String, String>(hCount)
                for (i in 0 until hCount) {
                    map[parcel.readString()!!] = parcel.readString()!!
                }
                map
            } else {
                null
            }
            val items = if (parcel.readInt() != 0) {
                val sCount = parcel.readInt()
                ArrayList<Item>(sCount).apply {
                    for (i in 0 until sCount) {
                        this += Item.createFromParcel(parcel)
                    }
                }
            } else {
                null
            }
            return Module(gid, title, urls, requestHeaders, items)
        }

        override fun newArray(size: Int): Array<Module?> = arrayOfNulls(size)
    }
}
