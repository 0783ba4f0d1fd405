/*
 * A parcelable audio description track made of language, label and source strings. writeToParcel
 * and createFromParcel use the same field order, so the values come back in their original places.
 */
package com.dratetia.aquila.media.gallery.data

import android.os.Parcel
import android.os.Parcelable

data class AudioDescription(val lang: String, val label: String, val src: String): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(lang)
        parcel.writeString(label)
        parcel.writeString(src)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AudioDescription> {
        override fun createFromParcel(parcel: Parcel): AudioDescription {
            // The strings are read in the order they were written. A null read back throws here
            // instead of producing a record with a null field.
            return AudioDescription(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AudioDescription?> {
            return arrayOfNulls(size)
        }
    }
}
