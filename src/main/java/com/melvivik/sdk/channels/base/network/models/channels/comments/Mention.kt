/*
 * Holds two optional strings, userId and userName, mapped from JSON by Gson and passed between
 * components as a Parcelable.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.sdk.channels.base.network.BaseResponse

import com.google.gson.annotations.SerializedName

data class Mention(
    @SerializedName("userId")
    val userId: String? = null,
    @SerializedName("userName")
    val userName: String? = null
) : BaseResponse, Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Mention> {
            override fun createFromParcel(source: Parcel): Mention {
                // Reads userId and then userName in the order writeToParcel writes them;
                // writeString and readString carry null values through unchanged.
                return Mention(
                    userId = source.readString(),
                    userName = source.readString()
                )
            }

            override fun newArray(size: Int): Array<Mention?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(userName)
    }

}
