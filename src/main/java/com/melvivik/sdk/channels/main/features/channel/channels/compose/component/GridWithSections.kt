/*
 * Renders the channels course list as two optional stacked sections: courses already added and
 * courses still available. Each non-empty list gets a full-width column with a bold title, a 16dp
 * gap and a Grid. Both Grids receive the same metrics provider, view state and click callbacks, so
 * taps behave the same in either section. An empty list renders nothing for its section.
 */
package com.melvivik.sdk.channels.main.features.channel.channels.compose.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.base.models.channels.pojo.ActivationType
import com.melvivik.sdk.channels.base.models.channels.pojo.CoursePojo
import com.melvivik.sdk.channels.base.providers.config.HomeWidgetMetricsProvider
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonchannelsTypography
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ChannelsScreenState
import com.melvivik.sdk.channels.main.R

@Composable
fun GridWithSections(
    addedCourses: List<CoursePojo>,
    availableCourses: List<CoursePojo>,
    modifier: Modifier = Modifier,
    viewState: ChannelsScreenState.ChannelsScreenDataState,
    metricsProvider: HomeWidgetMetricsProvider,
    onClick: (CoursePojo, position: Int) -> Unit,
    onAddClick: (courseId: String) -> Unit,
    activationType: ActivationType,
) {
    // The provider's grid side spacing is reused as the titles' horizontal padding.
    val leftSpacing = metricsProvider.gridLeftAndRightSpacing

    // The outer column fills all available space with its own modifier, while the caller's
    // modifier is handed to each Grid instead.
    Column(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // Added
        addedCourses.let { list ->
            if (list.isNotEmpty()) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        text = stringResource(R.string.last_meaningful_for_your_courses),
                        style = PearsonchannelsTypography.h5.copy(color = pearsonChannelsColors.brandTopicTitleColor, fontSize = 24.sp, fontWeight = FontWeight.Bold),
                        modifier = Modifier.fillMaxWidth().padding(horizontal = leftSpacing)
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    // The Grid gets the added list, and the column header above it always shows
                    // when this list is non-empty.
                    Grid(metricsProvider, modifier, list, viewState, onClick, onAddClick)
                }
            }
        }
        // Available
        availableCourses.let { list ->
            if (list.isNotEmpty()) {
                // add space between category and more
                if (addedCourses.isNotEmpty()) Spacer(modifier = Modifier.height(32.dp))
                Column(modifier = Modifier.fillMaxWidth()) {
                    // The heading shows if the added section exists or activation is required. For
                    // example, with no added courses and isNoActivation true, the available grid
                    // appears with no title and no top spacer.
                    if (addedCourses.isNotEmpty() || !activationType.isNoActivation) {
                        Text(
                            text = stringResource(R.string.last_meaningful_more_subjects),
                            style = PearsonchannelsTypography.h5.copy(color = pearsonChannelsColors.brandTopicTitleColor, fontSize = 24.sp, fontWeight = FontWeight.Bold),
                            modifier = Modifier.fillMaxWidth().padding(horizontal = leftSpacing)
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                    // The Grid takes the same arguments as the added section except the list, so
                    // only the data differs between the two grids.
                    Grid(metricsProvider, modifier, list, viewState, onClick, onAddClick)
                }
            }
        }
    }
}
