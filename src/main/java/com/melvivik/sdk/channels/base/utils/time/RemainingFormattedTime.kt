/*
 * The whole hours and minutes of a duration, summed by reduceRemainingTime.
 */
package com.melvivik.sdk.channels.base.utils.time

data class RemainingFormattedTime(val hour: Int, val minute: Int)
