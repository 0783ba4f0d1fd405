/*
 * Holds an enrollment course's code and name, either of which may be null.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

data class EnrollmentCourse(
    val code: String?,
    val name: String?
)
