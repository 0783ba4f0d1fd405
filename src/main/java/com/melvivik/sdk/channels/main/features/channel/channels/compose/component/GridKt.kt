/*
 * Lays out a list of courses as a fixed grid of cards sized to fit the screen. Grid picks a column
 * count from the screen class and orientation. It takes the edge and gap spacing off the available
 * width, splits the rest evenly per column and snaps it to whole pixels. PearsonNonLazyGrid then
 * builds a spaced Column of Rows, wraps each real item in Cell and pads the last row with Spacers.
 * Every item is composed eagerly rather than lazily, so the whole list is built at once.
 */
package com.melvivik.sdk.channels.main.features.channel.channels.compose.component

import android.content.res.Configuration

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import com.melvivik.sdk.channels.base.models.channels.pojo.CoursePojo
import com.melvivik.sdk.channels.base.providers.config.HomeWidgetMetricsProvider
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelWidgetCard
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ChannelsScreenState
import com.melvivik.sdk.channels.main.utils.extensions.isCompactScreen

@Composable
fun Grid(
    metricsProvider : HomeWidgetMetricsProvider,
    modifier: Modifier,
    courses: List<CoursePojo>,
    viewState: ChannelsScreenState.ChannelsScreenDataState,
    onClick: (CoursePojo, Int) -> Unit,
    onAddClick: (String) -> Unit
) {
    val configuration = LocalConfiguration.current
    val isTablet = !LocalContext.current.isCompactScreen()
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Compact screens get 2 columns. Larger screens get 4 in landscape and 3 in portrait.
    val columns = when {
        !isTablet -> 2
        isLandscape -> 4
        else -> 3
    }
    val edgeSpacing = metricsProvider.gridLeftAndRightSpacing
    val cardSpacing = metricsProvider.gridCardsSpacing
    val itemHeight: Dp = 188.dp
    BoxWithConstraints(
        modifier = modifier.fillMaxSize()
    ) {
        // Both side paddings and the columns-1 gaps come out before dividing. For example, 360dp
        // wide, 16dp edges, an 8dp gap and 2 columns leave 360-32-8 = 320dp, which is 160dp per
        // card.
        val availableWidth = maxWidth - edgeSpacing - edgeSpacing - cardSpacing * (columns - 1)
        val contentWidth = availableWidth / columns
        val imageHeightDp = 96.dp
        val density = LocalDensity.current
        // Snap the item width to whole pixels so every cell gets the same size
        val itemWidth = with(density) { contentWidth.roundToPx().toDp() }
        // The grid receives the size in pixels and converts it back to Dp. Because itemWidth was
        // already rounded, that round trip lands on the same width the card uses.
        val itemSize: IntSize = with(density) {
            IntSize(itemWidth.roundToPx(), itemHeight.roundToPx())
        }
        PearsonNonLazyGrid(
            columns = columns,
            itemCount = courses.size,
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = edgeSpacing),
            verticalSpacing = cardSpacing,
            horizontalSpacing = cardSpacing,
            itemSize = itemSize,
        ) { index ->
            val course = courses[index]
            // The click passes the course with its position in courses. The added and pending
            // flags are looked up by courseName, so courses that share a name also share those
            // flags.
            ChannelWidgetCard(
                modifier = Modifier
                    .width(itemWidth)
                    .height(height = itemHeight),
                course = course,
                isAllowedCourseCreation = viewState.isAllowedCourseCreation,
                isAdded = viewState.isCourseAdded(course.courseName),
                isPending = viewState.isCoursePending(course.courseName),
                onClick = {
                    onClick.invoke(course, index)
                },
                onAddClick = onAddClick,
                isTablet = isTablet,
                imageModifier = Modifier
                    .width(itemWidth)
                    .height(height = imageHeightDp)
            )
        }
    }
}

@Composable
private fun RowScope.Cell(width: Dp, height: Dp, content: @Composable (RowScope.() -> Unit)){
    // Calling content on this@Cell runs it in the enclosing Row's scope, so callers can still use
    // RowScope modifiers.
    Box(modifier = Modifier.width(width).height(height)){ this@Cell.content() }
}

@Composable
fun PearsonNonLazyGrid(
    columns: Int,
    itemCount: Int,
    modifier: Modifier = Modifier,
    horizontalSpacing: Dp,
    verticalSpacing: Dp,
    itemSize: IntSize,
    content: @Composable RowScope.(index: Int) -> Unit)
{
    // Ceiling division: 7 items in 3 columns gives (7+2)/3 = 3 rows. An itemCount of 0 gives no
    // rows and an empty Column.
    val rows = (itemCount + columns - 1) / columns
    val density = LocalDensity.current
    val itemWidth = with(density) { itemSize.width.toDp() }
    val itemHeight = with(density) { itemSize.height.toDp() }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(verticalSpacing),
    ) {
        for (row in 0 until rows) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(horizontalSpacing),
            ) {
                for (column in 0 until columns) {
                    // Items fill row by row, so row 1, column 2 in a 3-column grid is index 5.
                    val index = row * columns + column
                    if (index < itemCount) {
                        Cell(width = itemWidth, height = itemHeight) { content(index) }
                    } else {
                        // A same-sized Spacer fills each missing slot, so a partial last row keeps
                        // the same width as the full rows.
                        Spacer(Modifier.width(itemWidth).height(itemHeight))
                    }
                }
            }
        }
    }
}
