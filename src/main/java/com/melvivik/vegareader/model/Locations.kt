package com.melvivik.vegareader.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * updatedTime is a Long here, while Location keeps it as a String.
 */
data class Locations(
    @c_2("id")
    val id: String?,
    @c_2("activity")
    val activity: String?,
    @c_2("type")
    val type: String?,
    @c_2("updatedTime")
    val updatedTime: Long?,
    @c_2("displayTitle")
    val displayTitle: String?,
    @c_2("offset")
    val offset: String?,
    @c_2("audioIndex")
    val audioIndex: String?
)
