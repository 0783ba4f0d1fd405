/*
 * Wraps one non-null user id, which Gson writes under the key "userId".
 */
package com.melvivik.sdk.channels.base.models.channels.dto

import com.google.gson.annotations.SerializedName

data class UserIdDto(
    @SerializedName("userId")
    val userId: String
)
