/*
 * Holds one audiobook chapter, decides whether a media ID belongs to it, and round-trips it
 * through a Parcel. containsMedia matches the ID against the chapter id when urls is set, and
 * otherwise asks each module in turn. writeToParcel and the private Parcel constructor must keep
 * the same field order: id, title, url list, then a presence flag and content for headers, then
 * for modules. CREATOR hands parcels to ChapterDataCreator, which calls that constructor.
 */
package com.melvivik.audiobook.data.audio

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.NonNull

/**
 * Data class that is used to represent one chapter of an audiobook.
 * @param id Unique ID string.
 * @param title Title of the individual chapter.
 * @param urls Optional list of URLs of the chapter.
 * @param requestHeaders Optional map of request headers.
 * @param modules List of audio modules related to the chapter.
 */
@SuppressLint("ParcelCreator")
class DLEChapterData(
    @param:NonNull val id: String,
    @param:NonNull val title: String,
    val urls: List<String>? = null,
    val requestHeaders: Map<String, String>? = null,
    val modules: List<DLEAudioModule>? = null
) : Parcelable {

    /**
     * Check whether or not the chapter contains the track
     * @param mediaId The media ID associated with the chapter
     */
    fun containsMedia(mediaId: String?): Boolean {
        if (mediaId == null)
            return false

        // When urls is non-null the modules are never consulted, even if present; only the chapter
        // id is compared.
        if (urls != null)
                return matchesItemId(mediaId, this.id)

        if (modules == null)
            return false

        // Returns on the first module that reports the ID, so an empty module list yields false.
        modules.forEach {
            if (it.hasMediaItem(mediaId))
                return true
        }

        return false
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(id)
            writeString(title)
            this.writeStringList(urls)

            // A 0/1 flag precedes the map so the reader can tell null apart from an empty map; the
            // entry count follows the flag.
            if (requestHeaders == null) {
                writeInt(0)
            }
            else {
                writeInt(1)
                writeInt(requestHeaders.size)
                for ((key, value) in requestHeaders) {
                    writeString(key)
                    writeString(value)
                }
            }

            if (modules == null) {
                writeInt(0)
            }
            else {
                writeInt(1)
                writeInt(modules.size)
                // Each module writes itself inline here, and the reader rebuilds them in the same
                // sequence with DLEAudioModule.CREATOR.
                modules.forEach {
                    it.writeToParcel(this, flags)
                }
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DLEChapterData) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (urls != other.urls) return false
        if (requestHeaders != other.requestHeaders) return false
        if (modules != other.modules) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (urls?.hashCode() ?: 0)
        result = 31 * result + (requestHeaders?.hashCode() ?: 0)
        result = 31 * result + (modules?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DLEChapterData(id=$id, title=$title, urls=$urls, requestHeaders=$requestHeaders, modules=$modules)"
    }


    /**
     * Reads fields in exactly the order writeToParcel wrote them; any change to one side shifts
     * every later read.
     */
    private constructor(parcel: Parcel) : this(
            id = parcel.readString()!!,
            title = parcel.readString()!!,
            urls = parcel.createStringArrayList(),
            requestHeaders = if (parcel.readInt() == 0) {
                null
            } else {
                val size: Int = parcel.readInt()
                // LinkedHashMap restores the headers in the order they were written.
                LinkedHashMap<String, String>(size).apply {
                    repeat(size) {
                        set(parcel.readString()!!, parcel.readString()!!)
                    }
                }
            },
            modules = if (parcel.readInt() == 0) {
                null
            } else {
                val size: Int = parcel.readInt()
                ArrayList<DLEAudioModule>(size).apply {
                    repeat(size) {
                        add(DLEAudioModule.CREATOR.createFromParcel(parcel))
                    }
                }
            }
    )


    /**
     * Compares only the text before the first "::": "ch1::3" yields "ch1" and matches id "ch1",
     * and an ID with no separator is compared whole.
     */
    private fun matchesItemId(mediaId: String, itemId: String): Boolean {
        return mediaId.split("::")[0] == itemId
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DLEChapterData> = ChapterDataCreator()
    }

    class ChapterDataCreator : Parcelable.Creator<DLEChapterData> {
        override fun createFromParcel(source: Parcel): DLEChapterData = DLEChapterData(source)

        override fun newArray(size: Int): Array<DLEChapterData?> = arrayOfNulls(size)
    }
}
