package com.melvivik.sdk.channels.network.api.interceptor

import com.melvivik.sdk.channels.network.api.annotations.auth.Auth
import com.melvivik.sdk.channels.network.api.annotations.auth.OptAuth
import com.melvivik.sdk.channels.network.api.annotations.cache.MaxAge
import m40.d0_2
import m40.d_2
import m40.w_2
import retrofit2.Invocation
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Interceptor that processes method annotations and applies auth and cache headers
 */
internal class AnnotationProcessingInterceptor(
    private val authHeader: AuthHeader
) : w_2 {

    @Throws(IOException::class)
    override fun intercept(chain: w_2.a_2): d0_2 {

        val request = chain.request()
        // Requests built outside Retrofit have no Invocation tag and are forwarded unchanged.
        val invocation = chain.request()
            .j(Invocation::class.java)
            ?: return chain.a(request)
        val requestBuilder = request.i()

        val hasAuth = invocation.method().isAnnotationPresent(Auth::class.java)
        val hasOptAuth = invocation.method().isAnnotationPresent(OptAuth::class.java)
        val maxAge = invocation.method().getAnnotation(MaxAge::class.java)

        // Auth wins when both annotations are present; OptAuth skips the header for an anonymous
        // user. Every header read here blocks the thread to fetch the token.
        if (hasAuth) {
            requestBuilder.a(authHeader.name, authHeader.value)
        } else if (hasOptAuth && !authHeader.isUserAnonymous) {
            requestBuilder.a(authHeader.name, authHeader.value)
        }

        // MaxAge seconds are applied with TimeUnit.SECONDS; without the annotation no cache
        // setting is added here.
        if (maxAge != null) {
            requestBuilder.c(d_2.a_2()
                .c(maxAge.seconds, TimeUnit.SECONDS).a())
        }

        return chain.a(requestBuilder.b())

    }

}
