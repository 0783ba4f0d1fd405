/*
 * A function object that passes the given asset, which may be null, straight to the view model's
 * requestToSignIn.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset

private class RequestToSignInAction(private val viewModel: ExamPrepPracticeAssetViewModel) :
    (ChannelAsset?) -> Unit {
    override fun invoke(asset: ChannelAsset?) {
        viewModel.requestToSignIn(asset)
    }
}
