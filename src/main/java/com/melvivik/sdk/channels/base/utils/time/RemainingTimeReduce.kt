/*
 * Adds up a list of hour and minute pairs, carries whole hours out of the minute total, and
 * formats the result as "Xh Ym", "Xh" or "Ym" with non-breaking spaces. A zero total gives empty
 * text, and the result carries no breakdown. An empty list throws, because reduce needs at least
 * one element.
 */
@file:JvmName("RemainingTimeKt")

package com.melvivik.sdk.channels.base.utils.time

import com.melvivik.sdk.channels.base.utils.extensions.useNonBreakingSpace

internal fun List<RemainingFormattedTime>.reduceRemainingTime(): RemainingTime {
    val overallTime = reduce { acc, it ->
        RemainingFormattedTime(
            hour = acc.hour + it.hour,
            minute = acc.minute + it.minute
        )
    }
    val overallHours = overallTime.hour
    val overallMin = overallTime.minute
    // For example, 1h 50m plus 0h 25m gives 1h 75m, which carries to 2h 15m.
    val sumOfHours = overallHours + if (overallMin >= 60) (overallMin / 60) else 0
    val sumOfRemainingMinutes = overallMin.mod(60)

    return RemainingTime(
        text = when {
            sumOfHours > 0 && sumOfRemainingMinutes > 0 -> "${sumOfHours}h ${sumOfRemainingMinutes}m"
            sumOfHours > 0 -> "${sumOfHours}h"
            sumOfRemainingMinutes > 0 -> "${sumOfRemainingMinutes}m"
            else -> ""
        }.useNonBreakingSpace()
    )
}
