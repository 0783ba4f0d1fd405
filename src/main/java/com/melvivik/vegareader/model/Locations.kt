/*
 * Describes a position record as decoded by Gson, where each SerializedName sets the JSON key.
 * Unlike Location, updatedTime is a Long here.
 */
package com.melvivik.vegareader.model

import com.google.gson.annotations.SerializedName

data class Locations(
    @SerializedName("id")
    val id: String?,
    @SerializedName("activity")
    val activity: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("updatedTime")
    val updatedTime: Long?,
    @SerializedName("displayTitle")
    val displayTitle: String?,
    @SerializedName("offset")
    val offset: String?,
    @SerializedName("audioIndex")
    val audioIndex: String?
)
