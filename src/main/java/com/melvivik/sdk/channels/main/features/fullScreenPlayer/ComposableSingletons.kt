package com.melvivik.sdk.channels.main.features.fullScreenPlayer

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.common.ui.compose.theme.snackBarBackgroundColorDark
import com.melvivik.sdk.channels.main.common.ui.compose.theme.snackBarTextColor

// Snackbar shown by the full screen player's snackbar host
internal val fullScreenPlayerSnackbar: @Composable (SnackbarData) -> Unit = { snackbarData ->
    Snackbar(
        snackbarData = snackbarData,
        modifier = Modifier.padding(28.dp).fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        backgroundColor = snackBarBackgroundColorDark,
        contentColor = snackBarTextColor,
    )
}
