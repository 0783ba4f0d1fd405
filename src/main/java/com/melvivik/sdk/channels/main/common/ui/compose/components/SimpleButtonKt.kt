/*
 * Draws a button whose background and label colours come from pearsonChannelsColors. The caller's
 * modifier is applied to the Button, not to the BoxWithConstraints around it, and each click calls
 * onClick.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors

/**
 * With every default left in place, it shows an empty label and does nothing when clicked.
 */
@Composable
fun SimpleButton(
    modifier: Modifier = Modifier,
    text: String = "",
    onClick: () -> Unit = {}
) {
    BoxWithConstraints {
        Button(
            onClick = { onClick() },
            modifier = modifier,
            colors = ButtonDefaults.buttonColors(backgroundColor = pearsonChannelsColors.brandCommonBackground)
        ) {
            Text(
                text = text,
                color = pearsonChannelsColors.simpleButtonTextLight
            )
        }
    }
}
