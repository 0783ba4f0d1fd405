/*
 * Draws a round, optionally clickable chip that shows an optional text label followed by a
 * drawable icon. The chip sits centred inside a Box that takes the caller's modifier. Taps reach
 * the given handler only when one is supplied.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.R

/**
 * Shows the label "234" beside the replies icon. No click handler is passed, so the preview chip
 * does not react to taps.
 */
@Composable
@Preview(showBackground = true)
private fun PreviewIconButtonLabel() {
    InfoButton(
        paintResource = R.drawable.ic_replies,
        label = "234",
    )
}

@Composable
fun InfoButton(
    modifier: Modifier = Modifier,
    @DrawableRes paintResource: Int,
    label: String? = null,
    onClick: (() -> Unit)? = null
) {
    // The caller's modifier goes on this outer Box rather than on the clickable Row. Size or
    // offset set by the caller therefore doesn't reshape the circular touch area, which stays
    // centred inside.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // Modifier order matters here. Clipping before clickable keeps the ripple inside the
        // circle, and padding after clickable puts the 8 dp inside the tappable area.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
            modifier = Modifier
                .clip(CircleShape)
                .clickable(
                    enabled = onClick != null,
                    onClick = { onClick?.invoke() },
                )
                .padding(Padding.dp8)
        ) {
            // A null label drops the Text entirely and leaves only the icon. Otherwise a 4 dp end
            // gap separates the text from the icon.
            label?.let { labelText ->
                Text(
                    text = labelText,
                    modifier = Modifier
                        .padding(end = Padding.dp4),
                    color = getPearsonChannelsColors().brandTertiaryText,
                    style = MaterialTheme.typography.caption,
                )
            }

            Image(
                painter = painterResource(id = paintResource),
                contentDescription = null
            )
        }
    }
}
