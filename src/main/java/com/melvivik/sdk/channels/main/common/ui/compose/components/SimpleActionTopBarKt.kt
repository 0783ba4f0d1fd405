/*
 * Builds a top bar that shows a title and one action icon that is always enabled. The
 * string-resource overload resolves its title with stringResource and passes it to the String
 * overload. That overload turns the icon into a painter through getDrawable and passes everything
 * to TopBar.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.runtime.Composable
import androidx.annotation.StringRes
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.painterResource
import com.melvivik.sdk.channels.main.R

@Composable
fun SimpleActionTopBarPreview() {
    SimpleActionTopBar(
        title = R.string.dialog_cancel_button_label,
        icon = SimpleActionTopBarIcon.CLOSE,
        action = {},
    )
}

@Composable
fun SimpleActionTopBar(
    @StringRes title: Int,
    icon: SimpleActionTopBarIcon,
    action: () -> Unit,
) {
    SimpleActionTopBar(
        title = stringResource(id = title),
        icon = icon,
        action = action
    )
}

@Composable
fun SimpleActionTopBar(
    title: String,
    icon: SimpleActionTopBarIcon,
    action: () -> Unit,
) {
    TopBar(title = title,
        actionIcon = painterResource(id = icon.getDrawable()),
        action = { action() },
        actionEnabled = true)
}
