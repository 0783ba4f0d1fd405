/*
 * Renders the channels screen's course grid in one of two layouts, chosen by a flag: a sectioned
 * layout led by a last-meaningful-activation block, or a single flat grid of courses. ChannelGrid
 * keeps no state of its own. It reads everything from one ChannelsScreenDataState and hands it,
 * the metrics provider and the click callbacks down to Grid, GridWithSections or
 * LastMeaningFullComponent. The preview region builds five fixed sample courses and a
 * course-name-to-state map. Four previews then render the flat layout with that data at different
 * canvas sizes.
 */
package com.melvivik.sdk.channels.main.features.channel.channels.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.melvivik.sdk.channels.base.models.channels.pojo.Activation
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelStat
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.CoursePojo
import com.melvivik.sdk.channels.base.providers.config.HomeWidgetMetricsProvider
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.channels.compose.component.Grid
import com.melvivik.sdk.channels.main.features.channel.channels.compose.component.GridWithSections
import com.melvivik.sdk.channels.main.features.channel.channels.compose.component.LastMeaningFullComponent
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ChannelsScreenState.ChannelsScreenDataState

/**
 * The layout is chosen only by isSeparatedByCreation. viewState is passed whole to either grid and
 * is also unpacked into lists, so callers must fill what the chosen branch reads: addedCourses,
 * availableCourses and the activation for the sectioned branch, or courses for the flat one. The
 * caller's modifier goes only to the grid, never to the wrapping Column, so it cannot move the
 * spacers or the activation block.
 */
@Composable
internal fun ChannelGrid(
    modifier: Modifier = Modifier,
    isSeparatedByCreation: Boolean,
    viewState: ChannelsScreenDataState,
    metricsProvider: HomeWidgetMetricsProvider,
    onClick: (coursePojo: CoursePojo, position: Int) -> Unit,
    onAddClick: (courseName: String) -> Unit,
    onClickActivation : (activation: Activation) -> Unit,
) {
    if(isSeparatedByCreation) {
        Column {
            // When isNoActivation is true this top gap is skipped. LastMeaningFullComponent is
            // still composed below with that empty activation, and it decides for itself what to
            // draw.
            if (!viewState.higherEdLastMeaningFullActivation.activationType.isNoActivation)  {
                Spacer(modifier = Modifier.height(32.dp))
            }
            // All three inputs are forwarded unchanged, so taps on the activation reach the
            // caller's onClickActivation and nothing is handled here.
            LastMeaningFullComponent(
                activation = viewState.higherEdLastMeaningFullActivation,
                metricsProvider = metricsProvider,
                onClickActivation = onClickActivation
            )
            // Unlike the top spacer, this 32 dp gap is always added in the sectioned branch. With
            // no activation, the sections still start 32 dp below whatever the component renders.
            Spacer(modifier = Modifier.height(32.dp))
            // The activation type that gated the top spacer is passed on here as well, so both the
            // spacing above and the grid's handling come from the same value.
            GridWithSections(
                addedCourses = viewState.addedCourses,
                availableCourses = viewState.availableCourses,
                modifier = modifier,
                viewState = viewState,
                metricsProvider = metricsProvider,
                onClick = onClick,
                onAddClick = onAddClick,
                activationType = viewState.higherEdLastMeaningFullActivation.activationType
            )
        }
    } else {
        // The flat branch always starts with a 32 dp gap and has no activation block, so
        // higherEdLastMeaningFullActivation is never read here, even when one is set.
        Column {
            Spacer(modifier = Modifier.height(32.dp))
            Grid(
                metricsProvider = metricsProvider,
                modifier = modifier,
                courses = viewState.courses,
                viewState = viewState,
                onClick = onClick,
                onAddClick = onAddClick
            )
        }
    }
}

