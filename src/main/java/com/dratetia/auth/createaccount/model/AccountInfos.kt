/*
 * Parcelable account entry with a user name, a reset URL and a nullable last-login status, written
 * and read as three strings in that fixed order.
 */
package com.dratetia.auth.createaccount.model

import android.os.Parcel
import android.os.Parcelable

data class AccountInfos(
    val userName: String,
    val resetUrl: String = "",
    val lastLoginStatus: String?
) : Parcelable {
    /**
     * The !! on the first two reads throws if those slots hold null; writeToParcel always fills
     * them with non-null values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userName)
        parcel.writeString(resetUrl)
        parcel.writeString(lastLoginStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccountInfos> {
        override fun createFromParcel(parcel: Parcel): AccountInfos {
            return AccountInfos(parcel)
        }

        override fun newArray(size: Int): Array<AccountInfos?> {
            return arrayOfNulls(size)
        }
    }
}
