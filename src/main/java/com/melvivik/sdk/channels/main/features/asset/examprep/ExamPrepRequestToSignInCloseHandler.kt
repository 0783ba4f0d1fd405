package com.melvivik.sdk.channels.main.features.asset.examprep

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent

internal class ExamPrepRequestToSignInCloseHandler(
    private val viewModel: ExamPrepPracticeAssetViewModel,
    private val causingAsset: ChannelAsset,
) : (ChannelsSdkEvent.RegWallCloseReason) -> Unit {

    /**
     * Callback run when the registration wall closes. Sign-in and sign-up choices each go to the
     * matching view model method with the asset that raised the wall, and any other reason is
     * ignored.
     */
    override fun invoke(reason: ChannelsSdkEvent.RegWallCloseReason) {

        when (reason) {

            ChannelsSdkEvent.RegWallCloseReason.SIGN_IN -> {

                // The causing asset is passed on so the view model knows which asset to continue
                // with after authentication.
                viewModel.onSignInButtonClicked(causingAsset)
            }

            ChannelsSdkEvent.RegWallCloseReason.SIGN_UP -> {

                viewModel.onSignUpButtonClicked(causingAsset)
            }

            else -> Unit
        }
    }
}
