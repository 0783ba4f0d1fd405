package com.melvivik.sdk.channels.main.features.channel.channels.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.melvivik.sdk.channels.base.models.channels.pojo.CoursePojo
import com.melvivik.sdk.channels.base.providers.config.HomeWidgetMetricsProvider
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelWidgetCard
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ChannelsScreenState
import com.melvivik.sdk.channels.main.utils.extensions.isCompactScreen

/**
 * Composable function that displays a horizontally scrollable list of channels/courses.
 *
 * The list scrolls back to the first item whenever the course list changes. Card and image
 * sizes depend on whether the screen is compact (phone) or not (tablet).
 *
 * @param modifier [Modifier] for styling and layout customization
 * @param viewState [ChannelsScreenState.ChannelsScreenDataState] containing courses list, creation permissions, and pending states
 * @param metricsProvider [HomeWidgetMetricsProvider] supplying dimensions and spacing values
 * @param onClick Callback invoked when a channel card is clicked, providing course and index
 * @param onAddClick Callback invoked when the add channel action is triggered for a specific course
 *
 * @see ChannelWidgetCard
 * @see ChannelsScreenState.ChannelsScreenDataState
 * @see HomeWidgetMetricsProvider
 */
@Composable
fun ChannelList(
    modifier: Modifier = Modifier,
    viewState: ChannelsScreenState.ChannelsScreenDataState,
    metricsProvider: HomeWidgetMetricsProvider,
    onClick: (CoursePojo, Int) -> Unit,
    onAddClick: (String) -> Unit
) {
    val listState = rememberLazyListState()
    val items = viewState.courses

    // Restarts only when the course list compares unequal to the previous one, so a new list with
    // equal contents does not scroll back to the start.
    LaunchedEffect(viewState.courses) {
        listState.scrollToItem(0)
    }

    val sideSpacing = metricsProvider.cardsSpacing
    val sidePadding = metricsProvider.cardsSideMargin
    val configuration = LocalConfiguration.current
    val isTablet = !LocalContext.current.isCompactScreen()
    // Falls back to the default height when no positive height is expected
    val expectedHeight = metricsProvider.expectedHeight.takeIf { it > 0.dp }
        ?: metricsProvider.defaultHeight

    val channelWidth = (if (isTablet) 348 else 180).dp
    // Tablets use a fixed 264dp. Phones use expectedHeight, or defaultHeight when that is not
    // positive.
    val channelHeight = (if (isTablet) 264.dp else expectedHeight)
    val itemWidth = if (isTablet) 332.dp else 128.dp
    val itemHeight = if (isTablet) 128.dp else 96.dp

    // Horizontal padding insets the whole row by sidePadding. sideSpacing then adds to it on both
    // sides of every card.
    Column(
        modifier = modifier
            .height(channelHeight)
            .fillMaxWidth()
            .padding(horizontal = sidePadding),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // fillMaxHeight fills the Column's fixed channelHeight, so each card's fillMaxHeight gets
        // that height.
        LazyRow(
            state = listState,
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth()
        ) {
            // Keys must be unique, and Compose rejects duplicate keys, so two courses with the
            // same courseName cannot appear in one list. Keys also let animateItem follow a course
            // when it moves.
            itemsIndexed(items,
                key = { _, channel ->
                    channel.courseName
                }) { index, item ->
                val isAllowed = viewState.isAllowedCourseCreation
                // The added and pending flags are looked up by courseName, the same value used as
                // the key, so every lookup for a card uses one identifier.
                val isAdded = viewState.isCourseAdded(item.courseName)
                val isPending = viewState.isCoursePending(item.courseName)
                // The index captured here is the item's position in the list at this composition.
                ChannelWidgetCard(
                    item,
                    isAllowed,
                    isAdded,
                    isPending,
                    isTablet,
                    Modifier
                        .padding(horizontal = sideSpacing)
                        .fillMaxHeight()
                        .animateItem(),
                    Modifier
                        .width(itemWidth)
                        .height(itemHeight),
                    true,
                    onClick = { onClick(item, index) },
                    onAddClick = onAddClick
                )
            }
        }
    }
}

/**
 * Shows a text telling that there is no data to display.
 *
 * @param modifier [Modifier] for styling and layout customization
 */
@Composable
fun EmptyList(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = stringResource(R.string.empty_data),
            color = Color.DarkGray,
            style = MaterialTheme.typography.body1
        )
    }
}

@Composable
fun ChannelListPreview() {
    PearsonChannelsTheme {
        EmptyList()
    }
}
