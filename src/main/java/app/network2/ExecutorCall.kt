/*
 * Runs a Retrofit call asynchronously and turns every outcome into a Result2 wrapped in a
 * successful Response, so its callbacks only ever reach the caller's onResponse. HTTP codes 200 to
 * 299 become Success with body, headers and code; other codes become Failure; exceptions become
 * Failure with codes 1002 to 1004. Each result is posted to the callback executor when one exists,
 * otherwise delivered directly on the thread running the delegate's callback.
 */
package app.network2

import com.squareup.moshi.JsonDataException
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.concurrent.Executor

internal class ExecutorCall<T>(
    proxy: Call<T>,
    private val callbackExecutor: Executor?
) : DelegatingCall<T, Result2<T>>(proxy) {

    override fun cloneCall() = ExecutorCall(delegate.clone(), callbackExecutor)

    override fun enqueueCall(callback: Callback<Result2<T>>) {
        delegate.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val code = response.code()
                val result = if (code in 200..299) {
                    val body = response.body()
                    val header = response.headers()
                    Result2.Success(body, header, code)
                } else {
                    val errorBody = response.errorBody()
                    // The error body's text wins; errorMessage is used only when errorBody()
                    // returns null, e.g. a 503 without one gives the Server Error text.
                    val message = errorBody?.string() ?: errorMessage(code)
                    val message2 = response.message()
                    Result2.Failure(message, code, message2)
                }
                if (callbackExecutor != null)
                    callbackExecutor.execute {
                        callback.onResponse(this@ExecutorCall, Response.success(result))
                    }
                else callback.onResponse(this@ExecutorCall, Response.success(result))
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // IOException maps to 1002 and JsonDataException to 1003, each with its own text;
                // any other throwable gets 1004, which errorMessage turns into Unknown Error.
                val result: Result2.Failure = when (t) {
                    is IOException -> Result2.Failure(errorMessage(1002), code = 1002)
                    is JsonDataException -> Result2.Failure(errorMessage(1003), code = 1003)
                    else -> Result2.Failure(errorMessage(1004), code = 1004)
                }
                if (callbackExecutor != null)
                    callbackExecutor.execute {
                        callback.onResponse(this@ExecutorCall, Response.success(result))
                    }
                else callback.onResponse(this@ExecutorCall, Response.success(result))
            }
        })
    }

    fun errorMessage(code: Int) = when (code) {
        1002 -> "Connection Error! Please try again later."
        1003 -> "Data Error, Please try again later."
        in 400..499 -> "Application Error! Please try again later"
        in 500..599 -> "Server Error! Please try again later."
        else -> "Unknown Error"
    }

    override fun timeout(): Timeout = TODO("Not yet implemented")
}
