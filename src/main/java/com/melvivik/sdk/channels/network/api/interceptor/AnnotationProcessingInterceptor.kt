/*
 * Reads Retrofit's Invocation tag to inspect the interface method being called. From that method's
 * annotations it adds the authorization header and a Cache-Control max-age before passing the
 * request on. The header name and value come from AuthHeader, whose value getter blocks on the
 * token provider for each request that needs it.
 */
package com.melvivik.sdk.channels.network.api.interceptor

import com.melvivik.sdk.channels.network.api.annotations.auth.Auth
import com.melvivik.sdk.channels.network.api.annotations.auth.OptAuth
import com.melvivik.sdk.channels.network.api.annotations.cache.MaxAge
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Interceptor that processes method annotations and applies auth and cache headers
 */
internal class AnnotationProcessingInterceptor(
    private val authHeader: AuthHeader
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        // Requests not built by Retrofit carry no Invocation tag and pass through unchanged.
        val invocation = chain.request()
            .tag(Invocation::class.java)
            ?: return chain.proceed(request)
        val requestBuilder = request.newBuilder()

        val hasAuth = invocation.method().isAnnotationPresent(Auth::class.java)
        val hasOptAuth = invocation.method().isAnnotationPresent(OptAuth::class.java)
        val maxAge = invocation.method().getAnnotation(MaxAge::class.java)

        // Auth always adds the header; OptAuth adds it only when the provider's user id is not
        // blank.
        if (hasAuth) {
            requestBuilder.addHeader(authHeader.name, authHeader.value)
        } else if (hasOptAuth && !authHeader.isUserAnonymous) {
            requestBuilder.addHeader(authHeader.name, authHeader.value)
        }

        if (maxAge != null) {
            requestBuilder.cacheControl(CacheControl.Builder()
                .maxAge(maxAge.seconds, TimeUnit.SECONDS).build())
        }

        return chain.proceed(requestBuilder.build())

    }

}
