/*
 * Holds shared composable lambdas for the practice card screens as object properties, so each use
 * gets the same lambda instance instead of a new one.
 */
package com.melvivik.sdk.channels.main.features.asset.practicescreen.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.BasePearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerVideoParams

/**
 * Shared composable lambdas used by the practice card screens.
 */
internal object ComposableSingletons {
    internal object PracticeCardContentKt {
        /**
         * Shows the text-solution loading placeholder, padded by Padding.dp16 on every side.
         */
        internal val textSolutionLoading: @Composable () -> Unit = {
            TextSolutionLoading(Modifier.padding(Padding.dp16))
        }
    }

    /**
     * Video player content that renders nothing.
     */
    internal object PracticeCardSimpleQuestionKt {
        /**
         * Takes the player, which may be null, and a modifier, and uses neither, so a screen given
         * this lambda draws no video.
         */
        internal val emptyVideoPlayer: @Composable (BasePearsonVideoPlayer<VideoPlayerVideoParams>?, Modifier) -> Unit =
            { player, _ ->
            }
    }
}
