/*
 * Supplies the current theme from BrisaBexThemeManager to composables through a static composition
 * local, which AIStudyTheme fills for its content.
 */
package com.dratetia.brisabex.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Readers outside any provider get this default; because the local is static, changing the
 * provided value recomposes the whole provided subtree.
 */
val LocalAppTheme = staticCompositionLocalOf { BrisaBexThemeManager.currentTheme }

@Composable
fun AIStudyTheme(content: @Composable () -> Unit) {
    CompositionLocalProvider(
        LocalAppTheme provides BrisaBexThemeManager.currentTheme
    ) {
        content()
    }
}
