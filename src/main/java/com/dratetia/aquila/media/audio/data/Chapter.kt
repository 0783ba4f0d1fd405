/*
 * Models a chapter that either points to its own URLs or groups Modules, with optional request
 * headers, and parcels the whole tree. containsMedia answers whether a media id belongs here: a
 * chapter with URLs is matched on its own id, and otherwise the question is passed to each module.
 * The parcel order is id, title, URL list, header block, module block, and createFromParcel reads
 * in exactly that order.
 */
package com.dratetia.aquila.media.audio.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Chapter(
    val id: String,
    val title: String,
    val urls: List<String>?,
    val requestHeaders: Map<String, String>?,
    val modules: List<Module>?
) : Parcelable {

    /**
     * Counts modules, giving 0 when modules is null.
     */
    val moduleCount: Int
        get() = modules?.size ?: 0

    fun containsMedia(mediaId: String?): Boolean {
        if (mediaId == null) return false
        val thisId = id
        // Non-null urls means the chapter is matched on its own id and its modules are not
        // checked. For example, id "c1" matches "c1::3" but not "c2::3".
        if (urls != null) return matchesMediaId(mediaId, thisId)
        // With null modules the ?. call yields null, and null == true gives false.
        return modules?.any { it.containsMedia(mediaId) } == true
    }

    // A media id is "<itemId>::<suffix>"; only the part before the first "::" is compared.
    private fun matchesMediaId(mediaId: String, itemId: String): Boolean {
        return mediaId.split("::")[0] == itemId
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        // writeStringList writes a -1 length for null, which createStringArrayList turns back into
        // null.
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
        if (modules == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(modules.size)
            for (s in modules) {
                s.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<Chapter> {
        override fun createFromParcel(parcel: Parcel): Chapter {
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
            val modules = if (parcel.readInt() != 0) {
                val sCount = parcel.readInt()
                ArrayList<Module>(sCount).apply {
                    for (i in 0 until sCount) {
                        this += Module.createFromParcel(parcel)
                    }
                }
            } else {
                null
            }
            return Chapter(gid, title, urls, requestHeaders, modules)
        }

        override fun newArray(size: Int): Array<Chapter?> = arrayOfNulls(size)
    }
}
