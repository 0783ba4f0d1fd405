package com.melvivik.sdk.channels.base.network.models.course

import com.google.gson.annotations.SerializedName as c_2

/**
 * Each list defaults to null, so absent differs from empty; pro lists stay separate.
 */
data class ChannelsResponse(
    @c_2("groups")
    val groups: List<CourseGroupResponse>? = null,
    @c_2("courses")
    val courses: List<CourseResponse>? = null,
    @c_2("proGroups")
    val proGroups: List<CourseGroupResponse>? = null,
    @c_2("proCourses")
    val proCourses: List<CourseResponse>? = null,
)
