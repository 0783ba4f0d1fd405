package com.melvivik.sdk.channels.base.network.models.channels.enrollment

import com.google.gson.annotations.SerializedName

/** wraps response when sending enrollment data to the api
 *
 */
data class EnrollmentDataRequestResponse(
    @SerializedName("success") val success : Boolean
)
