package com.melvivik.sdk.channels.base.network.models.channels.enrollment

import com.google.gson.annotations.SerializedName

/** wraps single value object from response of getting
 *  enrollment data
 *
 */
data class EnrollmentSchoolResponse(
    @SerializedName ("name") val name : String?,
    @SerializedName ("id") val id : String?,
    @SerializedName ("source") val source : String?,
    @SerializedName ("shortName") val shortName : String?
)
