/*
 * Reports the opening of comments as one analytics event. The event, category, action and label
 * are the same for every call. Each trackOpenComments call adds custom fields that describe the
 * channel, asset, topic, flow and section, and where in the app comments were opened.
 * AnalyticsManager is the only collaborator, and it is called once per call.
 */
package com.melvivik.sdk.channels.main.analytics.comments

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommentsLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelComments
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

class CommentsAnalyticsManager(
    private val analyticsManager: AnalyticsManager
) {

    /**
     * These four lazy values never change, so every tracked open shares the same event, category,
     * action and label.
     */
    private val event: EventName by lazy { EventName.STUDY_CHANNELS_FULL_SCREEN_EVENT }
    private val category: EventCategory by lazy { EventCategory.STUDY_CHANNELS_FULLSCREEN_MODE }
    private val action: EventAction by lazy { EventAction.CLICK_ENTRY_POINT }
    private val label: EventLabelComments by lazy { EventLabelComments.QUESTIONS }

    fun trackOpenComments(
        channelId: String,
        channelActiveFlow: ChannelType,
        channelTopicTitle: String,
        contentSource: ChannelContentSource,
        asset: ChannelAsset,
        locationInApp: CommentsLocationInApp
    ) {
        // The asset type is resolved before tracking because it can be null. A null type only
        // drops its field, and the event is still sent.
        val assetType = CommonEventAssetType.getAssetTypeByAsset(asset)

        analyticsManager.track(
            null,
            event = event,
            category = category,
            action = action,
            label = label,
            customFields = mutableListOf<EventCustomFields>().apply {
                add(EventCustomFields.ChannelTypeField(channelId))
                add(EventCustomFields.ChannelAssetIdField(asset))
                add(EventCustomFields.ChannelLocationInAppField(locationInApp))
                add(EventCustomFields.ChannelTopicTitleField(channelTopicTitle))
                // The flow is sent in its analyticValue() form rather than as the ChannelType
                // itself.
                add(EventCustomFields.ChannelFlowField(channelActiveFlow.analyticValue()))
                add(EventCustomFields.ChannelSectionField(contentSource))
                // Six fields are always present. The asset-type field makes a seventh only when
                // the asset's type was resolved.
                if (assetType != null) {
                    add(EventCustomFields.ChannelCommonAssetTypeField(assetType))
                }
            }
        )
    }
}
