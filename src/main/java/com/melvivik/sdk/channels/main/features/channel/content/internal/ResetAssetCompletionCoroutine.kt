/*
 * Builds completion analytics parameters for the selected asset and emits them on the view model's
 * completionAnalyticsParams. It uses the focused topic's title and the state's content source, and
 * emits nothing when no topic title is available.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventLocationInApp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.main.analytics.completion.AssetCompletionAnalyticsParams

internal class ResetAssetCompletionCoroutine(
        private val state : ChannelContentScreenState.ChannelContentAsLearnState,
        private val viewModel : ChannelContentViewModel,
        private val selectedAsset : ChannelAsset
) {
    suspend fun run() {
        val title = state.topicOnFocusInChapter?.title ?: return

        val assetType = CommonEventAssetType.getAssetTypeByAsset(selectedAsset)
        // Channel type and location are fixed to GUIDED and MAIN_PAGE here, whatever the asset;
        // only the title, derived asset type, asset and content source vary between calls.
        viewModel.completionAnalyticsParams.emit(
                AssetCompletionAnalyticsParams(
                        title,
                        assetType,
                        selectedAsset,
                        ChannelType.GUIDED,
                        VideoEventLocationInApp.MAIN_PAGE,
                        state.data.details.contentSource
                )
        )
    }
}
