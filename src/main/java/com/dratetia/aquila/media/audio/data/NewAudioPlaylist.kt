/*
 * Holds a playlist with a nullable id and title, a mutable list of NewAudioPlaylistItem, a total
 * duration and optional headers for every track, and parcels it. The item list is typed non-null,
 * so it is written as a bare count followed by each item, with no presence flag. Reading mirrors
 * writing exactly, so each item's creator must consume what its writeToParcel wrote before the
 * duration long is read.
 */
package com.dratetia.aquila.media.audio.data

import android.os.Parcel
import android.os.Parcelable

data class NewAudioPlaylist(
    val id: String?,
    private val title: String?,
    var playlistItemList: ArrayList<NewAudioPlaylistItem>,
    private val totalDuration: Long,
    val requestHeadersForAllTracks: Map<String, String>?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The nullable id and title are written as they are and read without !!, so a null
        // survives the round trip.
        dest.writeString(id)
        dest.writeString(title)
        dest.writeInt(playlistItemList.size)
        for (i in playlistItemList) {
            i.writeToParcel(dest, flags)
        }
        // The duration is written after all items. Changing this order on only one side shifts
        // every later read.
        dest.writeLong(totalDuration)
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

    companion object CREATOR : Parcelable.Creator<NewAudioPlaylist> {

        override fun createFromParcel(parcel: Parcel): NewAudioPlaylist {
            val id = parcel.readString()
            val title = parcel.readString()
            val itemCount = parcel.readInt()
            val playlistItemList = ArrayList<NewAudioPlaylistItem>(itemCount)
            for (i in 0 until itemCount) {
                playlistItemList += NewAudioPlaylistItem.CREATOR.createFromParcel(parcel)
            }
            val totalDuration = parcel.readLong()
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
            return NewAudioPlaylist(id, title, playlistItemList, totalDuration, requestHeaders)
        }

        override fun newArray(size: Int): Array<NewAudioPlaylist?> {
            return arrayOfNulls(size)
        }
    }

}
