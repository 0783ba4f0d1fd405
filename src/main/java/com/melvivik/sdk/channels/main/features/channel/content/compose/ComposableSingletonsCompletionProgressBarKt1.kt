/*
 * Renders CompletionProgressBar at a fixed 100 dp width, with both integer arguments set to zero.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The fixed width gives the bar a definite size in any container.
 */
object ComposableSingletonsCompletionProgressBarKt1 {
    // Progress bar at 0
    internal var lambda1: @Composable () -> Unit = {
        CompletionProgressBar(Modifier.width(100.dp), 0, 0)
    }
}
