/*
 * Response body that Gson fills from the JSON keys named in @SerializedName, and that is
 * Parcelable so it can be passed through Android parcels. It nests an optional SuccessData and an
 * optional ErrorResponse. writeToParcel and createFromParcel must handle the fields in the same
 * order.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.confidence

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ConfidenceApiResponseDto(
    @SerializedName("requestId")
    val requestId: String? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("data")
    val data: SuccessData? = null,

    @SerializedName("error")
    val errorResponse: ErrorResponse? = null,

    @SerializedName("responseId")
    val responseId: String? = null
) : Parcelable {

    /**
     * Writes the fields in the fixed order requestId, message, data, errorResponse, responseId.
     * createFromParcel reads them back in exactly this order, so any change here must be mirrored
     * there.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(requestId)
        parcel.writeString(message)
        // Nullable nested objects are written as a presence flag followed by their fields
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }
        if (errorResponse == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            errorResponse.writeToParcel(parcel, flags)
        }
        parcel.writeString(responseId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ConfidenceApiResponseDto> {
        override fun createFromParcel(parcel: Parcel): ConfidenceApiResponseDto {
            // The two flag checks are written differently but agree: 0 means null, and any other
            // value means the nested fields follow and are read by that type's creator.
            return ConfidenceApiResponseDto(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else SuccessData.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() != 0) ErrorResponse.CREATOR.createFromParcel(parcel) else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ConfidenceApiResponseDto?> {
            return arrayOfNulls(size)
        }
    }
}
