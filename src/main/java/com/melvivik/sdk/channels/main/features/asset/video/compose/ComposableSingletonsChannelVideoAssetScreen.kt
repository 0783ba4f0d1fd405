/*
 * Holds one styled Snackbar composable as a shared value for a snackbar host. It draws a
 * full-width bar inset by 28dp, with 8dp rounded corners, a dark background and the theme's
 * snackbar text colour.
 */
package com.melvivik.sdk.channels.main.features.asset.video.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.common.ui.compose.theme.SnackBarBackgroundColorDark
import com.melvivik.sdk.channels.main.common.ui.compose.theme.SnackBarTextColor

/**
 * Because this is an object, the lambda is created once and every host that reads it gets the same
 * instance.
 */
internal object ComposableSingletonsChannelVideoAssetScreen {
    // Snackbar content for a snackbar host
    val snackbar: @Composable (SnackbarData) -> Unit = { snackbarData ->
        Snackbar(
            snackbarData = snackbarData,
            modifier = Modifier.padding(28.dp).fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            backgroundColor = SnackBarBackgroundColorDark,
            contentColor = SnackBarTextColor,
        )
    }
}
