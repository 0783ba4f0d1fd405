/*
 * Holds a playlist's id, title, optional chapters and optional headers shared by all tracks, and
 * flattens it to an Android Parcel and back. writeToParcel and createFromParcel must handle fields
 * in the same order: id, title, a chapter block, then a header block. Each nullable block starts
 * with a 1/0 presence flag, then a count, then the entries. Chapters are written and read by
 * Chapter's own parcel methods.
 */
package com.dratetia.aquila.media.audio.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class AudioPlaylist(
    private val id: String,
    private val title: String,
    val chapters: List<Chapter>?,
    val requestHeadersForAllTracks: Map<String, String>?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        // Null is written as flag 0 alone. An empty list is written as 1 then 0 and comes back as
        // an empty list, not null.
        if (chapters == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(chapters.size)
            for (ch in chapters) {
                ch.writeToParcel(dest, flags)
            }
        }
        if (requestHeadersForAllTracks == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(requestHeadersForAllTracks.size)
            for ((k, v) in requestHeadersForAllTracks) {
                dest.writeString(k)
                dest.writeString(v)
            }
        }
    }

    /**
     * Naming the companion CREATOR lets Android find the creator as a static field when
     * unparceling.
     */
    companion object CREATOR : Parcelable.Creator<AudioPlaylist> {
        override fun createFromParcel(parcel: Parcel): AudioPlaylist {
            val gid = parcel.readString()!!
            val title = parcel.readString()!!
            val chapters = if (parcel.readInt() != 0) {
                val chCount = parcel.readInt()
                ArrayList<Chapter>(chCount).apply {
                    for (i in 0 until chCount) {
                        this += Chapter.createFromParcel(parcel)
                    }
                }
            } else {
                null
            }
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
            return AudioPlaylist(gid, title, chapters, requestHeaders)
        }

        override fun newArray(size: Int): Array<AudioPlaylist?> {
            return arrayOfNulls(size)
        }
    }
}
