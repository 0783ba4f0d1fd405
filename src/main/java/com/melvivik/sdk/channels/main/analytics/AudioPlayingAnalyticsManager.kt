/*
 * Records a play-audio click on a study-channel asset as one analytics event sent through the
 * injected AnalyticsManager. Callers use trackPlaying, which first derives a practice asset type
 * from the asset and goes on only when one is found. The private track then assembles the custom
 * fields and forwards them. Event name, category and action are fixed for the instance, so every
 * call sends the same kind of event and only the label and custom fields vary. No state changes
 * between calls, so calls can come in any order.
 */
package com.melvivik.sdk.channels.main.analytics

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.ChannelFlowAnalyticLabel
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelAssetIdField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelAssetSourceField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelCommonAssetTypeField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelFlowField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelLocationInAppField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelSectionField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelTextbookNameFiled
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelTopicTitleField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelTypeField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.PlayingEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelAudioContent
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource

class AudioPlayingAnalyticsManager(private val analyticsManager: AnalyticsManager) {

    /**
     * These three lazy properties hold fixed identifiers; each is resolved once on first access
     * and then reused by every call.
     */
    private val event: EventName by lazy { EventName.STUDY_CHANNELS_EVENT }
    private val category: EventCategory by lazy { EventCategory.STUDY_CHANNELS }
    private val action: EventAction by lazy { EventAction.CLICK_PLAY_AUDIO }

    /**
     * Builds the custom field list: six fields that are always present, then up to three optional
     * ones. For example, a null section, a non-null flow label and a book title give eight fields.
     */
    private fun track(
        label: EventLabelAudioContent?,
        channelId: String,
        bookTitle: String?,
        channelSection: ChannelContentSource?,
        channelFlowAnalyticLabel: ChannelFlowAnalyticLabel?,
        channelTopicTitle: String,
        asset: ChannelAsset,
        locationInApp: PlayingEventLocationInApp,
        assetType: CommonEventAssetType
    ) {
        // The list is mutable because the optional fields are appended after it is created.
        val customData: MutableList<EventCustomFields> = mutableListOf(
            ChannelTypeField(channelId),
            ChannelLocationInAppField(locationInApp),
            ChannelTopicTitleField(channelTopicTitle),
            ChannelAssetIdField(asset),
            ChannelCommonAssetTypeField(assetType),
            ChannelAssetSourceField(asset.type)
        )

        // Each optional field is appended only when its value is non-null, so missing values are
        // left out of the event rather than sent as nulls. They are appended in this order:
        // section, flow, textbook name.
        channelSection?.also { customData.add(ChannelSectionField(it)) }
        channelFlowAnalyticLabel?.also { customData.add(ChannelFlowField(it)) }
        bookTitle?.also { customData.add(ChannelTextbookNameFiled(it)) }

        // No content location is passed as the first argument, and value is explicitly null, so
        // this event carries only the label and the custom fields.
        analyticsManager.track(
            null,
            event,
            category,
            action,
            label = label,
            value = null,
            customFields = customData
        )
    }

    /**
     * Track audio playing (AudioContent).
     */
    fun trackPlaying(
        channelId: String,
        bookTitle: String?,
        label: EventLabelAudioContent?,
        channelSection: ChannelContentSource?,
        channelFlowAnalyticLabel: ChannelFlowAnalyticLabel?,
        channelTopicTitle: String,
        asset: ChannelAsset,
        locationInApp: PlayingEventLocationInApp = PlayingEventLocationInApp.MAIN_PAGE_GUIDED
    ) {
        // If no practice asset type can be derived from the asset, the method returns here and
        // nothing is tracked at all. locationInApp falls back to MAIN_PAGE_GUIDED when the caller
        // omits it.
        val assetType = CommonEventAssetType.getPracticeAssetTypeByAsset(asset) ?: return
        // track declares its parameters in a different order (label comes first there, third
        // here), so named arguments keep each value bound to the right parameter.
        track(
            label = label,
            channelId = channelId,
            bookTitle = bookTitle,
            channelSection = channelSection,
            channelFlowAnalyticLabel = channelFlowAnalyticLabel,
            channelTopicTitle = channelTopicTitle,
            asset = asset,
            locationInApp = locationInApp,
            assetType = assetType
        )
    }

}
