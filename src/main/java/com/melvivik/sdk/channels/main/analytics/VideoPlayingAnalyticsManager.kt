/*
 * Reports video-playback analytics for study channels through the injected AnalyticsManager. The
 * public trackPlaying forwards its arguments to a private track. That method always sends the same
 * event, category and action, and builds a list of custom fields describing the channel, topic and
 * asset. Optional details are attached only when they are non-null, so callers may pass a null
 * section, chapter or flow.
 */
package com.melvivik.sdk.channels.main.analytics

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.ChannelFlowAnalyticLabel
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.PlayingEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoPlayingEventAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource

class VideoPlayingAnalyticsManager(private val analyticsManager: AnalyticsManager) {

    /**
     * Event, category and action are fixed constants, so events from this class differ only in
     * their custom fields.
     */
    private val event: EventName by lazy { EventName.STUDY_CHANNELS_EVENT }
    private val category: EventCategory by lazy { EventCategory.STUDY_CHANNELS }
    private val action: EventAction by lazy { EventAction.VIDEO_PLAYING }

    private fun track(
        channelId: String,
        channelSection: ChannelContentSource?,
        channelFlowAnalyticLabel: ChannelFlowAnalyticLabel?,
        channelTopicTitle: String,
        channelChapterTitle: String?,
        asset: ChannelAsset,
        locationInApp: PlayingEventLocationInApp,
        assetType: VideoPlayingEventAssetType
    ) = with(analyticsManager) {
        // Six fields are always present. For channelId "c1" the type field is built from "c1"
        // itself. The asset feeds two fields: one built from the whole asset and one from
        // asset.type.
        track(
            null, event = event, category = category, action = action, null, null, customFields = mutableListOf(
                EventCustomFields.ChannelTypeField(channelId),
                EventCustomFields.ChannelTopicTitleField(channelTopicTitle),
                EventCustomFields.ChannelVideoPlayingAssetTypeField(assetType),
                EventCustomFields.ChannelAssetIdField(asset),
                EventCustomFields.ChannelAssetSourceField(asset.type),
                EventCustomFields.ChannelLocationInAppField(locationInApp)
            ).apply {
                // Optional fields are appended after the fixed six, in the order section, chapter,
                // flow. A null value adds nothing rather than an empty field.
                channelSection?.let {
                    add(EventCustomFields.ChannelSectionField(it))
                }
                channelChapterTitle?.let {
                    add(EventCustomFields.ChannelChapterTitleField(it))
                }
                channelFlowAnalyticLabel?.let {
                    add(EventCustomFields.ChannelFlowField(it))
                }
            }
        )
    }

    fun trackPlaying(
        channelId: String,
        channelSection: ChannelContentSource?,
        channelFlowAnalyticLabel: ChannelFlowAnalyticLabel?,
        channelTopicTitle: String,
        channelChapterTitle: String? = null,
        assetType: VideoPlayingEventAssetType,
        asset: ChannelAsset,
        locationInApp: PlayingEventLocationInApp
    ) {
        // trackPlaying orders its parameters differently from track: assetType comes before asset,
        // and the chapter title defaults to null. This call maps them by position into track's
        // order.
        track(
            channelId,
            channelSection,
            channelFlowAnalyticLabel,
            channelTopicTitle,
            channelChapterTitle,
            asset,
            locationInApp,
            assetType
        )
    }
}
