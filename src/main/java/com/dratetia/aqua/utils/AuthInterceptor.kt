package com.dratetia.aqua.utils

import android.content.Context
import app.auth.config.AuthenticationHelper
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the signed-in user's token under X-Authorization; without a token the request goes out
 * unchanged.
 */
class AuthInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = AuthenticationHelper.getAuthToken()
        if (token.isNullOrEmpty()) {
            return chain.proceed(chain.request())
        }
        return chain.proceed(chain.request().newBuilder().addHeader("X-Authorization", token).build())
    }
}
