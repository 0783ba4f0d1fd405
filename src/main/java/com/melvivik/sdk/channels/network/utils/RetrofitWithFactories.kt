/*
 * Builds a Retrofit instance on a given OkHttp client and base URL, registering converter
 * factories in list order, which Retrofit tries first to last.
 */
package com.melvivik.sdk.channels.network.utils

import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit

internal object RetrofitWithFactories {

    fun create(
        okHttpClient: OkHttpClient,
        baseUrl: String,
        converterFactories: List<Converter.Factory>
    ): Retrofit = Retrofit.Builder().apply {
        baseUrl(baseUrl)
        client(okHttpClient)
        converterFactories.forEach(::addConverterFactory)
    }.build()
}
