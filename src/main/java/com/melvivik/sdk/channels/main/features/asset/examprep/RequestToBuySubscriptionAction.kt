/*
 * A function object that forwards each call to the view model's requestToBuySubscription.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

private class RequestToBuySubscriptionAction(private val viewModel: ExamPrepPracticeAssetViewModel) :
    () -> Unit {
    override fun invoke() {
        viewModel.requestToBuySubscription()
    }
}
