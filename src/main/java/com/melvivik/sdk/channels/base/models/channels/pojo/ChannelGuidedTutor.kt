/*
 * Parcelable tutor record with four required strings and two flags; createFromParcel reads the
 * fields in exactly the order writeToParcel writes them.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.os.Parcel
import android.os.Parcelable

data class ChannelGuidedTutor(

    val id: String,
    val name: String,
    val seoUrl: String,
    val thumb: String,
    val active: Boolean,
    val default: Boolean

) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(id)
            writeString(name)
            writeString(seoUrl)
            writeString(thumb)
            // Booleans travel as ints: compareTo(false) yields 1 for true and 0 for false, and the
            // reader treats any nonzero value as true.
            writeInt((active.compareTo(false)))
            writeInt((default.compareTo(false)))
        }
    }

    companion object CREATOR : Parcelable.Creator<ChannelGuidedTutor> {
        override fun createFromParcel(parcel: Parcel): ChannelGuidedTutor {
            return parcel.run {
                ChannelGuidedTutor(
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readInt() != 0,
                    readInt() != 0
                )
            }
        }

        override fun newArray(size: Int): Array<ChannelGuidedTutor?> = arrayOfNulls(size)
    }

}
