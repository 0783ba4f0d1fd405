/*
 * Compose helpers that keep content clear of system bars. The modifier variants add inset padding
 * for the navigation bar, the status bar or all system bars. The value variants compute the bottom
 * navigation-bar inset plus extra space, returned either as a Dp or as bottom-only PaddingValues.
 */
package com.melvivik.sdk.channels.main.common.ui.extensions

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun Modifier.safeAreaBottom() = navigationBarsPadding()

@Composable
fun Modifier.safeAreaTop() = statusBarsPadding()

@Composable
fun Modifier.safeAreaAll() = systemBarsPadding()

@Composable
fun safeAreaBottomPadding(additionalPadding: Dp = 0.dp): Dp {
    // Adds the extra space to the current bottom inset; for example, 8.dp with a 24dp navigation
    // bar gives 32dp.
    return additionalPadding + WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
}

@Composable
fun setSafeAreaBottomPadding(additionalPadding: Dp = 0.dp): PaddingValues {
    return PaddingValues(bottom = safeAreaBottomPadding(additionalPadding))
}
