/*
 * Holds an authentication reply that Gson fills from the JSON keys status, aclToken and
 * mediaAuthToken, and lets it pass between Android components as a Parcelable. CREATOR rebuilds
 * instances through the parcel constructor, which reads what writeToParcel wrote.
 */
package com.dratetia.assessment.mediashare.service.response.authDetails

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.mediashare.service.models.authentication.AclToken
import kotlin.Metadata
import com.google.gson.annotations.SerializedName

class AuthResponse() : Parcelable {

    @SerializedName("status")
    var status: String? = null

    @SerializedName("aclToken")
    var aclToken: AclToken? = null

    @SerializedName("mediaAuthToken")
    var mediaAuthToken: String? = null

    /**
     * Reads aclToken, then mediaAuthToken, then status. This order must match writeToParcel
     * exactly, or the two strings end up in each other's fields.
     */
    constructor(parcel: Parcel) : this() {
        aclToken = parcel.readParcelable(Metadata::class.java.classLoader)
        mediaAuthToken = parcel.readString()
        status = parcel.readString()
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(aclToken, flags)
        parcel.writeString(mediaAuthToken)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AuthResponse> {
        override fun createFromParcel(parcel: Parcel): AuthResponse {
            return AuthResponse(parcel)
        }

        override fun newArray(size: Int): Array<AuthResponse?> {
            return arrayOfNulls(size)
        }
    }


}
