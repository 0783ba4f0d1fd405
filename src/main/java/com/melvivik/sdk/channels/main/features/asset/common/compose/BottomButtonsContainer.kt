/*
 * Lays out any number of composable views in one horizontally scrollable row inside a full-width
 * box, with padding at both ends and fixed gaps between the views. Whenever the row's measured
 * width changes, it is passed back to the caller through the contentWidth callback.
 */
package com.melvivik.sdk.channels.main.features.asset.common.compose

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun BottomButtonsContainer(
    modifier: Modifier = Modifier,
    horizontalPadding: Dp = 16.dp,
    spaceBetweenItems: Dp = 8.dp,
    contentWidth: (width: Int) -> Unit = {},
    vararg views: @Composable () -> Unit
) {
    Box(
        modifier = modifier.fillMaxWidth()
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
            modifier = Modifier
                .wrapContentWidth()
                .onSizeChanged { contentWidth.invoke(it.width) }
                .horizontalScroll(rememberScrollState())
        ) {
            Spacer(modifier = Modifier.width(horizontalPadding))
            views.forEachIndexed { index, view ->
                view.invoke()
                // Gaps go only between neighbouring views, so three views get two spacers, while a
                // single view or no views get none and keep only the end padding.
                if(index < views.size - 1){
                    Spacer(modifier = Modifier.width(spaceBetweenItems))
                }
            }
            Spacer(modifier = Modifier.width(horizontalPadding))
        }
    }
}
