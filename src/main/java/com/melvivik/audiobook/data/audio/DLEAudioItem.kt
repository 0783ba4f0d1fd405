/*
 * Describes a playable audio item by id, title, an optional list of URLs and optional request
 * headers, and flattens it into a Parcel. createFromParcel reads the fields back in the same
 * sequence that writeToParcel writes them.
 */
package com.melvivik.audiobook.data.audio

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class DLEAudioItem(
    val id: String,
    val title: String,
    val urls: List<String>? = null,
    val requestHeaders: Map<String, String>? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeStringList(urls)
        // A flag of 0 or 1 separates null headers from an empty map. For example, {"A": "1"} is
        // written as 1, 1, "A", "1".
        if (requestHeaders == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(requestHeaders.size)
            requestHeaders.forEach { entry: Map.Entry<String, String> ->
                parcel.writeString(entry.key)
                parcel.writeString(entry.value)
            }
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DLEAudioItem> {
            override fun createFromParcel(parcel: Parcel): DLEAudioItem {
                // The id and title are always written from non-null values, so !! holds for
                // parcels written by this class; any other parcel throws here.
                val id = parcel.readString()!!
                val title = parcel.readString()!!
                // This pairs with writeStringList, so a null list comes back as null, not as an
                // empty list.
                val urls = parcel.createStringArrayList()
                val requestHeaders = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    // LinkedHashMap keeps the headers in the order they were written.
                    LinkedHashMap<String, String>(size).also { map ->
                        repeat(size) {
                            map[parcel.readString()!!] = parcel.readString()!!
                        }
                    }
                }
                return DLEAudioItem(
                    id,
                    title,
                    urls,
                    requestHeaders
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<DLEAudioItem>(size)
        }
    }
}
