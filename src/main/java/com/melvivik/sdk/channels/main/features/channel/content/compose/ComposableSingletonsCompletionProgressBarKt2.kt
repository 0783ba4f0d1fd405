/*
 * Renders CompletionProgressBar at a fixed 100 dp width, with 100 as the second argument and 0 as
 * the third.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Only the second argument differs from the zero case in
 * ComposableSingletonsCompletionProgressBarKt1.
 */
object ComposableSingletonsCompletionProgressBarKt2 {
    // Progress bar at 100
    internal var lambda2: @Composable () -> Unit = {
        CompletionProgressBar(Modifier.width(100.dp), 100, 0)
    }
}
