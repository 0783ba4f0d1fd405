/*
 * Holds a network call's outcome: Success with body, headers and status code, or Failure.
 */
package app.network

import okhttp3.Headers

sealed class ApiResult<out T> {
    data class Success<out T>(val data: T?, val header: Headers?,val code: Int?): ApiResult<T>()
    data class Failure(val data: String?,val code: Int=0, val message: String?="") : ApiResult<Nothing>()

}
