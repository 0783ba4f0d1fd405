/*
 * Renders the channels screen in one of two layouts chosen by fullScreenConfig: a grid that fills
 * all available space, or a column holding an optional filter row above a list of fixed height.
 * The height for the list layout comes from the metrics provider. Clicks on channels, add buttons,
 * filters and activations are passed straight up to the caller's callbacks. The filter callback
 * reaches only the list layout, and the activation callback reaches only the grid.
 */
package com.melvivik.sdk.channels.main.features.channel.channels.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.base.models.channels.pojo.Activation
import com.melvivik.sdk.channels.base.models.channels.pojo.CoursePojo
import com.melvivik.sdk.channels.base.providers.config.HomeWidgetMetricsProvider
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ChannelsScreenState
import com.melvivik.sdk.channels.main.utils.extensions.isCompactScreen

@Composable
internal fun ChannelsScreenContent(
    state: ChannelsScreenState.ChannelsScreenDataState,
    metricsProvider: HomeWidgetMetricsProvider,
    fullScreenConfig: FullScreenConfig,
    onChannelClicked: (CoursePojo, Int) -> Unit,
    onAddChannelClicked: (String) -> Unit,
    onFilterClicked: (String) -> Unit,
    onClickActivation: (Activation) -> Unit
) {
    // Any screen that is not compact counts as a tablet for the height choice below.
    val isTablet = !LocalContext.current.isCompactScreen()
    val expectedHeight = metricsProvider.expectedHeight
    // A non-positive expected height falls back to the default height
    val finalHeight = if (expectedHeight <= 0.dp) metricsProvider.defaultHeight else expectedHeight
    // On tablets the default tablet height wins over both values above. For example, a phone with
    // expectedHeight 0.dp gets defaultHeight, while a tablet gets defaultTabletHeight whatever
    // expectedHeight is.
    val finalTabletHeight = if (isTablet) metricsProvider.defaultTabletHeight else finalHeight

    // The grid ignores the computed heights and fills the parent in both directions.
    // isSeparatedByCreation is handed to ChannelGrid as it stands.
    if (fullScreenConfig.isEnabled) {
        ChannelGrid(
            Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            fullScreenConfig.isSeparatedByCreation,
            state,
            metricsProvider,
            { course, index -> onChannelClicked(course, index) },
            onAddChannelClicked,
            onClickActivation = onClickActivation
        )
    } else {
        Column(modifier = Modifier.fillMaxWidth()) {
            // The filter row needs both checks: the type test gives access to filters and
            // selectedFilter, and isHighEducation decides whether they are shown.
            if (state is ChannelsScreenState.ChannelsScreenDataState.FilteredCourses && state.isHighEducation()) {
                ChannelsScreenFilterRow(
                    filterItems = state.filters,
                    selectedFilter = state.selectedFilter,
                    onFilterSelected = onFilterClicked)
                Spacer(modifier = Modifier.size(16.dp))
            }
            // The list's height is fixed to the value chosen above, so a taller list does not grow
            // the column.
            ChannelList(
                Modifier.height(height = finalTabletHeight),
                state,
                metricsProvider,
                { course, index -> onChannelClicked(course, index) },
                onAddChannelClicked,
            )
        }
    }
}
