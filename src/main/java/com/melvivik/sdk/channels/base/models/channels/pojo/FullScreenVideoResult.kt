/*
 * Reports a full-screen video outcome as either success or an error that carries one of four
 * failure cases.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

sealed class FullScreenVideoResult {
    object Success : FullScreenVideoResult()

    data class Error(val error: FullScreenVideoError) : FullScreenVideoResult()

    /**
     * Because these cases extend Exception, each can be thrown as well as wrapped in Error.
     */
    sealed class FullScreenVideoError : Exception() {
        object AuthError : FullScreenVideoError()
        object VideoTypeNotSupported : FullScreenVideoError()
        data class MissingRequiredData(val property: String) : FullScreenVideoError()
        data class UnknownError(val underlyingError: Throwable) : FullScreenVideoError()
    }
}
