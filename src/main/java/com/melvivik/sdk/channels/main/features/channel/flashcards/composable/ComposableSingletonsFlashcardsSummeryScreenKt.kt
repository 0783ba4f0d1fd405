/*
 * One shared composable lambda fills a RowScope slot with a text label read from the
 * restart_flashcards string resource. The label uses the typography's button style with a fixed
 * color. The lambda ignores the row scope, skips its body when the composer allows, and emits
 * trace events only while tracing runs.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography

object `ComposableSingletons$FlashcardsSummeryScreenKt` {
    @Suppress("ktlint:standard:property-naming", "UNCHECKED_CAST")
    internal val `lambda-1`: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(480092724, false) { _: RowScope, composer: Composer, changed: Int ->
            if ((changed and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
                return@composableLambdaInstance
            }
            if (isTraceInProgress()) {
                traceEventStart(
                    480092724,
                    changed,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.flashcards.composable.ComposableSingletons\$FlashcardsSummeryScreenKt.lambda-1.<anonymous> (FlashcardsSummeryScreen.kt:205)",
                )
            }

            // copy keeps every other property of the button style and replaces only the color, so
            // later changes to that style's font or size still reach this label.
            Text(style = pearsonchannelsTypography.button.copy(color = Color(0xFEFEFEFE)),
                text = stringResource(R.string.restart_flashcards, composer, 0), composer = composer, changed = 0)

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } as Function3<RowScope, Composer, Int, Unit>
}
