/*
 * Success part of ConfidenceApiResponseDto, holding a reference id and a timestamp as strings.
 * Gson fills it from JSON, and the outer response writes it to a parcel as a nested object.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.confidence

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SuccessData(
    @SerializedName("referenceId")
    val referenceId: String? = null,

    @SerializedName("timestamp")
    val timestamp: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(referenceId)
        parcel.writeString(timestamp)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SuccessData> {
        /**
         * Reads referenceId and then timestamp, matching writeToParcel. A null string written
         * there is read back as null.
         */
        override fun createFromParcel(parcel: Parcel): SuccessData {
            return SuccessData(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SuccessData?> {
            return arrayOfNulls(size)
        }
    }
}