//region Preview
internal val coursePojos = listOf(
    CoursePojo(
        "Some Title 1",
        "Some Course Name 1",
        "Some Subtitle 1",
        "Some Source 1",
        "Some Image Url 1",
        "Some Tutor 1",
        "Some tutor image 1",
        ChannelType.HYBRID,
        false,
        ChannelStat(),
        channelCategory = "Some Channel Category 1"
    ),
    CoursePojo(
        "Some Title 2",
        "Some Course Name 2",
        "Some Subtitle 2",
        "Some Source 2",
        "Some Image Url 2",
        "Some Tutor 2",
        "Some tutor image 2",
        ChannelType.HYBRID,
        false,
        ChannelStat(),
        channelCategory = "Some Channel Category 2"
    ),
    CoursePojo(
        "Some Title 3",
        "Some Course Name 3",
        "Some Subtitle 3",
        "Some Source 3",
        "Some Image Url 3",
        "Some Tutor 3",
        "Some tutor image 3",
        ChannelType.HYBRID,
        false,
        ChannelStat(),
        channelCategory = "Some Channel Category 3"
    ),
    CoursePojo(
        "Some Title 4",
        "Some Course Name 4",
        "Some Subtitle 4",
        "Some Source 4",
        "Some Image Url 4",
        "Some Tutor 4",
        "Some tutor image 4",
        ChannelType.HYBRID,
        false,
        ChannelStat(),
        channelCategory = "Some Channel Category 4"
    ),
    CoursePojo(
        "Some Title 5",
        "Some Course Name 5",
        "Some Subtitle 5",
        "Some Source 5",
        "Some Image Url 5",
        "Some Tutor 5",
        "Some tutor image 5",
        ChannelType.HYBRID,
        false,
        ChannelStat(),
        channelCategory = "Some Channel Category 5"
    )
)

/**
 * The map is keyed by courseName, giving two ADDED and three PENDING entries. The sample names are
 * all distinct, so no key collides; with mapOf, a repeated name would keep only its last state.
 */
internal val courseButtonState = mapOf(
    coursePojos[0].courseName to CoursePermissionInfoRepository.CourseState.ADDED,
    coursePojos[1].courseName to CoursePermissionInfoRepository.CourseState.ADDED,
    coursePojos[2].courseName to CoursePermissionInfoRepository.CourseState.PENDING,
    coursePojos[3].courseName to CoursePermissionInfoRepository.CourseState.PENDING,
    coursePojos[4].courseName to CoursePermissionInfoRepository.CourseState.PENDING
)

/**
 * This canvas is 891 dp wide and 411 dp tall. Only the canvas size differs between the four
 * previews in this file.
 */
@Preview(
    name = "PHONE-Landscape",
    widthDp = 891,
    heightDp = 411
)
@Composable
fun ChannelGridDeviceLandScapePreview() {
    // The Scaffold only supplies the theme's background colour behind the grid.
    Scaffold(backgroundColor = getPearsonChannelsColors().background) {
        // The flat layout is rendered from a FilteredCourses state holding all five samples and
        // the map above. Activation() uses its default value, which the flat branch ignores
        // anyway.
        ChannelGrid(
            modifier = Modifier,
            isSeparatedByCreation = false,
            viewState = ChannelsScreenDataState.FilteredCourses(
                channelSection = ChannelContentSource.HIGH_EDUCATION,
                courses = coursePojos,
                addButtonsState = courseButtonState,
                higherEdLastMeaningFullActivation = Activation()
            ),
            metricsProvider = object : HomeWidgetMetricsProvider {
                // An anonymous provider with fixed dimensions stands in for real metrics: 200 dp
                // heights, 240 dp on tablets, 16 dp side margins and 8 dp spacing. Each preview
                // declares an identical copy, so a change here does not reach the others.
                override val defaultHeight = 200.dp
                override val expectedHeight = 200.dp
                override val defaultTabletHeight = 240.dp
                override val cardsSideMargin = 16.dp
                override val cardsSpacing = 8.dp
                override val gridCardsSpacing = 8.dp
                override val gridLeftAndRightSpacing = 16.dp
            },
            onClick = { coursePojo: CoursePojo, i: Int -> },
            onAddClick = { courseName: String -> },
            onClickActivation = {}
        )
    }
}

/**
 * This canvas is 411 dp wide and 891 dp tall. Apart from the size, the data, metrics and callbacks
 * match the first preview.
 */
