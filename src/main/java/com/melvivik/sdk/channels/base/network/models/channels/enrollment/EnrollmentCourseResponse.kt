/*
 * Gson model for a course, with a name and a code that may each be absent.
 */
package com.melvivik.sdk.channels.base.network.models.channels.enrollment

import com.google.gson.annotations.SerializedName

data class EnrollmentCourseResponse(
    @SerializedName("name")
    val name: String?,
    @SerializedName("code")
    val code: String?
)
