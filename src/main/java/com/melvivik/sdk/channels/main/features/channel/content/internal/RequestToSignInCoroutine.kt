/*
 * Picks an analytics location for a sign-in prompt based on whether an asset was given, then
 * passes a non-auth popup intent to the view model's dispatchIntent.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.analytics.parameters.fields.NonAuthEventLocationInApp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType

internal class RequestToSignInCoroutine(
        private val asset : ChannelAsset?,
        private val assetType : ChannelAssetType?,
        private val viewModel : ChannelContentViewModel
) {
    suspend fun run() {
        // A null asset yields MAIN_PAGE_ENROLLMENT, and any non-null asset yields MAIN_PAGE;
        // assetType plays no part in the choice.
        val locationInApp = if (asset != null) NonAuthEventLocationInApp.MAIN_PAGE else NonAuthEventLocationInApp.MAIN_PAGE_ENROLLMENT
        viewModel.dispatchIntent(ChannelContentIntent.ShowNonAuthPopupIntent(asset, locationInApp, assetType))
    }
}
