/*
 * A Retrofit call adapter that reports the given type as its response type and wraps each call in
 * a Handler that delivers on the supplied executor.
 */
package com.dratetia.brisabex.network

import java.lang.reflect.Type
import java.util.concurrent.Executor

import retrofit2.Call
import retrofit2.CallAdapter

class ServiceAdapter<T>(
    private val clazz: Class<T>,
    private val type: Type,
    private val executor: Executor?
) : CallAdapter<T, Call<Result<T>>> {

    override fun responseType(): Type {
        return type
    }

    override fun adapt(call: Call<T>): Call<Result<T>> {
        return Handler(call, executor) as Call<Result<T>>
    }
}
