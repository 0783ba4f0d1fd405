/*
 * Passes its Boolean argument straight to the view model's showCompletionSnackBar as the
 * isCompleted value.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.internal

internal class InitPracticeScreenCompletionSnackBar(
    private val viewModel: ChannelPracticeAssetViewModel,
) : (Boolean) -> Unit {

    override fun invoke(signInRequired: Boolean) {
        viewModel.showCompletionSnackBar(
            isCompleted = signInRequired
        )
    }
}
