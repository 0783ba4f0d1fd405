package com.melvivik.sdk.channels.main.features.asset.examprep.compose

import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetScreenIntent
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetViewModel
import com.melvivik.sdk.channels.main.features.asset.practice.PracticeActivity
import com.melvivik.sdk.channels.main.features.asset.video.internal.ActivityConfigHandler

/**
 * Enter-fullscreen listener for the video player: hides the system UI and asks the view model
 * to switch the video to full screen.
 */
internal class ExamPrepFullscreenEnterListener(
    private val practiceActivity: PracticeActivity,
    private val viewModel: ExamPrepPracticeAssetViewModel,
) : (Long, Boolean) -> Boolean {

    /**
     * Matches the player's (position, isPlaying) callback type so playback position and state go
     * with the request.
     */
    override fun invoke(position: Long, isPlaying: Boolean): Boolean {
        // System UI is hidden before the intent is dispatched.
        ActivityConfigHandler.hideSystemUI(practiceActivity)
        viewModel.dispatchIntent(
            intent = ExamPrepPracticeAssetScreenIntent.VideoInFullScreenIntent.RequestFullScreenIntent(
                position,
                isPlaying,
            ),
        )
        // Always reports true once the request is dispatched.
        return true
    }
}
