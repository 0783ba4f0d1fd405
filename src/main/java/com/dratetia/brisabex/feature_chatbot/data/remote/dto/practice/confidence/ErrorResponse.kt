/*
 * Error part of ConfidenceApiResponseDto, holding a status code and a message as strings. Gson
 * fills it from JSON, and the outer response writes it to a parcel as a nested object.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.confidence

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @SerializedName("statusCode")
    val statusCode: String? = null,

    @SerializedName("message")
    val message: String? = null
) : Parcelable {

    /**
     * Writes only the two strings, with no presence flag, because the outer response writes that
     * flag before calling this.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(statusCode)
        parcel.writeString(message)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ErrorResponse> {
        override fun createFromParcel(parcel: Parcel): ErrorResponse {
            return ErrorResponse(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ErrorResponse?> {
            return arrayOfNulls(size)
        }
    }
}
