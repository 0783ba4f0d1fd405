package com.melvivik.sdk.channels.base.models.channels.pojo.channel

import android.annotation.SuppressLint
import kotlin.math.round

// Counts from 1000 upwards are shown in thousands, rounded half to even (e.g. 2500 -> "2k").
@SuppressLint("DefaultLocale")
fun Int.formatStatCount(): String = when {
    // Negative counts also fall here and print unchanged, and 1499 shows as "1k" while 999500
    // shows as "1000k".
    this < 1000 -> toString()
    else -> "${round(this / 1000f).toInt()}k"
}
