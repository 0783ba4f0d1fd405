/*
 * Parcelable wrapper around an optional ResetPasswordResponse, stored in the parcel as a presence
 * flag followed by the nested response's own fields.
 */
package com.dratetia.auth.createaccount.model

import android.os.Parcel
import android.os.Parcelable

data class AccountData(val resetPwLinksData: ResetPasswordResponse?) :
    Parcelable {
    // A leading 0/1 flag marks whether the nested response follows
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else ResetPasswordResponse.CREATOR.createFromParcel(parcel)
    )

    /**
     * Writes must follow the same order the Parcel constructor reads, because the nested fields go
     * inline and its reader consumes them next.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (resetPwLinksData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            resetPwLinksData.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator by the name CREATOR, so the companion keeps that name.
     */
    companion object CREATOR : Parcelable.Creator<AccountData> {
        override fun createFromParcel(parcel: Parcel): AccountData {
            return AccountData(parcel)
        }

        override fun newArray(size: Int): Array<AccountData?> {
            return arrayOfNulls(size)
        }
    }
}
