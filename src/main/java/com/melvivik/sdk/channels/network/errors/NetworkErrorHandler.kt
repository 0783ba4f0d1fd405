/*
 * Converts any Throwable into the SDK's SdkChannelsException family. mapError is the entry point,
 * and handleHttpException serves only its HTTP branch, choosing the type by status code.
 */
package com.melvivik.sdk.channels.network.errors

import com.melvivik.sdk.channels.base.errors.DeviceOfflineException
import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.errors.NoInternetException
import com.melvivik.sdk.channels.base.errors.NotFoundException
import com.melvivik.sdk.channels.base.errors.SdkChannelsException
import com.melvivik.sdk.channels.base.errors.UnAuthorizedAccessException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

class NetworkErrorHandler : ErrorHandler {

    private fun handleHttpException(httpException: HttpException): SdkChannelsException =
        when (httpException.code()) {
            // Both 401 and 403 become UnAuthorizedAccessException; any other code, such as 500,
            // falls to the else branch.
            HttpURLConnection.HTTP_UNAUTHORIZED,
            HttpURLConnection.HTTP_FORBIDDEN,
            -> UnAuthorizedAccessException(httpException)

            HttpURLConnection.HTTP_NOT_FOUND -> NotFoundException(httpException)
            else -> SdkChannelsException(httpException)
        }

    override fun mapError(error: Throwable): SdkChannelsException {
        // The first matching branch wins. An error that is already an SdkChannelsException is
        // returned unchanged, so it is never wrapped twice. UnknownHostException and
        // SocketTimeoutException are IOException subclasses, so they would reach
        // NoInternetException through the IOException arm anyway.
        return when (error) {
            is SdkChannelsException -> error
            is HttpException -> handleHttpException(error)
            is UnknownHostException,
            is DeviceOfflineException,
            is SocketTimeoutException,
            is IOException,
            -> NoInternetException(error)

            else -> SdkChannelsException(error)
        }
    }
}
