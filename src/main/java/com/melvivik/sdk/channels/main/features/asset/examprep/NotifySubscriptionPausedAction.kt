/*
 * A function object that forwards each call to the view model's notifySubscriptionPaused.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

private class NotifySubscriptionPausedAction(private val viewModel: ExamPrepPracticeAssetViewModel) :
    () -> Unit {
    override fun invoke() {
        viewModel.notifySubscriptionPaused()
    }
}
