/*
 * Shows one widget card built from the mock long course name, drawn on the theme background, as a
 * composer-and-mask function object. It skips or runs under the usual mask test and emits trace
 * events only while tracing is active. It differs from the other card objects only in its four
 * flags, and it is cached by `ComposableSingletons$ChannelWidgetCardKt`.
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
internal object ChannelWidgetCardLambda1 : (Composer, Int) -> Unit {

    override fun invoke(
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        // (`$changed` and 0b1011) equal to 0b0010 with a skipping composer is the one case that
        // skips the card.
        if (`$changed` and 0b1011 != 0b0010 || !`$composer`.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-842965337, `$changed`, -1, "com.melvivik.sdk.channels.main.common.ui.compose.components.ComposableSingletons${'$'}ChannelWidgetCardKt.lambda-1.<anonymous> " + "(ChannelWidgetCard.kt:390)")
            }
            `$composer`.compose {
            // The flags are positional: true, true, false, false here. Reordering
            // ChannelWidgetCard's parameters would silently change which flag each value sets.
            ChannelWidgetCard(
                mockCourseLongName,
                true,
                true,
                false,
                false,
                Modifier.background(color = pearsonChannelsColors.background),
            )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
}
