package com.dratetia.aqua.utils

import android.content.Context
import app.auth.config.AuthenticationHelper
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the signed-in user's token as "Authorization: Bearer <token>"; without a token the
 * request goes out unchanged.
 */
class BearerAuthInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = AuthenticationHelper.getAuthToken()
        if (token.isNullOrEmpty()) {
            return chain.proceed(chain.request())
        }
        return chain.proceed(chain.request().newBuilder().addHeader("Authorization", "Bearer $token").build())
    }
}
