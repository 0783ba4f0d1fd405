/*
 * Holds a token and its name, which Gson fills from the JSON keys token and tokenName, and lets
 * Android pass the pair between components as a Parcelable.
 */
package com.dratetia.assessment.mediashare.service.models.authentication

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AclToken() : Parcelable {

    @SerializedName("token")
    var token: String? = null

    @SerializedName("tokenName")
    var tokenName: String? = null

    /**
     * Reads in the same order writeToParcel writes: token, then tokenName. Changing one order
     * without the other would swap the two values.
     */
    constructor(parcel: Parcel) : this() {
        token = parcel.readString()
        tokenName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        parcel.writeString(tokenName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Android's Parcelable machinery finds it as the static
     * creator field.
     */
    companion object CREATOR : Parcelable.Creator<AclToken> {
        override fun createFromParcel(parcel: Parcel): AclToken {
            return AclToken(parcel)
        }

        override fun newArray(size: Int): Array<AclToken?> {
            return arrayOfNulls(size)
        }
    }
}
