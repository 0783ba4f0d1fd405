package com.melvivik.sdk.channels.base.errors

import kotlin.coroutines.cancellation.CancellationException

/**
 * Maps failures of remote calls to SdkChannelsException. The data sources wrap each call in
 * handleError (rethrows the mapped error), catchError (the same for blocking calls) or
 * runCatchingError (returns the mapped error as a failed Result). Coroutine cancellation passes
 * through unchanged.
 */
interface ErrorHandler {

    fun mapError(error: Throwable): SdkChannelsException

    suspend fun <T> handleError(block: suspend () -> T): T = try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        throw mapError(e)
    }

    fun <T> catchError(block: () -> T): T = try {
        block()
    } catch (e: Throwable) {
        throw mapError(e)
    }

    suspend fun <T> runCatchingError(block: suspend () -> T): Result<T> = try {
        Result.success(block())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Result.failure(mapError(e))
    }
}
