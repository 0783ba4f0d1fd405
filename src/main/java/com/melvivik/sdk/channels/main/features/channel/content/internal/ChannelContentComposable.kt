package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.extensions.safeAreaTop
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentScreen

/**
 * Composable function for displaying the channel content screen.
 */
@Suppress("FunctionName")
@Composable
internal fun ChannelContentComposable(
    activity: ChannelContentActivity
) {
    // Modifiers apply in order, so the brand background is painted on the full-size box before
    // safeAreaTop is applied.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = getPearsonChannelsColors().brandCommonBackground)
            .safeAreaTop(),
        contentAlignment = Alignment.Center
    ) {
        // The screen holds no activity reference and gets only callbacks, so every action goes
        // back through the activity.
        ChannelContentScreen(
            channelContentViewModel = activity.channelDetailsViewModel,
            examPrepViewModel = activity.examPrepViewModel,
            myCourseViewModel = activity.myCourseViewModel,
            enrollmentViewModel = activity.enrollmentViewModel,
            brisaBexViewModel = activity.brisaBexViewModel,
            flashcardsViewModel = activity.flashcardsViewModel,
            learnViewModel = activity.learnViewModel,
            brisaBexScreenViewModel = activity.brisaBexScreenViewModel,
            commentsViewModel = activity.commentsViewModel,
            onPlayerInitialized = { player -> activity.player = player },
            onMyCourseSectionItemClicked = { activity.onMyCourseSectionItemClicked(it) },
            playVideoInExploreSection = { asset, batch, chapter, topic ->
                activity.onExploreSectionVideoClicked(asset, batch, chapter, topic)
            },
            playVideoInLearnSection = { asset, index, chapter, topic ->
                activity.onLearnSectionVideoClicked(asset, index, chapter, topic)
            },
            playSracticeInExamPrepSection = { practice, batchId, chapterId, topicId ->
                activity.onPracticeClick(practice, batchId, chapterId, topicId)
            },
            openMockTestInExamPrep = { activity.openExamPrepAssetScreen(it) },
            onNavigationButtonClick = { activity.finish() },
            onSearchIconClick = { item, state -> activity.onSearchItemClicked(item, state) },
            youTubeFullScreenListener = activity.youtubeFullScreenListener,
            exoPlayerFullscreenListener = activity.exoPlayerFullscreenListener
        )
    }
}
