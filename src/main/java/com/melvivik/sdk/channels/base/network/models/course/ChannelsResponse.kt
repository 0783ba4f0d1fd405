/*
 * Holds a deserialized channel listing, with course groups and courses split into plain and pro
 * lists.
 */
package com.melvivik.sdk.channels.base.network.models.course

import com.google.gson.annotations.SerializedName

/**
 * A key missing from the JSON leaves its list null rather than empty, so readers must check for
 * null.
 */
data class ChannelsResponse(
    @SerializedName("groups")
    val groups: List<CourseGroupResponse>? = null,
    @SerializedName("courses")
    val courses: List<CourseResponse>? = null,
    @SerializedName("proGroups")
    val proGroups: List<CourseGroupResponse>? = null,
    @SerializedName("proCourses")
    val proCourses: List<CourseResponse>? = null,
)
