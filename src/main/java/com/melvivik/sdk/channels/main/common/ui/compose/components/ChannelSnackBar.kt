/*
 * Renders Material SnackbarData as a full-width rounded bar in two styles, each matching the
 * snackbar slot of SnackbarHost. The message sits on the left and takes the spare width. When the
 * data has an action label, a tappable label on the right triggers the data's action.
 * ChannelSnackBar uses the dark background with theme colors, and WorksheetSnackBar uses the light
 * background with larger, fixed-styled text.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarData
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.snackBarBackgroundColorDark
import com.melvivik.sdk.channels.main.common.ui.compose.theme.snackBarBackgroundColorLight
import com.melvivik.sdk.channels.main.common.ui.compose.theme.snackBarTextColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.snackBarTextColorDark

@Composable
internal fun ChannelSnackBar(snackBarData: SnackbarData) {
    // The outer padding keeps the bar 16dp away from the edges of whatever hosts it.
    Box(modifier = Modifier.padding(16.dp), contentAlignment = Alignment.Center) {
        // background comes before padding in the chain, so the rounded fill also covers the 16dp
        // inner padding.
        Row(
            modifier = Modifier
                .background(
                    color = snackBarBackgroundColorDark,
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(16.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // weight(1f) gives the message whatever width the action label leaves, so a long
            // message wraps instead of pushing the label out.
            Text(
                modifier = Modifier.weight(1f),
                text = snackBarData.message,
                style = MaterialTheme.typography.body2.copy(color = snackBarTextColor)
            )
            // The label is drawn only when one was supplied. orEmpty below is needed because
            // actionLabel is an interface property from another module, which Kotlin cannot
            // smart-cast to non-null.
            if (snackBarData.actionLabel != null) {
                // Tapping calls performAction, which completes the pending showSnackbar call with
                // ActionPerformed.
                Text(
                    modifier = Modifier.clickable { snackBarData.performAction() },
                    text = snackBarData.actionLabel.orEmpty(),
                    style = MaterialTheme.typography.body2.copy(
                        color = getPearsonChannelsColors().brandTransparentButtonText
                    ),
                )
            }
        }
    }
}

/**
 * Same layout as ChannelSnackBar but on the light background, with the text styles overridden
 * below.
 */
@Composable
internal fun WorksheetSnackBar(snackBarData: SnackbarData) {
    Box(modifier = Modifier.padding(16.dp), contentAlignment = Alignment.Center) {
        Row(
            modifier = Modifier
                .background(
                    color = snackBarBackgroundColorLight,
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(16.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The message uses 16sp medium-weight text with a 20sp line height in the dark text
            // color, instead of the plain body2 style.
            Text(
                modifier = Modifier.weight(1f),
                text = snackBarData.message,
                style = MaterialTheme.typography.body2.copy(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    color = snackBarTextColorDark,
                    lineHeight = 20.sp
                )
            )
            if (snackBarData.actionLabel != null) {
                // The action text is semibold with a fixed color and letter spacing, not the
                // theme's brandTransparentButtonText used by ChannelSnackBar.
                Text(
                    modifier = Modifier.clickable { snackBarData.performAction() },
                    text = snackBarData.actionLabel.orEmpty(),
                    style = MaterialTheme.typography.body2.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = Color(0xFF6F619A),
                        letterSpacing = 0.24.sp,
                        lineHeight = 20.sp
                    ),
                )
            }
        }
    }
}
