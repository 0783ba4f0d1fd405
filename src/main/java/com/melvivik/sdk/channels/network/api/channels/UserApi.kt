/*
 * Declares one suspend GET for a user's data; its Auth annotation makes the annotation interceptor
 * always attach the authorization header.
 */
package com.melvivik.sdk.channels.network.api.channels

import com.melvivik.sdk.channels.base.network.models.channels.UserDataResponse
import com.melvivik.sdk.channels.network.api.annotations.auth.Auth
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * ChannelAPI interface definition
 */
interface UserApi {

    @Auth
    @GET("v1/users/{userId}")
    suspend fun getUserData(@Path("userId") userId: String): UserDataResponse
}
