/*
 * Converts a UserDataResponse into a User, taking the id from the caller rather than the response.
 */
@file:JvmName("UserDataResponseToPojoMapperKt")

package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.user.User
import com.melvivik.sdk.channels.base.network.models.channels.UserDataResponse

/**
 * Given and family names become first and last name; home country code becomes country.
 */
fun UserDataResponse.toUser(userId: String) = User(
    id = userId,
    userName = userName,
    firstName = givenName,
    lastName = familyName,
    country = homeCountryCode
)
