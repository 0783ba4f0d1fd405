/*
 * Carries the fields of a server error reply as non-null strings that default to empty, and moves
 * them through an Android Parcel. writeToParcel writes the eight strings in declaration order, and
 * CREATOR.createFromParcel reads them back positionally in that same order, so adding, removing or
 * reordering a field means changing both sides together.
 */
package com.dratetia.assessment.citeassessment.model.cite

import android.os.Parcel
import android.os.Parcelable

data class ServerErrorResponse(var errorGuid: String = "",
                               var message: String = "",
                               var errorMessage: String = "",
                               var errorAuditGuid: String = "",
                               var serverName: String = "",
                               var statusCode: String = "",
                               var status: String = "",
                               var version: String = "") : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every field is non-null, so each writeString stores a real string and the matching read
     * yields a non-null value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(errorGuid)
        dest.writeString(message)
        dest.writeString(errorMessage)
        dest.writeString(errorAuditGuid)
        dest.writeString(serverName)
        dest.writeString(statusCode)
        dest.writeString(status)
        dest.writeString(version)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ServerErrorResponse> = object : Parcelable.Creator<ServerErrorResponse> {
            override fun createFromParcel(`in`: Parcel): ServerErrorResponse {
                // Each readString result is forced with !!, so a null string in the parcel, such
                // as one not produced by writeToParcel, throws NullPointerException instead of
                // building an instance.
                return ServerErrorResponse(
                        `in`.readString()!!,
                        `in`.readString()!!,
                        `in`.readString()!!,
                        `in`.readString()!!,
                        `in`.readString()!!,
                        `in`.readString()!!,
                        `in`.readString()!!,
                        `in`.readString()!!)
            }

            // Parcel uses this to allocate a typed array of the requested size before filling it
            // with entries.
            override fun newArray(size: Int): Array<ServerErrorResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
