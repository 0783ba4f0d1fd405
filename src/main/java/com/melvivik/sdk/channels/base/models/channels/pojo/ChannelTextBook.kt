/*
 * Describes a textbook entry and writes all eleven fields to a parcel as strings in declaration
 * order. createFromParcel reads them back by position, so adding, removing or reordering a field
 * means changing both methods together.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.os.Parcel
import android.os.Parcelable

data class ChannelTextBook(
    val id: String = "",
    val tocId: String = "",
    val title: String = "",
    val seoUrl: String? = null,
    val author: String? = null,
    val edition: String? = null,
    val publisher: String? = null,
    val ordinalizedEdition: String? = null,
    val description: String? = null,
    val thumb: String? = null,
    val isbn: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ChannelTextBook> {
        override fun createFromParcel(parcel: Parcel): ChannelTextBook {
            // The first three strings are read with !!, which relies on writeToParcel having
            // written a non-null id, tocId and title. The other eight may come back null.
            return ChannelTextBook(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ChannelTextBook?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(id)
            writeString(tocId)
            writeString(title)
            writeString(seoUrl)
            writeString(author)
            writeString(edition)
            writeString(publisher)
            writeString(ordinalizedEdition)
            writeString(description)
            writeString(thumb)
            // isbn is written last and has no default, so direct construction must always supply
            // it, even as null.
            writeString(isbn)
        }
    }
}
