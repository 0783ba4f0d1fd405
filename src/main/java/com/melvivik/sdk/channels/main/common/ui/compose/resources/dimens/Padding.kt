package com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Spacing steps named by their size. Getters are composable, like the other dimens objects.
 */
internal object Padding {

    val dp0: Dp
        @Composable
        get() = 0.dp

    val dp1: Dp
        @Composable
        get() = 1.dp

    val dp2: Dp
        @Composable
        get() = 2.dp

    val dp4: Dp
        @Composable
        get() = 4.dp

    val dp6: Dp
        @Composable
        get() = 6.dp

    val dp8: Dp
        @Composable
        get() = 8.dp

    val dp12: Dp
        @Composable
        get() = 12.dp

    val dp16: Dp
        @Composable
        get() = 16.dp

    val dp18: Dp
        @Composable
        get() = 18.dp

    val dp24: Dp
        @Composable
        get() = 24.dp

    val dp32: Dp
        @Composable
        get() = 32.dp

    val dp40: Dp
        @Composable
        get() = 40.dp

    /**
     * Gap between a quote's indicator bar and its text.
     */
    val quote: Dp
        @Composable
        get() = 12.dp
}
