/*
 * Holds one call's outcome: either Success with the parsed body, or Failure with raw text, status
 * code, throwable and headers.
 */
package app.network4

import okhttp3.Headers

sealed class Result2<out T> {

    data class Failure(val data: String?, val code: Int = 0, val t: Throwable? = null, val header: Headers? = null) : Result2<Nothing>()
    data class Success<out T>(val data: T?, val code: Int, val header: Headers?) : Result2<T>()
}