@Preview(
    name = "TABLET-Landscape",
    widthDp = 411,
    heightDp = 891
)
@Composable
fun ChannelGridTabletLandScapePreview() {
    // The same Scaffold and background wrap the grid here, so any visual difference comes only
    // from the canvas size.
    Scaffold(backgroundColor = getPearsonChannelsColors().background) {
        ChannelGrid(
            modifier = Modifier,
            isSeparatedByCreation = false,
            viewState = ChannelsScreenDataState.FilteredCourses(
                channelSection = ChannelContentSource.HIGH_EDUCATION,
                courses = coursePojos,
                addButtonsState = courseButtonState,
                higherEdLastMeaningFullActivation = Activation()
            ),
            metricsProvider = object : HomeWidgetMetricsProvider {
                // This is a separate copy of the same fixed metrics, so the three sizes preview
                // identically in spacing.
                override val defaultHeight = 200.dp
                override val expectedHeight = 200.dp
                override val defaultTabletHeight = 240.dp
                override val cardsSideMargin = 16.dp
                override val cardsSpacing = 8.dp
                override val gridCardsSpacing = 8.dp
                override val gridLeftAndRightSpacing = 16.dp
            },
            onClick = { coursePojo: CoursePojo, i: Int -> },
            onAddClick = { courseName: String -> },
            onClickActivation = {}
        )
    }
}

/**
 * This is the largest canvas in the file, at 960 dp wide and 1280 dp tall, for checking the grid
 * at tablet width.
 */
@Preview(
    name = "TABLET-Portrait",
    widthDp = 960,
    heightDp = 1280
)
@Composable
fun ChannelGridTabletPortraitPreview() {
    Scaffold(backgroundColor = getPearsonChannelsColors().background) {
        // It renders the same five samples in the flat layout, since isSeparatedByCreation is
        // false here too.
        ChannelGrid(
            modifier = Modifier,
            isSeparatedByCreation = false,
            viewState = ChannelsScreenDataState.FilteredCourses(
                channelSection = ChannelContentSource.HIGH_EDUCATION,
                courses = coursePojos,
                addButtonsState = courseButtonState,
                higherEdLastMeaningFullActivation = Activation()
            ),
            metricsProvider = object : HomeWidgetMetricsProvider {
                // These are again identical fixed metrics. defaultTabletHeight (240 dp) is the
                // only value that differs from the phone heights.
                override val defaultHeight = 200.dp
                override val expectedHeight = 200.dp
                override val defaultTabletHeight = 240.dp
                override val cardsSideMargin = 16.dp
                override val cardsSpacing = 8.dp
                override val gridCardsSpacing = 8.dp
                override val gridLeftAndRightSpacing = 16.dp
            },
            onClick = { coursePojo: CoursePojo, i: Int -> },
            onAddClick = { courseName: String -> },
            onClickActivation = {}
        )
    }
}

/**
 * This canvas is 768 dp wide and 1024 dp tall, between the phone and the largest tablet canvas.
 */
@Preview(
    name = "Landscape",
    widthDp = 768,
    heightDp = 1024
)
@Composable
fun PearsonNonLazyVerticalGridPreview() {
    Scaffold(backgroundColor = getPearsonChannelsColors().background) {
        // Every preview passes false for isSeparatedByCreation, so none of them shows the
        // sectioned branch or the activation block.
        ChannelGrid(
            modifier = Modifier,
            isSeparatedByCreation = false,
            viewState = ChannelsScreenDataState.FilteredCourses(
                channelSection = ChannelContentSource.HIGH_EDUCATION,
                courses = coursePojos,
                addButtonsState = courseButtonState,
                higherEdLastMeaningFullActivation = Activation()
            ),
            metricsProvider = object : HomeWidgetMetricsProvider {
                // This copy of the metrics matches the other three, keeping the spacing comparable
                // across canvas sizes.
                override val defaultHeight = 200.dp
                override val expectedHeight = 200.dp
                override val defaultTabletHeight = 240.dp
                override val cardsSideMargin = 16.dp
                override val cardsSpacing = 8.dp
                override val gridCardsSpacing = 8.dp
                override val gridLeftAndRightSpacing = 16.dp
            },
            onClick = { coursePojo: CoursePojo, i: Int -> },
            onAddClick = { courseName: String -> },
            onClickActivation = {}
        )
    }
}
//endregion
