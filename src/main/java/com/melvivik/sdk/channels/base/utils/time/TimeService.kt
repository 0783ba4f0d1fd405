/*
 * Returns the system wall-clock milliseconds and the monotonic nanosecond counter through one
 * object.
 */
package com.melvivik.sdk.channels.base.utils.time

object TimeService {
    fun getSystemTimeMillis(): Long = System.currentTimeMillis()
    fun getSystemTimeNano(): Long = System.nanoTime()
}
