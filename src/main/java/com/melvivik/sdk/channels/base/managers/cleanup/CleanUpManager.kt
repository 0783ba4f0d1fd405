/*
 * Declares a single suspending cleanup call whose effects implementations define.
 */
package com.melvivik.sdk.channels.base.managers.cleanup

interface CleanUpManager {
    suspend fun cleanUp()
}
