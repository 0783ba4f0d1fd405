/*
 * Fixed border widths, exposed through @Composable getters so they are read during composition.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal object Border {

    val tiny : Dp
        @Composable
        get() = 1.dp

    val button : Dp
        @Composable
        get() = 2.dp
}
