/*
 * Assembles an OkHttpClient from a configuration lambda. The lambda registers interceptors and a
 * cache on this object, and those are then copied onto a fresh OkHttp builder along with fixed
 * timeouts.
 */
package com.melvivik.sdk.channels.network.utils

import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

internal class OkHttpClientBuilder {
    companion object {
        private const val CONNECT_TIMEOUT_SEC = 60L
        private const val READ_TIMEOUT_SEC = 30L
        private const val WRITE_TIMEOUT_SEC = 15L
    }

    private val interceptors = mutableListOf<Interceptor>()
    private val networkInterceptors = mutableListOf<Interceptor>()
    private var cache: Cache? = null

    private fun initializeBuilder(
        builder: OkHttpClient.Builder,
        construct: OkHttpClientBuilder.() -> Unit
    ): OkHttpClient.Builder {
        // The lambda must run first, because the lists and the cache below are read only after it
        // has filled them.
        construct.invoke(this)

        builder.apply {
            connectTimeout(CONNECT_TIMEOUT_SEC, TimeUnit.SECONDS)
            readTimeout(READ_TIMEOUT_SEC, TimeUnit.SECONDS)
            writeTimeout(WRITE_TIMEOUT_SEC, TimeUnit.SECONDS)
            // Interceptors are added in registration order, which is the order OkHttp runs them.
            interceptors.forEach(::addInterceptor)
            networkInterceptors.forEach(::addNetworkInterceptor)
            cache?.let { cache(it) }
        }
        return builder
    }

    fun addCache(cache: Cache) {
        // A later call replaces the earlier cache; with none set, the client has no cache.
        this.cache = cache
    }

    fun addInterceptor(interceptor: Interceptor) {
        interceptors.add(interceptor)
    }

    fun addNetworkInterceptor(interceptor: Interceptor) {
        networkInterceptors.add(interceptor)
    }

    fun build(construct: OkHttpClientBuilder.() -> Unit): OkHttpClient {
        return initializeBuilder(OkHttpClient.Builder(), construct).build()
    }
}
