package com.melvivik.sdk.channels.main.features.asset.common.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelsOutlinedImageButton
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme

/**
 * Complete Asset button, which may be used under the assets
 *
 * @param modifier modifier
 * @param isCompleted defines if asset is completed
 * @param onClick callback listener for the button click action
 * */
@Composable
fun CompleteButton(modifier: Modifier = Modifier, isCompleted: Boolean = false, onClick: () -> Unit) {
    // Icon and label both follow isCompleted. The button holds no state of its own, so onClick
    // must change isCompleted for the new look to show.
    val icon =
            if (isCompleted) R.drawable.ic_radio_correct
            else R.drawable.ic_correct

    val text =
            if (isCompleted) R.string.asset_completion_button_completed_text
            else R.string.asset_completion_button_complete_text

    ChannelsOutlinedImageButton(
            onClick,
            modifier,
            painterResource(icon),
            stringResource(text)
    )
}

@Composable
@Preview
private fun CompleteButtonPreview() {
    PearsonChannelsTheme {
        // Previews the completed state inside the theme.
        CompleteButton(modifier = Modifier.padding(Padding.dp16), true, {})
    }
}
