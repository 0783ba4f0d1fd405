/*
 * Holds one empty composable lambda that draws nothing when it is invoked.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.runtime.Composable

object `ComposableSingletons$PearsonModalBottomSheetKt` {
    internal val lambda_1: @Composable () -> Unit = {
    }
}
