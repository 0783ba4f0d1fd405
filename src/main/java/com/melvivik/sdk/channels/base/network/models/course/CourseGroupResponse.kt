package com.melvivik.sdk.channels.base.network.models.course

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields default to null; channels holds plain strings, not nested objects.
 */
data class CourseGroupResponse(
    @c_2("name")
    val name: String? = null,
    @c_2("channels")
    val channels: List<String>? = null
)
