/*
 * Draws a horizontally scrollable tab row from a list of option states, with a gradient bar under
 * the selected tab and bolder text on chosen tabs. The selected index is worked out from the
 * items' isChosen flags. A tap only passes that item's representableType to onTabItemClick. The
 * row keeps no selection state of its own, so it changes only when the caller supplies a list with
 * updated isChosen flags.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melvivik.sdk.channels.main.common.ui.compose.theme.brandCommonBackgroundDark
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors

@Composable
internal fun <T> ChannelTabRow(
    tabRowItems: List<ChannelHeaderMenuBarOptionState<T>>,
    onTabItemClick: (T) -> Unit = {}
) {
    // The first item with isChosen wins. indexOfFirst gives -1 when no item is chosen (or the list
    // is empty), and takeIf turns that into null, so the index falls back to 0. For example,
    // [false, true, false] gives 1 and [false, false] gives 0.
    val selectedTabIndex: Int = tabRowItems
        .indexOfFirst { menuItem -> menuItem.isChosen }
        .takeIf { it != -1 } ?: 0

    ScrollableTabRow(
        selectedTabIndex = selectedTabIndex,
        modifier = Modifier
            .fillMaxWidth(),
        backgroundColor = brandCommonBackgroundDark,
        edgePadding = 0.dp,
        indicator = { tabPositions: List<TabPosition> ->
            Box(
                modifier = Modifier
                    .tabIndicatorOffset(tabPositions[selectedTabIndex])
                    .height(3.dp)
                    .clip(shape = RoundedCornerShape(topStart = 2.dp, topEnd = 2.dp))
                    .background(brush = Brush.horizontalGradient(getDefaultGradientColorList()))
            )
        }
    ) {

        tabRowItems.forEachIndexed { index: Int, menuItem: ChannelHeaderMenuBarOptionState<T> ->
            Tab(
                selected = menuItem.isChosen,
                onClick = {
                    onTabItemClick(menuItem.representableType)
                },
                enabled = true,
                text = {
                    Text(
                        text = menuItem.title,
                        color = getPearsonChannelsColors().brandBoldOnBackground,
                        style = MaterialTheme.typography.body1.copy(fontSize = 17.sp),
                        fontWeight = if (menuItem.isChosen) {
                            FontWeight.SemiBold
                        } else {
                            FontWeight.Normal
                        },
                    )
                },
            )
        }
    }
}

/**
 * All three sample items share representableType 0 and no click handler is passed, so taps do
 * nothing. The bar sits under "Chapter 1".
 */
@Preview
@Composable
fun ChannelTopPanel_Preview() {
    PearsonChannelsTheme {
        ChannelTabRow(
            tabRowItems = listOf(
                ChannelHeaderMenuBarOptionState(
                    "Chapter 1",
                    true,
                    representableType = 0
                ),
                ChannelHeaderMenuBarOptionState(
                    "Podcast",
                    false,
                    representableType = 0
                ),
                ChannelHeaderMenuBarOptionState(
                    "Accessibility",
                    false,
                    representableType = 0
                )
            )
        )
    }
}
