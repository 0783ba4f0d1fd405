/*
 * A function object that forwards the completion flag unchanged to the view model's
 * showCompletionSnackBar.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

private class ShowCompletionSnackBarAction(private val viewModel: ExamPrepPracticeAssetViewModel) :
    (
        Boolean,
) -> Unit {
    override fun invoke(isCompleted: Boolean) {
        viewModel.showCompletionSnackBar(isCompleted)
    }
}
