/*
 * Carries a user's id, username and avatar between Android components through a hand-written
 * Parcelable. writeToParcel and CREATOR must read the fields back in the same order they were
 * written.
 */
package com.melvivik.sdk.channels.base.models

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.sdk.channels.base.network.models.user.UserAvatar
import kotlinx.parcelize.parcelableCreator

data class UserInfo(
    val id: String?,
    val username: String,
    val avatar: UserAvatar
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(username)
            // The avatar writes itself into the same parcel, and createFromParcel reads it back
            // with the parcelize creator, so both sides must agree on its layout.
            avatar.writeToParcel(this, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserInfo> {
            override fun createFromParcel(parcel: Parcel): UserInfo = UserInfo(
                parcel.readString(),
                parcel.readString()!!,
                parcelableCreator<UserAvatar>().createFromParcel(parcel)
            )
            override fun newArray(size: Int): Array<UserInfo?> = arrayOfNulls(size)
        }
    }
}
