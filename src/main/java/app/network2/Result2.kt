/*
 * Outcome of a call: Success carries body, headers and HTTP code; Failure carries error text, code
 * and message.
 */
package app.network2

import okhttp3.Headers

sealed class Result2<out T> {
    data class Success<out T>(
        val data: T?,
        val header: Headers?,
        val code: Int?
    ) : Result2<T>()

    data class Failure(
        val data: String?,
        val code: Int = 0,
        val message: String? = ""
    ) : Result2<Nothing>()
}
