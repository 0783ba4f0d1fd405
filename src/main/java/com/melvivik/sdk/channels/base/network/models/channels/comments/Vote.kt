/*
 * Wraps an optional vote value that Gson fills from the JSON field named vote. It can also travel
 * as a Parcel, written as a presence flag followed by the enum constant name.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.sdk.channels.base.network.BaseResponse

import com.google.gson.annotations.SerializedName

data class Vote(
        @SerializedName("vote")
    val vote: VoteValue? = null
) : BaseResponse, Parcelable {
    constructor(parcel: Parcel) : this(
            if(parcel.readInt() == 0){
                null
            }else{
                VoteValue.valueOf(parcel.readString()!!)
            }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if(vote == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            // Uses name, such as MINUS1, rather than toString, which gives -1 and would not be
            // accepted by valueOf on the read side.
            parcel.writeString(vote.name)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Vote> {
        override fun createFromParcel(parcel: Parcel): Vote {
            return Vote(parcel)
        }

        override fun newArray(size: Int): Array<Vote?> {
            return arrayOfNulls(size)
        }
    }
}
