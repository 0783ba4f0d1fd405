/*
 * Holds one settings row's display data and moves it across Android parcels field by field.
 */
package com.dratetia.aquila.media.video

import android.os.Parcel
import android.os.Parcelable

data class VideoSettings(
    val title: String,
    val selectionOption: String? = null,
    val isChecked: Boolean = false,
    val icon: Int,
    val isEnabled: Boolean = true,
) : Parcelable {

    /**
     * Fields are written in declaration order, with booleans as 1 or 0; createFromParcel must read
     * them back in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(selectionOption)
        parcel.writeInt(if (isChecked) 1 else 0)
        parcel.writeInt(icon)
        parcel.writeInt(if (isEnabled) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoSettings> {
        override fun createFromParcel(parcel: Parcel): VideoSettings {
            // The title is cast to non-null, while selectionOption may return null; any nonzero
            // int reads back as true.
            return VideoSettings(
                parcel.readString() as String,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<VideoSettings?> {
            return arrayOfNulls(size)
        }
    }
}
