package com.melvivik.sdk.channels.network.api.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the headers every channels request carries: the SDK asks for JSON answers.
 */
class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .header(ACCEPT_HEADER, JSON_CONTENT)
                .build()
        )

    private companion object {
        const val ACCEPT_HEADER = "Accept"
        const val JSON_CONTENT = "application/json"
    }
}
