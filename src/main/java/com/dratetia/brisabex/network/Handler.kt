/*
 * Wraps a Retrofit call so that every outcome reaches the caller as a successful Response carrying
 * a Result. enqueueImpl enqueues the wrapped call obtained from getProxy and converts its reply.
 * Status codes 200 to 299 become Success with the body, headers and code. Other statuses become
 * Failure with a message, and thrown errors become Failure with local codes. Delivery runs on the
 * executor when one is given, otherwise on the thread that invoked Retrofit's callback.
 */
package com.dratetia.brisabex.network

import com.google.gson.stream.MalformedJsonException
import com.squareup.moshi.JsonDataException
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.concurrent.Executor

internal class Handler<T>(
    proxy: Call<T>,
    private val executor: Executor?
) : MyCallback<T>(proxy) {
    override fun enqueueImpl(callback: Callback<Result<T?>?>) {
        getProxy().enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val code = response.code()
                val result: Result<T>
                if (code in 200..299) {
                    val body: T? = response.body()
                    val headers = response.headers()
                    result = Result.Success(body, headers, code)
                } else {
                    // The error body text wins; a null error body falls back to a status-based
                    // message, so a 404 gives the Application Error text.
                    val errorMessage: String = response.errorBody()?.string() ?: getErrorMessage(code)
                    result = Result.Failure(errorMessage, code, response.message())
                }
                if (executor != null) {
                    executor.execute { callback.onResponse(this@Handler, Response.success(result)) }
                } else {
                    callback.onResponse(this@Handler, Response.success(result))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                val result: Result.Failure
                // Local codes: 1002 connection, 1003 data parsing, 1004 anything else
                result = if (t is IOException && t !is MalformedJsonException) {
                    Result.Failure(getErrorMessage(1002), 1002)
                } else if (t is JsonDataException || t is MalformedJsonException) {
                    Result.Failure(getErrorMessage(1003), 1003)
                } else {
                    Result.Failure(getErrorMessage(1004), 1004)
                }
                if (executor != null) {
                    executor.execute { callback.onResponse(this@Handler, Response.success(result)) }
                } else {
                    callback.onResponse(this@Handler, Response.success(result))
                }
            }
        })
    }

    /**
     * Code 1004, and any code not listed, including 3xx statuses, yields Unknown Error.
     */
    fun getErrorMessage(code: Int): String {
        return when (code) {
            1002 -> "Connection Error! Please try again later."
            1003 -> "Data Error, Please try again later."
            in 400..499 -> "Application Error! Please try again later"
            in 500..599 -> "Server Error! Please try again later."
            else -> "Unknown Error"
        }
    }

    override fun timeout(): Timeout {
        TODO("Not yet implemented")
    }

    /**
     * Clones the wrapped call and keeps the same executor, so the copy delivers results the same
     * way.
     */
    override fun cloneImpl(): Handler<T> {
        return Handler(getProxy().clone(), executor)
    }
}
