/*
 * Turns the registration wall's close reason into a view model intent. It keeps the asset that
 * caused the wall so that every resulting intent refers to it.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal

import com.melvivik.sdk.channels.base.analytics.parameters.fields.NonAuthEventLocationInApp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent

/**
 * causingAsset is fixed at construction, so a handler built for one asset always reports that same
 * asset.
 */
internal class SignInCloseHandler(
    private val causingAsset: ChannelAsset,
    private val viewModel: ChannelsVideoAssetPlayerViewModel
) : (ChannelsSdkEvent.RegWallCloseReason) -> Unit {
    override fun invoke(closeReason: ChannelsSdkEvent.RegWallCloseReason) {
        // Every branch tags its intent with the NonAuthEventLocationInApp.STUDY_ASSET location,
        // and the chosen intent goes through dispatchIntent.
        viewModel.dispatchIntent(
            when (closeReason) {
                ChannelsSdkEvent.RegWallCloseReason.CLOSE ->
                    AssetPlayerScreenIntent.NonAuthPopupCloseButtonClickedIntent(
                        causingAsset,
                        NonAuthEventLocationInApp.STUDY_ASSET,
                    )

                ChannelsSdkEvent.RegWallCloseReason.SIGN_IN ->
                    AssetPlayerScreenIntent.NonAuthPopupSignInButtonClickedIntent(
                        causingAsset,
                        NonAuthEventLocationInApp.STUDY_ASSET,
                    )

                ChannelsSdkEvent.RegWallCloseReason.SIGN_UP ->
                    AssetPlayerScreenIntent.NonAuthPopupSignUpButtonClickedIntent(
                        causingAsset,
                        NonAuthEventLocationInApp.STUDY_ASSET,
                    )
            }
        )
    }
}
