/*
 * Request body for token generation, carrying a permission level and an array of prefixes, and
 * Parcelable so it can move between Android components. It has no SerializedName annotations, so
 * Gson uses the property names as JSON keys.
 */
package com.dratetia.assessment.mediashare.service.models.authentication

import android.os.Parcel
import android.os.Parcelable

class AuthToken() : Parcelable{

    var prefix : Array<String>? = null
    var permissionLevel : String? = null

    /**
     * Reads permissionLevel before prefix to match writeToParcel. A null array written by
     * writeStringArray comes back as null from createStringArray.
     */
    constructor(parcel: Parcel) : this() {
        permissionLevel = parcel.readString()
        prefix = parcel.createStringArray()
    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(permissionLevel)
        parcel.writeStringArray(prefix)
    }
    companion object CREATOR : Parcelable.Creator<AuthToken>{
        override fun createFromParcel(parcel: Parcel): AuthToken {
            return AuthToken(parcel)
        }

        override fun newArray(size: Int): Array<AuthToken?> {
            return arrayOfNulls(size)
        }
    }
}
