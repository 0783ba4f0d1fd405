/*
 * Wraps a Retrofit call so that every outcome reaches the caller's onResponse as a successful
 * Response holding an ApiResult. A 2xx reply becomes Success with the body, headers and code. Any
 * other HTTP code becomes Failure carrying the error text, and thrown exceptions become Failure
 * with the codes 1002 to 1004. With an executor, delivery is posted to it; without one, the
 * callback runs on the thread that reports the wrapped call's result.
 */
package app.network3

import com.squareup.moshi.JsonDataException
import okio.Timeout
import java.io.IOException
import java.util.concurrent.Executor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Call that wraps responses into [ApiResult] and delivers them on the callback executor when one is given
 */
class ExecutorCallbackCall<T>(proxy: Call<T>, private val callbackExecutor: Executor?) :
    DelegatingCall<T, ApiResult<out T>>(proxy) {
    override fun timeout(): Timeout {
        return proxy.timeout()
    }

    override fun enqueueImpl(callback: Callback<ApiResult<out T>>) {
        proxy.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val errorCode = response.code()
                val result =
                    if (errorCode in 200..299) {
                        ApiResult.Success(response.body(), response.headers(), errorCode)
                    } else {

                        val errorMessage =
                            response.errorBody()?.string() ?: errorMessageForCode(errorCode)
                        // The HTTP reason phrase becomes the Failure message, separate from the
                        // error text in data.
                        ApiResult.Failure(errorMessage, errorCode, response.message())
                    }

                if (callbackExecutor != null) {
                    callbackExecutor.execute { deliverResult(callback, this@ExecutorCallbackCall, result) }
                } else {
                    // onFailure of the caller's callback is never used, so callers must check
                    // whether the ApiResult is Success or Failure.
                    callback.onResponse(this@ExecutorCallbackCall, Response.success(result))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // An IOException, such as a timeout or lost connection, maps to 1002, a Moshi
                // JsonDataException to 1003, and any other throwable to 1004.
                val result = when(t) {
                    is IOException -> {
                        ApiResult.Failure("Connection Error! Please try again later.", 1002)
                    }
                    is JsonDataException -> {
                        ApiResult.Failure("Data Error, Please try again later.", 1003)
                    }
                    else -> {
                        ApiResult.Failure("Application Error, Please try again later", 1004)
                    }
                }

                if (callbackExecutor != null) {
                    callbackExecutor.execute { deliverFailure(callback, this@ExecutorCallbackCall, result) }
                } else {
                    callback.onResponse(
                        this@ExecutorCallbackCall,
                        Response.success(result)
                    )
                }
            }

            private fun deliverResult(callback: Callback<ApiResult<out T>>,
                                      call: ExecutorCallbackCall<T>,
                                      result: ApiResult<T>
            ) {
                callback.onResponse(call, Response.success(result))
            }

            private fun deliverFailure(callback: Callback<ApiResult<out T>>,
                                       call: ExecutorCallbackCall<T>, result: ApiResult.Failure
            ) {
                callback.onResponse(call, Response.success(result))
            }
        })
    }

     /**
      * For example, 401 gives the system message, 503 the server message, and 302 "Unknown Error".
      */
     fun errorMessageForCode(errorCode: Int) =
        when (errorCode) {
            in 400..499 -> {
                "System Error! Please try again later"
            }
            in 500..599 -> {
                "Server Error! Please try again later."
            }
            else -> {
                "Unknown Error"
            }
        }

    /**
     * Cloning the wrapped call gives a fresh, unexecuted call that keeps the same executor.
     */
    override fun cloneImpl(): ExecutorCallbackCall<T> {
        return ExecutorCallbackCall(proxy.clone(), callbackExecutor)
    }
}
