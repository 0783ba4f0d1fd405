/*
 * Holds one audio module (id, title, optional URL list, optional request headers and optional
 * items) and copies it into and out of an Android Parcel by hand. writeToParcel puts down id,
 * title and urls, then each nullable map or list as an int flag (1 present, 0 null), a size and
 * the entries; AudioModuleCreator reads the same sequence back, so the two must change together.
 * hasMediaItem compares the part of a media id before "::" with the module id when urls is set,
 * and with the ids of the items otherwise.
 */
package com.melvivik.audiobook.data.audio

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class DLEAudioModule(
    val id: String,
    val title: String,
    val urls: List<String>? = null,
    val requestHeaders: Map<String, String>? = null,
    @field:SerializedName("mediaItems")
    val items: List<DLEAudioItem>? = null
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(this.id)
    parcel.writeString(this.title)
    // A null list is written as a length of -1, which createStringArrayList turns back into null.
    parcel.writeStringList(this.urls)

    // Example: {"Auth": "x"} becomes 1, 1, "Auth", "x", and a null map is the single int 0.
    this.requestHeaders?.let {
      parcel.writeInt(1)
      parcel.writeInt(it.size)

      it.forEach { entry ->
        parcel.writeString(entry.key)
        parcel.writeString(entry.value)
      }
    } ?: parcel.writeInt(0)

    this.items?.let {
      parcel.writeInt(1)
      parcel.writeInt(it.size)

      // Item bytes come from DLEAudioItem itself, and the reader parses them with
      // DLEAudioItem.CREATOR, so those two must stay in step.
      it.forEach { item -> item.writeToParcel(parcel, flags) }
    } ?: parcel.writeInt(0)
  }

  override fun describeContents(): Int = 0

  /**
   * Examples: urls set and id "m1" makes "m1::3" true; urls null with item ids "a" and "b" makes
   * "b::0" true; null items or no match gives false.
   */
  fun hasMediaItem(mediaId: String?): Boolean {
    return if (mediaId == null) {
      false
    } else if (urls != null) {
      matchesItemId(mediaId, this.id)
    } else {
      items?.firstOrNull { matchesItemId(mediaId, it.id) } != null
    }
  }

  // A media id starts with the item id, followed by "::" and further parts.
  private fun matchesItemId(mediaId: String, itemId: String): Boolean {
    // Without "::" the whole id is the prefix, so "m1" matches the item id "m1".
    val mediaIdPrefix = mediaId.split("::")[0]
    return mediaIdPrefix == itemId
  }

  class AudioModuleCreator : Parcelable.Creator<DLEAudioModule> {
    override fun createFromParcel(parcel: Parcel): DLEAudioModule {
      // The read order must match writeToParcel exactly; one missed or extra read shifts every
      // later field.
      val id = parcel.readString()
      val title = parcel.readString()
      val urls = parcel.createStringArrayList()

      // Entries are taken as read, without null checks.
      @Suppress("UNCHECKED_CAST")
      val requestHeaders = parcel.readInt().let { hasMap ->
        if (hasMap == 0) {
          null
        } else {
          val mapSize = parcel.readInt()
          // LinkedHashMap keeps the entries in the order they were written.
          val map = LinkedHashMap<String?, String?>(mapSize)
          for (i in 0 until mapSize) {
            map[parcel.readString()] = parcel.readString()
          }
          map as Map<String, String>
        }
      }

      val items = parcel.readInt().let { hasList ->
        if (hasList != 0) {
          val listSize = parcel.readInt()
          val list = ArrayList<DLEAudioItem>(listSize)
          for (i in 0 until listSize) {
            list.add(DLEAudioItem.CREATOR.createFromParcel(parcel))
          }
          list
        } else {
          null
        }
      }

      // A null id or title read from the parcel throws a NullPointerException here.
      return DLEAudioModule(id!!, title!!, urls, requestHeaders, items)
    }

    override fun newArray(size: Int): Array<DLEAudioModule?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<DLEAudioModule> = AudioModuleCreator()
  }
}
