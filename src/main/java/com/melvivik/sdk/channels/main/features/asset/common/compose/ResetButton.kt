/*
 * Renders an outlined icon button that serves as either a complete control or a reset control,
 * with a preview of the not-completed state.
 */
package com.melvivik.sdk.channels.main.features.asset.common.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelsOutlinedImageButton
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme

@Preview(showBackground = true)
@Composable
private fun CompleteButtonPreview() {
    PearsonChannelsTheme {
        Box {
            ResetButton(
                isCompleted = false,
                onClick = {}
            )
        }
    }
}

@Composable
fun ResetButton(
    modifier: Modifier = Modifier,
    isCompleted: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // Icon and label both depend on isCompleted: true gives the refresh icon with the reset text,
    // false gives the single-check icon with the complete text.
    val icon = if (isCompleted) R.drawable.ic_refresh_17 else R.drawable.ic_single_correct_16
    val text =
        if (isCompleted) R.string.asset_completion_button_reset_text else R.string.asset_completion_button_complete_text

    // Arguments are passed by position, so their order must match the parameter order of
    // ChannelsOutlinedImageButton.
    ChannelsOutlinedImageButton(
        onClick,
        modifier,
        painterResource(icon),
        stringResource(text),
        enabled
    )
}
