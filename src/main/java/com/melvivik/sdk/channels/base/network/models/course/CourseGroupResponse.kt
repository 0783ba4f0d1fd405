/*
 * Holds one named group and the channel strings listed under it, both nullable.
 */
package com.melvivik.sdk.channels.base.network.models.course

import com.google.gson.annotations.SerializedName

data class CourseGroupResponse(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("channels")
    val channels: List<String>? = null
)
