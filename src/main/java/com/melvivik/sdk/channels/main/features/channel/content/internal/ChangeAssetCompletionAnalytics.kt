/*
 * Builds one AssetCompletionAnalyticsParams event from the learn-mode screen state and the asset,
 * then emits it on the passed model's completionAnalyticsParams. Channel type and location are
 * fixed to GUIDED and MAIN_PAGE; only the topic title, asset type, asset and content source vary.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventLocationInApp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.main.analytics.completion.AssetCompletionAnalyticsParams

// Emits completion analytics for the asset when the focused topic has a title
internal suspend fun ChannelContentViewModel.changeAssetCompletion(
    state: ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState,
    model: ChannelContentViewModel,
    asset: ChannelAsset
) {
    // A null focused topic or a null title ends the call silently, so no event is emitted.
    val topic = state.topicOnFocusInChapter ?: return
    val topicTitle = topic.title ?: return

    val event =
        AssetCompletionAnalyticsParams(
            topicTitle,
            CommonEventAssetType.getAssetTypeByAsset(asset),
            asset,
            ChannelType.GUIDED,
            VideoEventLocationInApp.MAIN_PAGE,
            state.data.details.contentSource
        )

    model.completionAnalyticsParams.emit(event)
}
