/*
 * Builds and sends the asset-completion analytics event for study channels. trackCompletion
 * unpacks an AssetCompletionAnalyticsParams, maps the CompletionAction to a label, and passes
 * everything to the private track. track assembles a list of custom fields and hands it to the
 * injected AnalyticsManager, together with a fixed event name, category and action. Five fields
 * are always present; the rest depend on which inputs are non-null and on the label.
 */
package com.melvivik.sdk.channels.main.analytics.completion

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabel
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelAssetComplete
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.main.features.completion.CompletionAction
import com.melvivik.sdk.channels.main.features.completion.label

internal class CompletionAnalyticsManager(private val analyticsManager: AnalyticsManager) {

    /**
     * Event, category and action are the same for every call, so only the label and the custom
     * fields differ between events.
     */
    private val event by lazy { EventName.STUDY_CHANNELS_EVENT }
    private val category by lazy { EventCategory.STUDY_CHANNELS }
    private val action by lazy { EventAction.ASSET_COMPLETE }

    private fun track(
        channelId: String,
        channelTopicTitle: String?,
        chapterTitle: String?,
        searchTerm: String?,
        assetType: CommonEventAssetType?,
        asset: ChannelAsset,
        channelType: ChannelType?,
        locationInApp: EventLocationInApp?,
        section: ChannelContentSource?,
        label: EventLabel
    ) {
        // A null asset type falls back to VIDEO. This resolved value feeds only the
        // label-dependent branch below, not the field derived from getAssetTypeByAsset.
        val type = assetType ?: CommonEventAssetType.VIDEO
        // The second argument to ChannelAssetIdField is false only for MULTIPLE_CHOICE assets and
        // true for every other asset type.
        val customFields = mutableListOf(
            EventCustomFields.ChannelTypeField(channelId),
            EventCustomFields.ChannelTopicTitleField(channelTopicTitle),
            EventCustomFields.ChannelAssetIdField(asset, asset.type != ChannelAssetType.MULTIPLE_CHOICE),
            EventCustomFields.ChannelAssetSourceField(asset.type),
            EventCustomFields.ChannelLocationInAppField(locationInApp)
        ).apply {
            // The chapter title is added only when it is non-null and non-empty, so an empty title
            // produces no field.
            if (chapterTitle != null) {
                chapterTitle.takeIf { it.isNotEmpty() }?.let {
                    add(EventCustomFields.ChannelChapterTitleField(it))
                }
            }
            if (channelType != null) {
                add(EventCustomFields.ChannelFlowField(channelType.analyticValue()))
            }
            // This check uses isNotBlank rather than isNotEmpty, so a whitespace-only search term
            // is also dropped, unlike the chapter title check above.
            if (searchTerm != null) {
                searchTerm.takeIf { it.isNotBlank() }
                    ?.let { add(EventCustomFields.BrisaBexSearchTerm(it)) }
            }
            // This field is derived from the asset itself, so it can appear in the list alongside
            // a second ChannelCommonAssetTypeField added by the label branch below.
            CommonEventAssetType.getAssetTypeByAsset(asset)?.let { assetTypeValue ->
                add(EventCustomFields.ChannelCommonAssetTypeField(assetTypeValue))
            }
            // For example, a null assetType on a non-practice channel resolves to VIDEO, so
            // ASSET_WATCHED adds ChannelVideoAssetTypeField(VIDEO). A practice channel with the
            // same input adds ChannelCommonAssetTypeField(VIDEO) instead.
            when (label) {
                EventLabelAssetComplete.ASSET_WATCHED ->
                    // Asset watched result in video asset type for non-practice channels, except audio
                    if (channelType == ChannelType.PRACTICE) {
                        add(EventCustomFields.ChannelCommonAssetTypeField(type))
                    } else {
                        if (type == CommonEventAssetType.AUDIO)
                            add(EventCustomFields.ChannelCommonAssetTypeField(type))
                        else add(EventCustomFields.ChannelVideoAssetTypeField(VideoEventAssetType.VIDEO))
                    }
                // MARK_COMPLETED adds the resolved type whatever the channel type; any other label
                // adds no type field in this block.
                EventLabelAssetComplete.MARK_COMPLETED ->
                    add(EventCustomFields.ChannelCommonAssetTypeField(type))
                else -> {}
            }
            // The section field is appended last, after the type fields, and only when a section
            // is given.
            if (section != null) {
                add(EventCustomFields.ChannelSectionField(section))
            }
        }
        analyticsManager.track(null, event = event, category = category, action = action, label = label, customFields = customFields)
    }

    /**
     * Public entry point. The chapter title is read from the optional chapter, and the event label
     * comes from the action's label() mapping.
     */
    fun trackCompletion(
        action: CompletionAction,
        channelId: String,
        completionAnalyticsData: AssetCompletionAnalyticsParams
    ) {
        track(
            channelId = channelId,
            channelTopicTitle = completionAnalyticsData.channelTopicTitle,
            chapterTitle = completionAnalyticsData.chapter?.title,
            searchTerm = completionAnalyticsData.searchTerm,
            assetType = completionAnalyticsData.assetType,
            asset = completionAnalyticsData.asset,
            channelType = completionAnalyticsData.channelType,
            locationInApp = completionAnalyticsData.locationInApp,
            section = completionAnalyticsData.section,
            label = action.label()
        )
    }

}
