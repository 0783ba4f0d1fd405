/*
 * Formats quantity-based plural strings in Compose, reading Resources from the current Context
 * through a helper that also subscribes to configuration changes.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.resources.strings

import android.content.res.Resources
import androidx.annotation.PluralsRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

/**
 * getQuantityString picks the plural form for quantity under the current locale, then fills
 * formatArgs into it.
 */
@ReadOnlyComposable
@Composable
fun pluralsResource(
    @PluralsRes res: Int,
    quantity: Int,
    vararg formatArgs: Any,
): String =
    resources().getQuantityString(
        res,
        quantity,
        *formatArgs,
    )

@Composable
@ReadOnlyComposable
private fun resources(): Resources {
    // Read the configuration so callers recompose when it changes
    LocalConfiguration.current
    return LocalContext.current.resources
}
