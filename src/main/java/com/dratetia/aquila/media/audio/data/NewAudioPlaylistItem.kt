/*
 * Describes one entry of an audio playlist: its id, title, optional source urls and request
 * headers, due date, playback position against total length, and highlight, listened and assigned
 * flags. Items pass between components as Parcelables. writeToParcel lays the fields out in a
 * fixed order, and the companion CREATOR reads them back in that same order, so any added field
 * must go into both at the same position. containsMedia lets callers ask whether a media id
 * belongs to this item.
 */
package com.dratetia.aquila.media.audio.data

import android.os.Parcel
import android.os.Parcelable

data class NewAudioPlaylistItem (
    val id: String,
    val title: String,
    val urls: List<String>?,
    val dueDate: String?,
    var currentDuration: Long,
    val totalDuration: Long,
    var isHighlight: Boolean,
    var isListened: Boolean,
    val isAssigned: Boolean,
    val requestHeaders: Map<String, String>?
): Parcelable{
    /**
     * Compares all ten constructor fields, including the mutable position and flags, so two items
     * with the same id stop being equal once one's currentDuration or isListened changes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewAudioPlaylistItem) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (urls != other.urls) return false
        if (dueDate != other.dueDate) return false
        if (currentDuration != other.currentDuration) return false
        if (totalDuration != other.totalDuration) return false
        if (isHighlight != other.isHighlight) return false
        if (isListened != other.isListened) return false
        if (isAssigned != other.isAssigned) return false
        if (requestHeaders != other.requestHeaders) return false

        return true
    }

    /**
     * Combines the same fields as equals with the usual 31 multiplier, so equal items hash alike;
     * a null urls, dueDate or requestHeaders adds 0, and each flag adds 1 or 0. Because mutable
     * fields feed the hash, an item used as a key in a hash-based set or map should not have them
     * changed while it is stored.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (urls?.hashCode() ?: 0)
        result = 31 * result + (dueDate?.hashCode() ?: 0)
        result = 31 * result + currentDuration.hashCode()
        result = 31 * result + totalDuration.hashCode()
        result = 31 * result + (if (isHighlight) 1 else 0)
        result = 31 * result + (if (isListened) 1 else 0)
        result = 31 * result + (if (isAssigned) 1 else 0)
        result = 31 * result + (requestHeaders?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeStringList(urls)
        parcel.writeString(dueDate)
        parcel.writeLong(currentDuration)
        parcel.writeLong(totalDuration)
        // Booleans are written as the ints 1 or 0 and read back with != 0.
        parcel.writeInt(if (isHighlight) 1 else 0)
        parcel.writeInt(if (isListened) 1 else 0)
        parcel.writeInt(if (isAssigned) 1 else 0)

        // A leading 0 or 1 keeps null apart from an empty map. A present map follows as its size
        // and then alternating key and value strings, e.g. {"k": "v"} becomes 1, 1, "k", "v".
        if (requestHeaders == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(requestHeaders.size)
            for ((key, value) in requestHeaders) {
                parcel.writeString(key)
                parcel.writeString(value)
            }
        }
    }

    companion object {

        @field:JvmField
        val CREATOR: Parcelable.Creator<NewAudioPlaylistItem> = NewAudioPlaylistItemCreator()

        class NewAudioPlaylistItemCreator : Parcelable.Creator<NewAudioPlaylistItem> {
            override fun createFromParcel(parcel: Parcel): NewAudioPlaylistItem {
                // Kotlin evaluates the arguments left to right, so each read consumes the value
                // written at the matching position; the !! on id and title throws if those slots
                // held null.
                return NewAudioPlaylistItem(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.createStringArrayList(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else {
                        val size = parcel.readInt()
                        // LinkedHashMap keeps the headers in the order they were written.
                        val map = LinkedHashMap<String?, String?>(size)
                        for (i in 0 until size) {
                            val key = parcel.readString()
                            val value = parcel.readString()
                            map[key] = value
                        }
                        @Suppress("UNCHECKED_CAST")
                        val headers = map as Map<String, String>
                        headers
                    }
                )
            }

            override fun newArray(size: Int): Array<NewAudioPlaylistItem?> {

                return arrayOfNulls(size)
            }
        }
    }

    // The item id is the part of the media id before the first "::".
    private fun matchesItemId(mediaId: String, itemId: String): Boolean{
        return mediaId.split("::")[0] == itemId
    }

    /**
     * Returns false for a null mediaId or an item without urls. Otherwise it compares the id
     * prefix: with id "a1", the media id "a1::3" matches and "a2::3" does not, and a media id
     * without "::" must equal the id entirely.
     */
    fun containsMedia(mediaId: String?): Boolean{
        mediaId ?: return false
        return if(urls == null){
            false
        } else {
            matchesItemId(mediaId, id)
        }
    }

}
