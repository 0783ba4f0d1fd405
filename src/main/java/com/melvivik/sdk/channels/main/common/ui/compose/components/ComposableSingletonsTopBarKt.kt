/*
 * Provides one shared composable lambda that stacks three TopBar variants 12 dp apart in a Column.
 * The first is a "Video comment" bar with a close icon and no divider, the second has the same
 * title with zero content padding, and the third is a "University" bar with only a title.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.R

internal object ComposableSingletonsTopBarKt {
    val lambda1: @Composable () -> Unit = {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            TopBar(
                title = "Video comment",
                leftIcon = painterResource(id = R.drawable.ic_close),
                showDivider = false
            )

            TopBar(
                title = "Video comment",
                leftIcon = painterResource(id = R.drawable.ic_close),
                contentPadding = PaddingValues(0.dp)
            )

            // Every argument other than the title falls back to the defaults of TopBar.
            TopBar(
                title = "University"
            )
        }

    }
}
