/*
 * Gson maps the JSON key userLocation onto a non-nullable list.
 */
package com.melvivik.vegareader.model

import com.google.gson.annotations.SerializedName

data class UserLastLocationResponsePayload(
    @SerializedName("userLocation")
    val userLocation: List<UserLocation>,
)
