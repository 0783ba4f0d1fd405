package com.melvivik.sdk.channels.main.common.ui.extensions

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.c2_2
import androidx.compose.foundation.layout.e2_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun Modifier.safeAreaBottom() = c2_2.b(this)

@Composable
fun Modifier.safeAreaTop() = c2_2.c(this)

@Composable
fun Modifier.safeAreaAll() = c2_2.d(this)

@Composable
fun safeAreaBottomPadding(additionalPadding: Dp = 0.dp): Dp {
    // Adds the inset's bottom padding to additionalPadding, so 16.dp over a 24.dp inset gives
    // 40.dp.
    return additionalPadding + e2_2.b(WindowInsets.Companion, currentComposer, 8).asPaddingValues().calculateBottomPadding()
}

/**
 * Only the bottom is set; start, top and end stay 0.dp.
 */
@Composable
fun setSafeAreaBottomPadding(additionalPadding: Dp = 0.dp): PaddingValues {
    return PaddingValues(bottom = safeAreaBottomPadding(additionalPadding))
}
