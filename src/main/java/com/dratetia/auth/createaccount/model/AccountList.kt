/*
 * Parcelable top-level account response that pairs a nullable status with optional AccountData,
 * which in turn nests the reset-password response.
 */
package com.dratetia.auth.createaccount.model

import android.os.Parcel
import android.os.Parcelable

data class AccountList(
    val status: String?,
    val data: AccountData?
) : Parcelable {
    // A 0/1 flag after the status marks whether the account data follows
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else AccountData.CREATOR.createFromParcel(parcel)
    )

    /**
     * Order mirrors the constructor: status, then a flag, then AccountData's own flag and payload.
     * For example, a null data value writes only the status and then 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android can rebuild AccountList from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<AccountList> {
        override fun createFromParcel(parcel: Parcel): AccountList {
            return AccountList(parcel)
        }

        override fun newArray(size: Int): Array<AccountList?> {
            return arrayOfNulls(size)
        }
    }
}
