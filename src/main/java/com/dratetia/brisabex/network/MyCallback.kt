/*
 * Adapts a Retrofit Call<T> into a Call of Result, so callers receive the outcome as a value.
 * Subclasses supply enqueueImpl and cloneImpl. Execution state, cancellation and the request are
 * read straight from the wrapped call.
 */
package com.dratetia.brisabex.network

import okhttp3.Request
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A Call that wraps the Retrofit call (the proxy) and hands its outcome on as a Result.
 */
internal abstract class MyCallback<T>(private val proxy: Call<T>) : Call<Result<T?>?> {

    fun getProxy(): Call<T> = proxy

    abstract fun enqueueImpl(callback: Callback<Result<T?>?>)

    abstract fun cloneImpl(): Call<Result<T?>?>

    override fun enqueue(callback: Callback<Result<T?>?>) = enqueueImpl(callback)

    override fun clone(): Call<Result<T?>?> = cloneImpl()

    /**
     * Synchronous execution is refused, so this call can only be used through enqueue.
     */
    override fun execute(): Response<Result<T?>?> =
        throw UnsupportedOperationException("Result calls are enqueued")

    override fun isExecuted(): Boolean = proxy.isExecuted

    override fun cancel() = proxy.cancel()

    override fun isCanceled(): Boolean = proxy.isCanceled

    override fun request(): Request = proxy.request()
}
