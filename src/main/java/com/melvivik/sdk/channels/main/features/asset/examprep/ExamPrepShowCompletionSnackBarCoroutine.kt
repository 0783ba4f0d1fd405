/*
 * Emits a one-time completion snackbar event through the view model, but only when isCompleted is
 * true.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

internal class ExamPrepShowCompletionSnackBarCoroutine(
    private val isCompleted: Boolean,
    private val viewModel: ExamPrepPracticeAssetViewModel,
) {

    suspend fun invokeSuspend() {

        if (isCompleted) {

            viewModel._oneTimerEvents.emit(ExamPrepPracticeAssetEvents.ShowCompletionSnackBar)
        }
    }
}
