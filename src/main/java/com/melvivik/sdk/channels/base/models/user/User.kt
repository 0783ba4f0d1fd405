package com.melvivik.sdk.channels.base.models.user

/**
 * The signed-in user's profile as the channels API gives it (see UserDataResponse.toUser); stored
 * as JSON by UserStorage.
 */
data class User(
    val id: String,
    val userName: String,
    val firstName: String? = null,
    val lastName: String? = null,
    val country: String? = null
)
