/*
 * Describes one selectable option, with a category, language and position, and moves it across
 * Android parcels.
 */
package com.dratetia.aquila.media.video

import android.os.Parcel
import android.os.Parcelable

data class VideoSettingsOption(
    val category: String,
    val title: String,
    val lang: String,
    var isSelected: Boolean = false,
    val position: Int = 0
) : Parcelable {

    /**
     * The write order of category, title, lang, selection flag and position must match the reads
     * in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(category)
        parcel.writeString(title)
        parcel.writeString(lang)
        // The current value of the mutable isSelected is what gets written.
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeInt(position)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoSettingsOption> {
        override fun createFromParcel(parcel: Parcel): VideoSettingsOption {
            // All three strings are cast to non-null, so they must have been written as non-null
            // values.
            return VideoSettingsOption(
                parcel.readString() as String,
                parcel.readString() as String,
                parcel.readString() as String,
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<VideoSettingsOption?> {
            return arrayOfNulls(size)
        }
    }
}
