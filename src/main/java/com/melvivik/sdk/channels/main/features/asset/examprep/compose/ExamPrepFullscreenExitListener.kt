package com.melvivik.sdk.channels.main.features.asset.examprep.compose

import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetScreenIntent
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetViewModel
import com.melvivik.sdk.channels.main.features.asset.practice.PracticeActivity
import com.melvivik.sdk.channels.main.features.asset.video.internal.ActivityConfigHandler

/**
 * Exit-fullscreen listener for the video player: shows the system UI again and tells the view
 * model that full screen is being left.
 */
internal class ExamPrepFullscreenExitListener(
    private val practiceActivity: PracticeActivity,
    private val viewModel: ExamPrepPracticeAssetViewModel,
) : (Long, Boolean) -> Boolean {

    /**
     * Same callback shape as the enter listener; position and play state go with the exit intent.
     */
    override fun invoke(position: Long, isPlaying: Boolean): Boolean {
        // System UI is shown again before the view model is told.
        ActivityConfigHandler.showSystemUI(practiceActivity)
        viewModel.dispatchIntent(
            intent = ExamPrepPracticeAssetScreenIntent.VideoInFullScreenIntent.ExitingFullScreenIntent(
                position,
                isPlaying,
            ),
        )
        // Always reports true once the intent is dispatched.
        return true
    }
}
