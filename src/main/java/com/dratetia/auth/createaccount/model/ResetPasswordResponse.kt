/*
 * Lets a formatted phone number and a list of AccountInfos pass through an Android Parcel. The
 * list is written as a count followed by each entry, so createFromParcel can rebuild it in the
 * same order.
 */
package com.dratetia.auth.createaccount.model

import android.os.Parcel
import android.os.Parcelable

data class ResetPasswordResponse(
    val formattedPhoneNumber: String?,
    val accountInfos:MutableList<AccountInfos>
):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(formattedPhoneNumber)
        // The size goes first because createFromParcel reads it to know how many entries follow.
        parcel.writeInt(accountInfos.size)
        accountInfos.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResetPasswordResponse> {
        override fun createFromParcel(parcel: Parcel): ResetPasswordResponse {
            return ResetPasswordResponse(
                parcel.readString(),
                mutableListOf<AccountInfos>().apply {
                    val size = parcel.readInt()
                    repeat(size) {
                        add(AccountInfos.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<ResetPasswordResponse?> {
            return arrayOfNulls(size)
        }
    }
}
