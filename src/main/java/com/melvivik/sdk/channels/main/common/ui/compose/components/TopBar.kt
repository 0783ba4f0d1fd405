/*
 * Lays out a screen header as a Column: a full-width Box in which an optional left icon, a centred
 * title and an optional right icon are placed by alignment, then an optional divider. Several
 * parameters come in pairs where the second defaults to the first (titleText to title, icon to
 * leftIcon, rightActionIcon to actionIcon, rightAction to action, paddingValues to
 * contentPadding), and the second of each pair is the one used. Icon presence decides what is
 * drawn. Handler presence decides whether a drawn icon is enabled, so an icon without a handler
 * still shows, only disabled.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.IconSize
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonchannelsTypography
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors

/**
 * A title row with an optional icon at each end. The left icon calls onBack, or action when there
 * is no right icon; the right icon calls action (rightAction), and only while actionEnabled.
 */
@Composable
fun TopBar(
    modifier: Modifier = Modifier,
    title: String = "",
    titleText: String = title,
    style: TextStyle = PearsonchannelsTypography.subtitle1,
    textAlign: TextAlign = TextAlign.Center,
    leftIcon: Painter? = null,
    icon: Painter? = leftIcon,
    onBack: (() -> Unit)? = null,
    actionIcon: Painter? = null,
    rightActionIcon: Painter? = actionIcon,
    action: (() -> Unit)? = null,
    rightAction: (() -> Unit)? = action,
    actionEnabled: Boolean = true,
    showDivider: Boolean = true,
    contentPadding: PaddingValues = PaddingValues(horizontal = Padding.dp16, vertical = Padding.dp8),
    paddingValues: PaddingValues = contentPadding,
) {
    // Colours are read once and reused for both icons, the title and the divider.
    val colors = getPearsonChannelsColors()
    // fillMaxWidth is appended to the caller's modifier, so the bar always spans the width even if
    // the caller's modifier does not ask for it.
    Column(modifier = modifier.fillMaxWidth()) {
        // A Box, not a Row, lets the title stay centred on the whole bar whatever icons are
        // present, because each child is aligned on its own.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(paddingValues)
        ) {
            if (icon != null) {
                // The fallback reads action, not rightAction. Example: leftIcon set, onBack null,
                // action set, no right icon gives a left icon that calls action. With a right icon
                // present as well, the left icon stays disabled.
                val onLeftClick = onBack ?: action.takeIf { rightActionIcon == null }
                // Enabled only when there is a handler to call, so the null-safe invoke in onClick
                // never runs on a disabled button.
                IconButton(
                    modifier = Modifier.align(Alignment.CenterStart),
                    onClick = { onLeftClick?.invoke() },
                    enabled = onLeftClick != null
                ) {
                    // Icons carry no content description, so they are decorative to accessibility
                    // services; the title is the only text read out.
                    Icon(
                        painter = icon,
                        contentDescription = null,
                        tint = colors.secondary,
                        modifier = Modifier.size(IconSize.medium)
                    )
                }
            }
            // The 40dp horizontal padding keeps a long centred title off the space at each end
            // where the icons are aligned.
            Text(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = Padding.dp40),
                text = titleText,
                style = style,
                color = colors.brandMainText,
                textAlign = textAlign
            )
            // Drawing is keyed on rightActionIcon only. A right icon with no rightAction is shown
            // but disabled.
            if (rightActionIcon != null) {
                // actionEnabled can switch off a right action that exists, for example while a
                // form is not ready, without hiding its icon.
                IconButton(
                    modifier = Modifier.align(Alignment.CenterEnd),
                    onClick = { rightAction?.invoke() },
                    enabled = actionEnabled && rightAction != null
                ) {
                    Icon(
                        painter = rightActionIcon,
                        contentDescription = null,
                        tint = colors.secondary,
                        modifier = Modifier.size(IconSize.medium)
                    )
                }
            }
        }
        // The divider sits outside the padded Box, so it runs the full width under the padding.
        if (showDivider) {
            Divider(color = colors.brandBorderColorDark)
        }
    }
}
