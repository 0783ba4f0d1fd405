/*
 * Holds composable lambdas, each stored once as a val in an object, that render the exam-prep
 * practice screen, its content and its top bar. The content and top-bar lambdas pass in the shared
 * mock multiple-choice state. Each rendering lambda calls viewModel() to obtain an
 * ExamPrepPracticeAssetViewModel.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetViewModel
import com.melvivik.sdk.channels.main.features.channel.mockData.ChannelAssetsPreviewMockData

object `ComposableSingletons$ExamPrepPracticeAssetScreenKt` {
    /**
     * Needs a ViewModelStoreOwner in the composition; viewModel() returns the instance already
     * stored there for this type, or creates one.
     */
    internal val lambda_1: @Composable () -> Unit = {
        ExamPrepPracticeAssetScreen(viewModel<ExamPrepPracticeAssetViewModel>())
    }
}

object `ComposableSingletons$ExamPrepPracticeAssetContentKt` {
    /**
     * Pairs the mock state with a view model, so the content renders without loading real data.
     */
    internal val lambda_1: @Composable () -> Unit = {
        val examPrepMultipleChoiceAssetState =
            ChannelAssetsPreviewMockData.examPrepMultipleChoiceAssetState
        ExamPrepPracticeAssetContent(
            examPrepMultipleChoiceAssetState,
            viewModel<ExamPrepPracticeAssetViewModel>()
        )
    }
}

object `ComposableSingletons$ExamPrepPracticeAssetTopBarKt` {
    /**
     * Draws nothing when invoked.
     */
    internal val lambda_1: @Composable () -> Unit = {}

    // Empty top app bar actions
    internal val lambda_2: @Composable RowScope.() -> Unit = {}

    /**
     * Passes the same mock state as the content lambda.
     */
    internal val lambda_3: @Composable () -> Unit = {
        val examPrepMultipleChoiceAssetState =
            ChannelAssetsPreviewMockData.examPrepMultipleChoiceAssetState
        ExamPrepPracticeAssetTopBar(
            examPrepMultipleChoiceAssetState,
            viewModel<ExamPrepPracticeAssetViewModel>()
        )
    }
}
