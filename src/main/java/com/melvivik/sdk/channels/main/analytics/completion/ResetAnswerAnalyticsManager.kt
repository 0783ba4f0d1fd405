/*
 * Sends the analytics event for a reset-answer click on a channel asset. trackResetAnswer always
 * includes four fields: channel id, asset type, chapter title and asset id. It appends topic
 * title, section and flow only when they are non-null, picks the label from the channel type, and
 * passes everything with a fixed event name, category and CLICK_RESET action to the injected
 * AnalyticsManager.
 */
package com.melvivik.sdk.channels.main.analytics.completion

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelResetAnswer
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

class ResetAnswerAnalyticsManager(private val analyticsManager: AnalyticsManager) {

    private val event by lazy { EventName.STUDY_CHANNELS_EVENT }
    private val category by lazy { EventCategory.STUDY_CHANNELS }
    private val action by lazy { EventAction.CLICK_RESET }

    fun trackResetAnswer(channelId: String, channelTopicTitle: String?, assetType: CommonEventAssetType?,
                         asset: ChannelAsset, channelType: ChannelType?, chapterTitle: String, section: ChannelContentSource?) {
        // A null asset type defaults to MULTI_CHOICE here, whereas the completion manager defaults
        // to VIDEO.
        val type = assetType ?: CommonEventAssetType.MULTI_CHOICE
        val customFields = mutableListOf(
            EventCustomFields.ChannelTypeField(channelId),
            EventCustomFields.ChannelCommonAssetTypeField(type),
            EventCustomFields.ChannelChapterTitleField(chapterTitle),
            EventCustomFields.ChannelAssetIdField(asset, false)
        ).apply {
            // Optional fields are appended in this order: topic title, then section, then flow,
            // each only when its input is non-null.
            if (channelTopicTitle != null) {
                add(EventCustomFields.ChannelTopicTitleField(channelTopicTitle))
            }
            if (section != null) {
                add(EventCustomFields.ChannelSectionField(section))
            }
            if (channelType != null) {
                add(EventCustomFields.ChannelFlowField(channelType.analyticValue()))
            }
        }
        // Only FLASHCARDS channels get RESET_FLASHCARDS; every other channel type, including a
        // null one, gets RESET_ASSET.
        val label = if (channelType == ChannelType.FLASHCARDS) {
            EventLabelResetAnswer.RESET_FLASHCARDS
        } else EventLabelResetAnswer.RESET_ASSET
        analyticsManager.track(null,
            event = event,
            category = category,
            action = action,
            label = label,
            customFields = customFields)
    }

}
