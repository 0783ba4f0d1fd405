package com.melvivik.sdk.channels.main.common.ui.extensions

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier
import y0.k_2

/**
 * A null indication removes the ripple, while clicks still reach onClick.
 */
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier {
    return clickable(
        interactionSource = k_2.a(),
        indication = null
    ) {
        onClick()
    }
}
