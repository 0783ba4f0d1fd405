/*
 * Holds a section's name, description, time stamps and selection flag. Gson reads it from JSON,
 * taking the time stamps from the "timestamps" key, and it is passed between Android components as
 * a Parcelable.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * A named section with a description and its time stamps.
 */
data class Section(
    val name: String?,
    val description: String?,
    @SerializedName("timestamps") val timeStamps: List<String>?,
    var isSelected: Boolean = false
) : Parcelable {
    /**
     * Fields are written in declaration order, with the flag stored as 1 or 0. createFromParcel
     * must read them back in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeStringList(timeStamps)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Section> {
            override fun createFromParcel(parcel: Parcel): Section =
                Section(parcel.readString(), parcel.readString(), parcel.createStringArrayList(), parcel.readInt() != 0)

            override fun newArray(size: Int): Array<Section?> {
                return arrayOfNulls(size)
            }
        }
    }
}
