/*
 * Draws a loading spinner centered across the full available width as a function object taking the
 * composer and a change mask. The body is skipped when the mask and the composer's skipping state
 * allow it; otherwise it is wrapped in trace events when tracing is on.
 * `ComposableSingletons$ChannelContentLoadingKt` caches this object.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.IconSize

/**
 * A centered circular progress indicator of medium icon size.
 */
internal object ChannelContentLoadingLambda1 : (Composer, Int) -> Unit {

    override fun invoke(
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        // Parsed as (`$changed` and 0b1011) != 0b0010. For example, 0b0010 gives 0b0010 and skips
        // while the composer is skipping, and 0b0011 gives 0b0011 and always runs.
        if (`$changed` and 0b1011 != 0b0010 || !`$composer`.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(2041162267, `$changed`, -1, "com.melvivik.sdk.channels.main.common.ui.compose.components.ComposableSingletons${'$'}ChannelContentLoadingKt.lambda-1.<anonymous> " + "(ChannelContentLoading.kt:28)")
            }
            `$composer`.compose {
            // fillMaxWidth lets the Box span its parent, so centering places the spinner in the
            // middle horizontally.
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                // `align` is only available inside the Box content lambda, because it comes from
                // the Box's scope.
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(IconSize.medium)
                        .align(Alignment.Center),
                    color = MaterialTheme.colors.primary,
                    strokeWidth = 3.dp,
                )
            }
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
}
