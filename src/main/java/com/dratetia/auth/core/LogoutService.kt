/*
 * Retrofit call that POSTs to login/logout, passing the session and redirect flag as query
 * parameters.
 */
package com.dratetia.auth.core

import app.network3.ApiResult

import retrofit2.http.POST
import retrofit2.http.Query

interface LogoutService {
    @POST("login/logout")
    suspend fun logout(
        @Query("PiAuthSession") piClientId: String,
        @Query("redirect") redirect: Boolean
    ): ApiResult<LogoutResponse>
}
