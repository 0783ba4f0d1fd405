/*
 * Holds a playlist (id, title, optional chapters, optional headers shared by all tracks, optional
 * session listener) and parcels it by hand. writeToParcel writes id and title, then chapters and
 * headers, each as a 1/0 flag, a size and the entries, and finally the listener through
 * writeParcelable. PlaylistDataCreator reads the same sequence back in that order. chapterCount
 * reports how many chapters there are and gives zero when chapters is null.
 */
package com.melvivik.audiobook.data.audio

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.melvivik.audiobook.media.exo.DLEMediaSessionListener

@SuppressLint("ParcelCreator")
data class DLEAudioPlaylistData(
        val id: String,
        val title: String,
        val chapters: List<DLEChapterData>? = null,
        val requestHeadersForAllTracks: Map<String, String>? = null,
        val dleMediaSessionListener: DLEMediaSessionListener? = null,
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(this.id)
    parcel.writeString(this.title)

    this.chapters?.let {
      parcel.writeInt(1)
      parcel.writeInt(it.size)

      // Chapter bytes come from DLEChapterData and are read back with DLEChapterData.CREATOR, so
      // the two formats must agree.
      it.forEach { chapter -> chapter.writeToParcel(parcel, flags) }
    }
            ?: parcel.writeInt(0)

    // Example: two headers become 1, 2, k1, v1, k2, v2; null becomes the single int 0.
    this.requestHeadersForAllTracks?.let {
      parcel.writeInt(1)
      parcel.writeInt(it.size)

      it.forEach { entry ->
        parcel.writeString(entry.key)
        parcel.writeString(entry.value)
      }
    }
            ?: parcel.writeInt(0)

    // writeParcelable records the listener's class name before its contents and writes a null
    // marker when the listener is null.
    parcel.writeParcelable(this.dleMediaSessionListener, flags)
  }

  override fun describeContents(): Int = 0

  val chapterCount: Int
    get() {
      // A null chapter list counts as 0, so callers need no null check.
      return this.chapters?.size ?: 0
    }

  class PlaylistDataCreator : Parcelable.Creator<DLEAudioPlaylistData> {
    override fun createFromParcel(parcel: Parcel): DLEAudioPlaylistData {
      val id = parcel.readString()
      val title = parcel.readString()

      // A flag of 0 gives null rather than an empty list, so the nullability written out is kept.
      val chapters =
              parcel.readInt().let { hasList ->
                if (hasList == 0) {
                  null
                } else {
                  val listSize = parcel.readInt()
                  val list = ArrayList<DLEChapterData>(listSize)
                  for (i in 0 until listSize) {
                    list.add(DLEChapterData.CREATOR.createFromParcel(parcel))
                  }
                  list
                }
              }

      // Entries are taken as read, without null checks.
      @Suppress("UNCHECKED_CAST")
      val requestHeadersForAllTracks =
              parcel.readInt().let { hasMap ->
                if (hasMap == 0) {
                  null
                } else {
                  val mapSize = parcel.readInt()
                  val map = LinkedHashMap<String?, String?>(mapSize)
                  for (i in 0 until mapSize) {
                    map[parcel.readString()] = parcel.readString()
                  }
                  map as Map<String, String>
                }
              }

      // This class's class loader is passed so the listener's class named in the parcel can be
      // resolved; null comes back when null was written.
      val dleMediaSessionListener =
              parcel.readParcelable<DLEMediaSessionListener>(
                      DLEAudioPlaylistData::class.java.classLoader
              )

      // A null id or title read from the parcel throws a NullPointerException here.
      return DLEAudioPlaylistData(
              id = id!!,
              title = title!!,
              chapters = chapters,
              requestHeadersForAllTracks = requestHeadersForAllTracks,
              dleMediaSessionListener = dleMediaSessionListener,
      )
    }

    override fun newArray(size: Int): Array<DLEAudioPlaylistData?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<DLEAudioPlaylistData> = PlaylistDataCreator()
  }
}
