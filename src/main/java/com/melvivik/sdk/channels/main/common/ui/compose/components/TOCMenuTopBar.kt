/*
 * Renders a top bar that holds one icon button pushed to the end edge, with a divider under it.
 * The drawable comes from the given SimpleActionTopBarIcon through getDrawable, and the action
 * lambda runs on each click.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors

@Composable
fun TOCMenuTopBar(icon: SimpleActionTopBarIcon, action: () -> Unit) {
    Column(modifier = Modifier.padding(horizontal = Padding.dp16)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = Padding.dp16),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = action) {
                // The content description is null, so screen readers announce no label for this
                // button.
                Icon(
                    painterResource(id = icon.getDrawable()),
                    null,
                    tint = pearsonChannelsColors.brandMainText
                )
            }
        }

        // The divider sits inside the padded Column, so it is inset by the same horizontal padding
        // rather than spanning the full width.
        ChannelsDivider()
    }
}

@Preview
@Composable
fun TOCMenuTopBar_Preview() {
    TOCMenuTopBar(SimpleActionTopBarIcon.BACK) {
    }
}
