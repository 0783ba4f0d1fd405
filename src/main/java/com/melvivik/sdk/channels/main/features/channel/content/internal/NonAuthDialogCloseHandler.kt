/*
 * Turns the registration wall's close reason into one follow-up intent for the view model. That
 * intent carries the location in app from the popup intent that opened the wall.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent

internal class NonAuthDialogCloseHandler(
    private val intent: ChannelContentIntent.ShowNonAuthPopupIntent,
    private val asset: ChannelAsset?,
    private val viewModel: ChannelContentViewModel,
) : (ChannelsSdkEvent.RegWallCloseReason) -> Unit {
    override fun invoke(closeReason: ChannelsSdkEvent.RegWallCloseReason) {
        viewModel.dispatchIntent(
            when (closeReason) {
                // Closing passes only the location, while sign-in and sign-up also pass the asset,
                // which may be null.
                ChannelsSdkEvent.RegWallCloseReason.CLOSE -> ChannelContentIntent.NonAuthPopupCloseButtonClickedIntent(intent.locationInApp)
                ChannelsSdkEvent.RegWallCloseReason.SIGN_IN -> ChannelContentIntent.NonAuthPopupSignInButtonClickedIntent(
                    asset,
                    locationInApp = intent.locationInApp,
                )

                ChannelsSdkEvent.RegWallCloseReason.SIGN_UP -> ChannelContentIntent.NonAuthPopupSignUpButtonClickedIntent(
                    asset,
                    locationInApp = intent.locationInApp,
                )
            }
        )
    }
}
