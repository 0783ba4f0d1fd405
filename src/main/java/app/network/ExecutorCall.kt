/*
 * Turns each outcome of a wrapped Retrofit call into an ApiResult and hands it to the caller's
 * callback as a successful Response, so this enqueue never calls the callback's onFailure. HTTP
 * replies become Success or Failure, and thrown errors become Failure with the local codes 1002 to
 * 1004. Delivery goes through callbackExecutor when one is set.
 */
package app.network

import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.util.concurrent.Executor
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Wraps the outcome of the proxied [Call] in an [ApiResult] and delivers it on the given [Executor].
 */
internal class ExecutorCall<T>(
  proxy: Call<T>,
  private val callbackExecutor: Executor?
) : DelegatingCall<T, ApiResult<T>>(proxy) {

  override fun enqueueDelegate(callback: Callback<ApiResult<T>>) {
    getDelegate().enqueue(object : Callback<T> {
      override fun onResponse(call: Call<T>, response: Response<T>) {
        // Used only when the response is unsuccessful and has no error body; for example, a 503
        // with no body yields the "Server Error" text.
        val errorMessage = errorMessageFor(response.code())
        val apiResult = if (response.isSuccessful) {
          ApiResult.Success(response.body(), response.headers(), response.code())
        } else {
          ApiResult.Failure(
            response.errorBody()?.string() ?: errorMessage, response.code(),
            response.message()
          )
        }


        // Switch to the callback thread if one was provided.

        callbackExecutor?.execute {
          callback.onResponse(this@ExecutorCall, Response.success(apiResult))
        } ?: callback.onResponse(this@ExecutorCall, Response.success(apiResult))

      }

      override fun onFailure(call: Call<T>, t: Throwable) {
        val errorMessage: String
        val errorCode: Int
        // An IOException maps to 1002 and a Moshi JsonDataException to 1003. Anything else maps to
        // 1004, which errorMessageFor has no case for, so it reads "Unknown Error".
        val apiResult = if (t is IOException) {
          errorCode = 1002
          errorMessage = errorMessageFor(1002)
          ApiResult.Failure(errorMessage, errorCode)
        } else if (t is JsonDataException) {
          errorCode = 1003
          errorMessage = errorMessageFor(1003)
          ApiResult.Failure(errorMessage, errorCode)
        } else {
          errorCode = 1004
          errorMessage = errorMessageFor(1004)
          ApiResult.Failure(errorMessage, errorCode)
        }

        // execute returns Unit, so the elvis branch runs only when callbackExecutor is null,
        // calling the callback on the current thread.
        callbackExecutor?.execute {
          callback.onResponse(this@ExecutorCall, Response.success(apiResult))
        } ?: callback.onResponse(this@ExecutorCall, Response.success(apiResult))

      }

    })
  }

  override fun newCall(): ExecutorCall<T> = ExecutorCall(getDelegate().clone(), callbackExecutor)

  /**
   * Codes 1002 and 1003 come from onFailure, and the ranges are HTTP statuses: 404 gives
   * "Application Error" and 302 gives "Unknown Error".
   */
  fun errorMessageFor(code: Int): String = when (code) {
    1002 -> "Connection Error! Please try again later."
    1003 ->
      "Data Error, Please try again later."
    in 400..499 -> "Application Error! Please try again later"
    in 500..599 -> "Server Error! Please try again later."
    else -> "Unknown Error"

  }

  override fun timeout(): Timeout = TODO("Not yet implemented")
}
