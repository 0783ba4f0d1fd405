/*
 * Shows a Material alert dialog in the channels colors and typography: the title, message and
 * confirm label in brandMainText and an optional dismiss label in brandTertiaryTextLight, all on
 * the surface color. The dialog stays shown while the caller keeps composing it, so each callback
 * must hide it if it should close.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.DialogProperties
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonchannelsTypography
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors

/**
 * A title, a message and two text buttons (no dismiss button without dismissButtonText). A dismiss request (back press or, when properties allow
 * it, an outside tap) calls onDismissButtonClick like the dismiss button does.
 */
@Composable
fun ChannelsAlertDialog(
    modifier: Modifier = Modifier,
    title: String,
    text: String,
    confirmButtonText: String,
    onConfirmButtonClick: () -> Unit,
    dismissButtonText: String?,
    onDismissButtonClick: () -> Unit,
    properties: DialogProperties = DialogProperties(),
) {
    val colors = getPearsonChannelsColors()
    // properties are passed through unchanged, so a caller can turn off dismissal by back press or
    // by an outside tap.
    AlertDialog(
        modifier = modifier,
        onDismissRequest = onDismissButtonClick,
        title = { Text(text = title, style = PearsonchannelsTypography.h6, color = colors.brandMainText) },
        text = { Text(text = text, style = PearsonchannelsTypography.body2, color = colors.brandMainText) },
        confirmButton = {
            TextButton(onClick = onConfirmButtonClick) {
                Text(text = confirmButtonText, style = PearsonchannelsTypography.button, color = colors.brandMainText)
            }
        },
        dismissButton = dismissButtonText?.let { label ->
            {
                // The slot lambda exists only when a label is given; with null there is no dismiss
                // slot, yet onDismissButtonClick still runs on a back press.
                TextButton(onClick = onDismissButtonClick) {
                    Text(text = label, style = PearsonchannelsTypography.button, color = colors.brandTertiaryTextLight)
                }
            }
        },
        backgroundColor = colors.surface,
        properties = properties,
    )
}
