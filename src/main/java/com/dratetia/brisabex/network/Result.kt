/*
 * A sealed outcome type: Success holds optional data, headers and code, Failure holds a message
 * with codes, and Loading holds a flag.
 */
package com.dratetia.brisabex.network

import okhttp3.Headers

sealed class Result<out T: Any?>{
    data class Success<out T : Any>(val data: T?, val header:Headers? = null, val code: Int?=0) : Result<T>()

    data class Failure(val data: String?, val code: Int = 0, val message: String? = "") : Result<Nothing>()

    data class Loading<out T : Any?>(val isLoading: Boolean = true):Result<T>()
}
