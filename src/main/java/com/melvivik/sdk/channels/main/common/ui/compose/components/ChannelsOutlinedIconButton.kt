/*
 * Builds the rounded outlined buttons of the asset screens from Material's OutlinedButton, with a
 * Row holding an icon and an optional label. The passed color tints both the icon and the label.
 * The selected flag only switches the fill between the background and the border colour.
 * ChannelsOutlinedImageButton forwards to the icon button with its default colour, unselected.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors

/**
 * Outlined pill button with an icon and an optional label, as the asset screens' bottom rows use
 * (comments, complete, reset). A selected button is filled with the border colour.
 */
@Composable
fun ChannelsOutlinedIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: Painter,
    text: String? = null,
    color: Color = pearsonChannelsColors.brandBoldOnBackground,
    enabled: Boolean = true,
    selected: Boolean = false,
) {
    // A 25dp corner radius on a short button gives the pill look, and the border is always 1dp in
    // the outline colour. When selected, the fill uses that same colour, so the border merges into
    // the fill.
    OutlinedButton(
        modifier = modifier,
        shape = RoundedCornerShape(25.dp),
        onClick = onClick,
        enabled = enabled,
        border = BorderStroke(1.dp, pearsonChannelsColors.outlineButtonBorder),
        colors = ButtonDefaults.outlinedButtonColors(
            backgroundColor = if (selected) pearsonChannelsColors.outlineButtonBorder else pearsonChannelsColors.brandBackgroundColor,
            contentColor = color,
        ),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The label doubles as the icon's content description, so an icon-only button (text
            // null) has no description for accessibility services.
            Icon(painter = icon, contentDescription = text, modifier = Modifier.size(17.dp), tint = color)
            // An empty string is treated like null, so an icon-only button gets no label and no
            // 8dp gap.
            if (!text.isNullOrEmpty()) {
                // The start padding keeps the label 8dp clear of the 17dp icon.
                Text(text = text, modifier = Modifier.padding(start = 8.dp), color = color)
            }
        }
    }
}

/**
 * The same button with an image and a label, for the complete and reset buttons.
 */
@Composable
fun ChannelsOutlinedImageButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    image: Painter,
    text: String,
    enabled: Boolean = true,
) = ChannelsOutlinedIconButton(onClick = onClick, modifier = modifier, icon = image, text = text, enabled = enabled)
