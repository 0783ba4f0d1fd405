/*
 * Checks how NetworkErrorHandler maps exceptions onto the SDK's error types, and checks its two
 * wrappers. handleError rethrows the mapped error or returns the block's value, while
 * runCatchingError returns the mapped error inside a Result.
 */
package com.melvivik.sdk.channels.network.errors

import com.melvivik.sdk.channels.base.errors.DeviceOfflineException
import com.melvivik.sdk.channels.base.errors.NoInternetException
import com.melvivik.sdk.channels.base.errors.NotFoundException
import com.melvivik.sdk.channels.base.errors.SdkChannelsException
import com.melvivik.sdk.channels.base.errors.UnAuthorizedAccessException
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import java.net.SocketTimeoutException

class NetworkErrorHandlerTest {

    private val handler = NetworkErrorHandler()

    /**
     * Builds a Retrofit HttpException for the given status code, with "{}" as its body.
     */
    private fun http(code: Int) = HttpException(Response.error<Any>(code, "{}".toResponseBody()))

    @Test
    fun httpStatusesMapToSdkErrors() {
        assertTrue(handler.mapError(http(401)) is UnAuthorizedAccessException)
        assertTrue(handler.mapError(http(403)) is UnAuthorizedAccessException)
        assertTrue(handler.mapError(http(404)) is NotFoundException)
        val other = handler.mapError(http(500))
        // Compares exact classes, so any other status such as 500 must map to the base
        // SdkChannelsException and not to one of its subclasses.
        assertEquals(SdkChannelsException::class, other::class)
    }

    @Test
    fun connectionFailuresAreNoInternetAndSdkErrorsPassThrough() {
        // Both an offline device and a socket timeout become NoInternetException.
        assertTrue(handler.mapError(DeviceOfflineException("offline")) is NoInternetException)
        assertTrue(handler.mapError(SocketTimeoutException()) is NoInternetException)
        val own = NotFoundException(IllegalStateException())
        // An exception that is already an SDK error is returned as the very same instance, not
        // wrapped again.
        assertSame(own, handler.mapError(own))
    }

    @Test
    fun handleErrorRethrowsMappedAndRunCatchingReturnsIt() = runBlocking {
        val thrown = runCatching { handler.handleError<String> { throw http(404) } }.exceptionOrNull()
        assertTrue(thrown is NotFoundException)
        val result = handler.runCatchingError<String> { throw http(401) }
        assertTrue(result.exceptionOrNull() is UnAuthorizedAccessException)
        // When the block does not throw, handleError returns its value unchanged.
        assertEquals("ok", handler.handleError { "ok" })
    }
}
