/*
 * Sends a video-playing analytics event at most once per consecutive asset. Each invoke compares
 * the asset id with trackedVideoAssetId. When the id differs, it records the new id and forwards
 * the values to VideoPlayingAnalyticsManager.trackPlaying, all in the calling thread.
 * resetCapturedVideoAssetId clears the id, so the same asset can be reported again.
 */
package com.melvivik.sdk.channels.main.features.analytics.usecase

import com.melvivik.sdk.channels.base.analytics.parameters.fields.ChannelFlowAnalyticLabel
import com.melvivik.sdk.channels.base.analytics.parameters.fields.PlayingEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoPlayingEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoPlayingEventPracticeFlow
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.main.analytics.VideoPlayingAnalyticsManager

class SendVideoPlayingAnalyticsOneTimeUseCase(
    private val videoPlayingAnalyticsManager: VideoPlayingAnalyticsManager
) : (String, ChannelContentSource?, ChannelFlowAnalyticLabel?, String?, String, String?, VideoPlayingEventAssetType, ChannelAsset, PlayingEventLocationInApp, VideoPlayingEventPracticeFlow, ChannelContentSource?) -> Unit {
    /**
     * After this, the next invoke always sends an event, even for the asset reported last.
     */
    fun resetCapturedVideoAssetId() {
        trackedVideoAssetId = null
    }

    override fun invoke(
        channelId: String,
        channelSection: ChannelContentSource?,
        channelFlowAnalyticLabel: ChannelFlowAnalyticLabel?,
        chapterTitle: String?,
        channelTopicTitle: String,
        concept: String?,
        assetType: VideoPlayingEventAssetType,
        asset: ChannelAsset,
        locationInApp: PlayingEventLocationInApp,
        practiceFlow: VideoPlayingEventPracticeFlow,
        contentSource: ChannelContentSource?
    ) {
        // Only the last id is remembered. For example, assets A, A, B, A send three events. The id
        // is stored before trackPlaying, so a throwing call still marks the asset as sent.
        if (trackedVideoAssetId != asset.id) {
            trackedVideoAssetId = asset.id
            videoPlayingAnalyticsManager.trackPlaying(
                channelId = channelId,
                channelSection = channelSection,
                channelFlowAnalyticLabel = channelFlowAnalyticLabel,
                channelTopicTitle = channelTopicTitle,
                channelChapterTitle = chapterTitle,
                assetType = assetType,
                asset = asset,
                locationInApp = locationInApp
            )
        }
    }

    /**
     * Publicly readable but writable only by invoke and reset. It is null until the first event
     * and after each reset.
     */
    var trackedVideoAssetId: String? = null
        private set
}
