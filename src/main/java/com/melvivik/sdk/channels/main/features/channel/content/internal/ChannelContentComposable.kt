/*
 * Renders the channel content screen for a ChannelContentActivity: a full-size box with the brand
 * background and top safe-area handling centres ChannelContentScreen. The activity owns every view
 * model and listener passed down. Each callback lambda only forwards a screen event to an activity
 * method, and the player callback stores the received player in activity.player so the activity
 * can reach it later.
 */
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
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = getPearsonChannelsColors().brandCommonBackground)
            .safeAreaTop(),
        contentAlignment = Alignment.Center
    ) {
        // Every argument except the last is positional, so the order must match
        // ChannelContentScreen's parameters exactly. Several lambdas have the same four-argument
        // shape, so swapping them may still compile but send clicks to the wrong handler.
        ChannelContentScreen(
            activity.channelDetailsViewModel,
            activity.examPrepViewModel,
            activity.myCourseViewModel,
            activity.enrollmentViewModel,
            activity.brisaBexViewModel,
            activity.flashcardsViewModel,
            activity.learnViewModel,
            activity.brisaBexScreenViewModel,
            activity.commentsViewModel,
            { player -> activity.player = player },
            { activity.onMyCourseSectionItemClicked(it) },
            { asset, batch, chapter, topic ->
                activity.onExploreSectionVideoClicked(asset, batch, chapter, topic)
            },
            { asset, index, chapter, topic ->
                activity.onLearnSectionVideoClicked(asset, index, chapter, topic)
            },
            { practice, batchId, chapterId, topicId ->
                activity.onPracticeClick(practice, batchId, chapterId, topicId)
            },
            { activity.openExamPrepAssetScreen(it) },
            { activity.finish() },
            { item, state -> activity.onSearchItemClicked(item, state) },
            activity.youtubeFullScreenListener,
            exoPlayerFullscreenListener = activity.exoPlayerFullscreenListener
        )
    }
}
