/*
 * Wraps the text of a comment's content, read from the JSON key text and parcelled as a single
 * nullable string. writeToParcel and createFromParcel each handle only that one slot, so a null
 * text comes back as null.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Content(
    @SerializedName("text")
    val text: String?
) : Parcelable {
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Content> = Creator()
    }

    class Creator : Parcelable.Creator<Content> {
        override fun createFromParcel(parcel: Parcel): Content {
            return Content(parcel.readString())
        }

        override fun newArray(size: Int): Array<Content?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
    }
}
