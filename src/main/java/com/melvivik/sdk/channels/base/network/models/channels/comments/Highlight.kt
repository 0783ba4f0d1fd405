/*
 * Describes a typed highlight with optional content, mapped from JSON and passed through parcels.
 * writeToParcel writes the type, then a flag telling whether content follows. Creator reads in
 * that same order and hands the content part to Content's creator.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Highlight(
    @SerializedName("type")
    val type: String,

    @SerializedName("content")
    val content: Content?
) : Parcelable {
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Highlight> = Creator()
    }

    class Creator : Parcelable.Creator<Highlight> {
        override fun createFromParcel(parcel: Parcel): Highlight {
            return Highlight(
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else Content.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<Highlight?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        // Writing only 0 lets the reader return null without reading a content string. When
        // content is present, 1 is followed by its text.
        if (content == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            content.writeToParcel(dest, flags)
        }
    }
}
