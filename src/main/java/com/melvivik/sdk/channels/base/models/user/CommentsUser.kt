/*
 * Writes and reads a comments user through a Parcel by hand rather than through a generated
 * Parcelable. writeToParcel and createFromParcel keep one order: id, userName, then an int flag
 * and, only when the flag is 1, the avatar's own fields.
 */
package com.melvivik.sdk.channels.base.models.user

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.melvivik.sdk.channels.base.network.models.user.UserAvatar
import kotlinx.parcelize.parcelableCreator

/**
 * A user of the social (comments) API: its id, nickname and avatar. Posts without a userName are
 * dropped by PostV2Mapper.
 */
data class CommentsUser(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("userName")
    val userName: String? = null,
    @SerializedName("avatar")
    val avatar: UserAvatar? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(userName)
        // A null avatar writes just the flag 0, so a reader must check the flag before reading any
        // avatar data.
        if (avatar == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            avatar.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CommentsUser> {
        /**
         * Reads in write order; any nonzero flag makes the avatar be read with UserAvatar's
         * parcelize creator.
         */
        override fun createFromParcel(parcel: Parcel): CommentsUser = CommentsUser(
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcelableCreator<UserAvatar>().createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<CommentsUser?> = arrayOfNulls(size)
    }
}
