/*
 * Reports that a user was shown the registration popup, sending one event with a fixed event name,
 * category and action. It builds a custom field list from the location, channel flow and section,
 * then adds any non-null ids and titles. When an asset is given, its type is mapped to a common
 * asset type and may add a title field. The assetType parameter is consulted only when no asset is
 * passed. The event is always sent with content source AUTH_HOME and with no label or value,
 * whatever channelSection holds.
 */
package com.melvivik.sdk.channels.main.analytics

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventLocationInApp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.isMediaType
import com.melvivik.sdk.channels.base.models.channels.pojo.isVideoType

class UserSeesRegistrationPopupAnalyticsManager(private val analyticsManager: AnalyticsManager) {

    /**
     * These three values are the same for every popup event sent from this class.
     */
    private val event by lazy { EventName.STUDY_CHANNELS_EVENT }
    private val category by lazy { EventCategory.STUDY_CHANNELS }
    private val action by lazy { EventAction.USER_SEES_REGISTRATION_POPUP }

    fun trackUserSeesPopup(
        channelId: String?,
        locationInApp: EventLocationInApp,
        chapterTitleSubject: String?,
        topicTitle: String?,
        conceptTitle: String?,
        asset: ChannelAsset?,
        assetType: ChannelAssetType? = null,
        channelType: ChannelType,
        channelSection: ChannelContentSource,
        isVideoAnswer: Boolean = false
    ) {
        // These three fields are always present; the rest depend on which nullable arguments are
        // supplied.
        val customFields: MutableList<EventCustomFields> = mutableListOf(
            EventCustomFields.ChannelLocationInAppField(locationInApp),
            EventCustomFields.ChannelFlowField(channelType.analyticValue()),
            EventCustomFields.ChannelSectionField(channelSection),
        )

        // channelId is reported through ChannelTypeField, the same field the study channel click
        // event fills with a channel name.
        channelId?.let { customFields += EventCustomFields.ChannelTypeField(channelId) }
        chapterTitleSubject?.let { customFields += EventCustomFields.ChannelChapterTitleField(it) }
        topicTitle?.let { customFields += EventCustomFields.ChannelTopicTitleField(it) }
        conceptTitle?.let { customFields += EventCustomFields.ChannelConceptTitleField(it) }

        if (asset != null) {
            // When an asset is present, its id field is always added before any type or title
            // field.
            customFields += EventCustomFields.ChannelAssetIdField(asset, false)

            // Video types are checked first: isVideoAnswer picks VIDEO_ANSWER, otherwise VIDEO.
            // SIMPLE_QUESTIONS, MULTIPLE_CHOICE and FLASHCARD_SET map one to one. Any other type
            // leaves this null, so no common type field is sent.
            var commonAssetType: CommonEventAssetType? = null
            if (asset.type.isVideoType()) {
                if (isVideoAnswer) commonAssetType = CommonEventAssetType.VIDEO_ANSWER
                else commonAssetType = CommonEventAssetType.VIDEO
            }
            else if (asset.type == ChannelAssetType.SIMPLE_QUESTIONS) commonAssetType =
                CommonEventAssetType.SIMPLE_QUESTIONS
            else if (asset.type == ChannelAssetType.MULTIPLE_CHOICE) commonAssetType =
                CommonEventAssetType.MULTI_CHOICE
            else if (asset.type == ChannelAssetType.FLASHCARD_SET) commonAssetType =
                CommonEventAssetType.FLASHCARD_SET

            commonAssetType?.let { commonAssetType ->
                customFields += EventCustomFields.ChannelCommonAssetTypeField(commonAssetType)
            }

            // Media types and flashcard sets also send a title field, so a FLASHCARD_SET asset
            // yields an id, a common type and a title.
            if (asset.type.isMediaType() || asset.type == ChannelAssetType.FLASHCARD_SET) {
                customFields += EventCustomFields.ChannelMediaAssetTitleField(asset)
            }
        }
        else {
            // This branch runs only when asset is null. A null assetType (the default) adds
            // nothing; WORKSHEET and AI_TUTOR each add a common type field, and every other type
            // is ignored.
            assetType?.let {
                when (it) {
                    ChannelAssetType.WORKSHEET -> {
                        customFields += EventCustomFields.ChannelCommonAssetTypeField(CommonEventAssetType.WORKSHEET)
                    }

                    ChannelAssetType.AI_TUTOR -> {
                        customFields += EventCustomFields.ChannelCommonAssetTypeField(CommonEventAssetType.AI_TUTOR)
                    }

                    else -> {

                    }
                }
            }
        }

        // AUTH_HOME is always the content source here, independent of the channelSection argument,
        // which only appears as a custom field.
        analyticsManager.track(
            contentSource = ChannelContentSource.AUTH_HOME,
            event = event,
            category = category,
            action = action,
            customFields = customFields,
            label = null,
            value = null,
        )
    }

}
