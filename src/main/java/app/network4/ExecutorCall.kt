/*
 * Adapts a Retrofit call so that every outcome reaches the caller through onResponse as a
 * successful Response that holds a Result2. Transport failures are mapped to Failure values by
 * exception type. Non-2xx replies become Failure with the error body text or a message chosen by
 * status code. Delivery goes through callbackExecutor when one is given. newCall clones the
 * wrapped call but keeps the same executor.
 */
package app.network4

import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.net.UnknownHostException
import java.util.concurrent.Executor
import javax.net.ssl.SSLHandshakeException
import logging.AppLogger
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ExecutorCall<T>(proxy: Call<T>, private val callbackExecutor: Executor?) :
    AbstractCallDelegate<T, Result2<T>>(proxy) {

    //Wraps every outcome in a Result2 and delivers it on the callback executor when one is set
    override fun enqueueCallback(callback: Callback<Result2<T>>) {

        delegate.enqueue(object : Callback<T> {
            // Branch order matters: SSLHandshakeException and UnknownHostException are both
            // IOException subclasses, so they must be tested before the IOException branch to keep
            // codes 1001 and 1002. The else branch passes no throwable.
            override fun onFailure(call: Call<T>, t: Throwable) {
               AppLogger.tag("ServiceHandler").log(t) //logging throwable

                //here we will trasform the throwable into an appliaction readable result
                val errorResult = when (t) {
                    is SSLHandshakeException -> Result2.Failure(
                        "Server Error, Please try again later.", 1001,
                        t
                    )

                    is UnknownHostException -> Result2.Failure(
                        "Connection Exception, Please try again later.",
                        1002, t
                    )

                    is IOException -> Result2.Failure(
                        t.message ?: "Connection Error! Please try again later.", t = t
                    )

                    is JsonDataException -> Result2.Failure(
                        "Data Error, Please try again later.",
                        t = t
                    )

                    else -> Result2.Failure(
                        "Application Error, Please try again later"
                    )
                }
                //without an executor the callback is called directly
                callbackExecutor?.execute {
                    callback.onResponse(this@ExecutorCall, Response.success(errorResult))
                } ?: callback.onResponse(this@ExecutorCall, Response.success(errorResult))
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {

                val code = response.code()
                val result: Result2<T> =
                    if (code in 200..299) {
                        // Any 2xx counts as success, and the body is passed as-is, so an empty
                        // reply such as 204 gives a Success with a null body.
                        Result2.Success(response.body(), code, response.headers())
                    } else {
                        // string() consumes the error body, so it can be read only once. An empty
                        // body yields an empty string, not null, which means the code-based
                        // fallback applies only when there is no error body at all.
                        val errorResponse: String? = response.errorBody()?.string()

                        Result2.Failure(errorResponse ?: errorMessageForCode(code), code)

                    }

                //deliver the result the same way as above
                callbackExecutor?.execute {
                    callback.onResponse(this@ExecutorCall, Response.success(result) )
                } ?: callback.onResponse(this@ExecutorCall, Response.success(result))
            }
        })
    }

    override fun newCall(): ExecutorCall<T> {
        // Cloning the delegate gives a fresh, unexecuted call, so a retry does not reuse the spent
        // one.
        return ExecutorCall(delegate.clone(), callbackExecutor)
    }


    /**
     * Example: 404 gives the "System Error" text, 503 the "Server Error" text, and a 3xx reaching
     * here, since only 2xx is treated as success, gives "Unknown Error".
     */
    fun errorMessageForCode(code: Int): String {
        return when (code) {
            in 400..499 -> "System Error! Please try again later"
            in 500..599 -> "Server Error! Please try again later."
            else -> "Unknown Error"
        }
    }

    override fun timeout(): Timeout {
        TODO("Not yet implemented")
    }

}
