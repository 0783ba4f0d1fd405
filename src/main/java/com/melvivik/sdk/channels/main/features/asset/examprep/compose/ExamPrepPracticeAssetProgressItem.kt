/*
 * Shows a topic progress indicator for the screen's assets, but only when the completion map
 * yields a progress result. The completion map is read through its State, so any change to that
 * map recomputes the progress and recomposes this item.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.extensions.countPercent
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetState
import com.melvivik.sdk.channels.main.features.asset.examprep.countExamPrepProgress
import com.melvivik.sdk.channels.main.features.channel.content.compose.CompletionProgressBar
import com.melvivik.sdk.channels.main.features.channel.examprep.ui.ExamPrepTopicProgressIndicator

/**
 * Progress row of the Exam Prep practice asset screen.
 *
 * If topic progress can be counted, shows the shared [ExamPrepTopicProgressIndicator] with a
 * [CompletionProgressBar]; otherwise shows nothing.
 */
@Composable
internal fun LazyItemScope.ExamPrepPracticeAssetProgressItem(
    completionState: State<Map<String, CompletionAssetInfoDto>>,
    state: ExamPrepPracticeAssetState.PracticeAssetState,
) {
    // countExamPrepProgress matches the completion map against state.assets and returns a nullable
    // pair.
    val progress = completionState.value.countExamPrepProgress(
        state.assets,
    )
    // When the result is null, the item emits no content at all.
    if (progress != null) {
        // The indicator supplies the modifier for the progress bar slot. The bar takes
        // progress.first as correct progress and progress.second as incorrect progress, each
        // converted with countPercent against the total number of assets. No checkmark is drawn.
        ExamPrepTopicProgressIndicator(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Padding.dp16),
            topicFeedProgress = progress,
            progressBar = { progressBarModifier ->
                CompletionProgressBar(
                    modifier = progressBarModifier,
                    correctProgress = progress.first.countPercent(state.assets.size),
                    incorrectProgress = progress.second.countPercent(state.assets.size),
                    isCheckmarkNeeded = false,
                )
            },
        )
    }
}
