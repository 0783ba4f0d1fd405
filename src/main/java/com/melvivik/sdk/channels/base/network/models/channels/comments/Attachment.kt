/*
 * Carries a comment attachment's name, type and url as a response model that can also be
 * parcelled. writeToParcel writes the three strings in order, and Creator reads them back in that
 * same order.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

import android.os.Parcel
import android.os.Parcelable
import com.melvivik.sdk.channels.base.network.BaseResponse

data class Attachment(
    val name: String,
    val type: String,
    val url: String
) : BaseResponse, Parcelable {
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Attachment> = Creator()
    }

    class Creator : Parcelable.Creator<Attachment> {
        override fun createFromParcel(parcel: Parcel): Attachment {
            return Attachment(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Attachment?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(type)
        dest.writeString(url)
    }
}
