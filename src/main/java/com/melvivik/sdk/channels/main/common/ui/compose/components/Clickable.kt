/*
 * Wraps composable children in a Box that runs onClick when tapped.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun Clickable(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    children: @Composable () -> Unit,
) {
    Box(
        modifier = modifier.clickable { onClick() },
        content = {
            children()
        }
    )
}
