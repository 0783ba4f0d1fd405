/*
 * Turns the reason a sign-in wall was closed into a call on the view model. It passes along the
 * asset that caused the wall to the sign-in or sign-up handler, and ignores any other reason.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent

/**
 * CloseListener have the responsibility to notify the VM when the dialog is closed.
 */
internal class RequestToSignInCloseListener(
    private val model: ChannelPracticeAssetViewModel,
    private val causingAsset: ChannelAsset
) : (ChannelsSdkEvent.RegWallCloseReason) -> Unit {

    override fun invoke(reason: ChannelsSdkEvent.RegWallCloseReason) {
        // Only SIGN_IN and SIGN_UP reach the model, and each is paired with its own handler.
        when (reason) {
            ChannelsSdkEvent.RegWallCloseReason.SIGN_IN -> {
                model.onSignInButtonClicked(causingAsset)
            }
            ChannelsSdkEvent.RegWallCloseReason.SIGN_UP -> {
                model.onSignUpButtonClicked(causingAsset)
            }
            else -> {
                // do nothing
            }
        }
    }
}
