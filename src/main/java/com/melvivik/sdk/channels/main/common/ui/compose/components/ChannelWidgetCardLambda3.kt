/*
 * Shows the widget card for the mock long course name on the theme background as a
 * composer-and-mask function object. It skips, traces and is cached like the other card objects.
 * Among the card objects, its flag set sets only the first flag.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.mockData.mockCourseLongName

/**
 * Shows a [ChannelWidgetCard] for the mock long course name on the theme background.
 */
internal object ChannelWidgetCardLambda3 : (Composer, Int) -> Unit {

    override fun invoke(
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        if (`$changed` and 0b1011 != 0b0010 || !`$composer`.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-454510807, `$changed`, -1, "com.melvivik.sdk.channels.main.common.ui.compose.components.ComposableSingletons${'$'}ChannelWidgetCardKt.lambda-3.<anonymous> " + "(ChannelWidgetCard.kt:420)")
            }
            `$composer`.compose {
            // The flags are true, false, false, false. Compared with the first card object, only
            // the second positional flag is turned off.
            ChannelWidgetCard(
                mockCourseLongName,
                true,
                false,
                false,
                false,
                Modifier.background(color = pearsonChannelsColors.background),
            )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping keeps the card emitted on the previous run rather than rebuilding it.
            `$composer`.skipToGroupEnd()
        }
    }
}
