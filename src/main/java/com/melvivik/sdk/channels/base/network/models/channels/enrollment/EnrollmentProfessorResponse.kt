package com.melvivik.sdk.channels.base.network.models.channels.enrollment

import com.google.gson.annotations.SerializedName as c_2

/** wraps single value object from response of getting
 *  enrollment data
 *
 */
data class EnrollmentProfessorResponse(
    @c_2("name") val name : String?,
    @c_2("id") val id : String?
)
