/*
 * Supplies a Quote whose content is lambda_1, which shows fixed text.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object `ComposableSingletons$QuoteKt` {

    /**
     * The Modifier parameter goes straight to Text, so the caller's modifier sizes and places the
     * text.
     */
    internal val lambda_1: @Composable (Modifier) -> Unit =
        { modifier: Modifier ->
            Text(
                "Test text",
                modifier
            )
        }

    internal val lambda_2: @Composable () -> Unit = {
        Quote(content = `ComposableSingletons$QuoteKt`.lambda_1)
    }

}
