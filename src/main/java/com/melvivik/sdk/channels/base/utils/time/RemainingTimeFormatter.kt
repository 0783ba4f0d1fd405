/*
 * Parses a colon-separated duration of seconds, minutes:seconds or hours:minutes:seconds into
 * whole hours and minutes, rounding seconds to the nearest minute. It then renders short text such
 * as "2h 5m" with non-breaking spaces. Unparseable parts count as 0, and a null input or any
 * exception gives "0m".
 */
package com.melvivik.sdk.channels.base.utils.time

import com.melvivik.sdk.channels.base.utils.extensions.useNonBreakingSpace

internal const val SECONDS = 1
internal const val MINUTES_SECONDS = 2
internal const val HOURS_MINUTES_SECONDS = 3

internal fun String?.formatRemainingTime(): RemainingTime {
    if (this == null) return RemainingTime("0m", RemainingFormattedTime(0, 0))
    return try {
        val (hours, minutes, seconds) = this
            .split(":")
            .map { it.toIntOrNull() ?: 0 }
            .let { source ->
                when (source.size) {
                    SECONDS -> Triple(0, 0, source[0])
                    // A two-part value counts as minutes:seconds, and surplus minutes move into
                    // hours, so "90:15" becomes 1h 30m 15s.
                    MINUTES_SECONDS -> Triple(source[0] / 60, source[0] % 60, source[1])
                    HOURS_MINUTES_SECONDS -> Triple(source[0], source[1], source[2])
                    else -> Triple(0, 0, 0)
                }
            }

        // In the three-part form, minutes of 60 or more are dropped rather than carried, and
        // seconds beyond 59 add whole minutes. For example, "0:0:95" gives min 1 and remainingSec
        // 35, which rounds to 2m.
        val min = (if (minutes >= 60) 0 else minutes) + (seconds / 60)
        val remainingSec = seconds.mod(60)
        // Half a minute or more rounds up to the next minute
        val mMinute = if (remainingSec < 30) 0 else 1
        // Any duration under one minute with no hours shows as 1m, so "0:0:10" and "0:0:40" both
        // give "1m".
        val formattedMinute = if (min == 0 && hours == 0) min + 1 else min + mMinute

        val formattedTime: String = when {
            min == 0 && hours == 0 -> "${formattedMinute}m"
            // When hours are present and the rounded minutes are 0, only the hours show, as in
            // "2h".
            hours > 0 -> "${hours}h" + if (formattedMinute == 0) "" else " ${formattedMinute}m"
            else -> "${formattedMinute}m"
        }

        return RemainingTime(
            text = formattedTime.useNonBreakingSpace(),
            time = RemainingFormattedTime(hour = hours, minute = formattedMinute)
        )
    } catch (e: Exception) {
        RemainingTime("0m", RemainingFormattedTime(0, 0))
    }
}
