/*
 * Shows the loading component with all of its default arguments, in the composer-and-mask function
 * form. It is skipped or traced under the same rule as the other composable objects, and
 * `ComposableSingletons$ChannelContentLoadingKt` caches it.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Shows [ChannelContentLoading] with its default arguments.
 */
internal object ChannelContentLoadingLambda2 : (Composer, Int) -> Unit {

    override fun invoke(
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        if (`$changed` and 0b1011 != 0b0010 || !`$composer`.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(792972331, `$changed`, -1, "com.melvivik.sdk.channels.main.common.ui.compose.components.ComposableSingletons${'$'}ChannelContentLoadingKt.lambda-2.<anonymous> " + "(ChannelContentLoading.kt:49)")
            }
            // No arguments are passed, so any change to ChannelContentLoading's defaults changes
            // what this shows.
            `$composer`.compose { ChannelContentLoading() }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
}
