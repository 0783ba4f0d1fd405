package com.melvivik.sdk.channels.base.utils.coroutines

import kotlinx.coroutines.delay

/**
 * Runs a suspending block up to retryCount times, ignoring failures and waiting longer between
 * attempts; an exception from the last attempt propagates.
 */
suspend fun <T> suspendWithRetry(
    retryCount: Int,
    initialDelay: Long = 100,
    maxDelay: Long = 1000,
    factor: Double = 2.0,
    block: suspend () -> T
): T {
    var currentDelay = initialDelay
    repeat(retryCount - 1) {
        try {
            return block()
        } catch (e: Throwable) {
            // Silent!
        }
        // The delay grows before the first wait, so the defaults give waits of 200, 400, 800 and
        // then 1000 ms.
        currentDelay = (currentDelay * factor).toLong().coerceAtMost(maxDelay)
        delay(currentDelay)
    }
    return block()
}
