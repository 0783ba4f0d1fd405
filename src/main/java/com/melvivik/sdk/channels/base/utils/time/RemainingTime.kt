/*
 * The display text for a duration, optionally with its hour and minute breakdown.
 */
package com.melvivik.sdk.channels.base.utils.time

data class RemainingTime(val text: String, val time: RemainingFormattedTime? = null)
