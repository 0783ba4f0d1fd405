/*
 * Makes a composable clickable without any ripple or press indication. A fresh interaction source
 * is created on each call, so its press state is not shared with other code.
 */
package com.melvivik.sdk.channels.main.common.ui.extensions

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.interaction.MutableInteractionSource

fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier {
    return clickable(
        interactionSource = MutableInteractionSource(),
        indication = null
    ) {
        onClick()
    }
}
