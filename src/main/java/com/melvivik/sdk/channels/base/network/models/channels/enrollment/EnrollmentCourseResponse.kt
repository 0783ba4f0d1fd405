package com.melvivik.sdk.channels.base.network.models.channels.enrollment

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields are nullable, so a response may omit name or code.
 */
data class EnrollmentCourseResponse(
    @c_2("name")
    val name: String?,
    @c_2("code")
    val code: String?
)
