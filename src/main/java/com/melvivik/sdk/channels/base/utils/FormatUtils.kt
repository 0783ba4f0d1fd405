/*
 * Formats durations as text: colon-separated times become a count of minutes, and seconds go
 * through Android's elapsed-time formatter.
 */
package com.melvivik.sdk.channels.base.utils

import android.text.format.DateUtils

fun String.convertToMinutes(): String {
    // A part that is not an integer makes toInt throw.
    val numberList = split(":").map { it.toInt() }
    val timeAsMinutes = when (numberList.size) {
        1 -> 0
        2 -> {
            val minutes = numberList[0]
            val seconds = numberList[1]
            minutes + if (seconds > 0) 1 else 0
        }
        3 -> {
            val hours = numberList[0]
            val minutes = numberList[1]
            val seconds = numberList[2]
            // Any nonzero seconds round up, so "1:02:30" gives 60 + 2 + 1 = 63 minutes.
            hours * 60 + minutes + if (seconds > 0) 1 else 0
        }
        else -> return ""
    }

    return "$timeAsMinutes minute${if (timeAsMinutes == 1)  "" else "s"}"
}

fun formatSecondsToTime(seconds: Long): String = DateUtils.formatElapsedTime(seconds)
