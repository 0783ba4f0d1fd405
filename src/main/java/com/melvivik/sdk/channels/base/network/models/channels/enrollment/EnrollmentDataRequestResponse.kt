package com.melvivik.sdk.channels.base.network.models.channels.enrollment

import com.google.gson.annotations.SerializedName as c_2

/** wraps response when sending enrollment data to the api
 *
 */
data class EnrollmentDataRequestResponse(
    @c_2("success") val success : Boolean
)
