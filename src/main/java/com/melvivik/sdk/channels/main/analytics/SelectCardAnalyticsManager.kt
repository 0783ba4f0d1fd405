/*
 * Records a card selection in a study channel as one analytics event. Each public method chooses a
 * label, flow type and optional details, then calls the private track method. track always sends
 * the STUDY_CHANNELS_EVENT name, STUDY_CHANNELS category and SELECT_CARD action, a HIGH_EDUCATION
 * section field and a null content source. The card's position goes into the event value.
 */
package com.melvivik.sdk.channels.main.analytics

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.EventValue
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelFlashcard
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelMyCourseAssetClick
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseItem
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseSection

class SelectCardAnalyticsManager(
    private val analyticsManager: AnalyticsManager,
) {
    private val event by lazy { EventName.STUDY_CHANNELS_EVENT }
    private val category by lazy { EventCategory.STUDY_CHANNELS }
    private val action by lazy { EventAction.SELECT_CARD }

    /**
     * The label string is wrapped in EventLabelMyCourseAssetClick, and eventValue is turned into a
     * string, so index 3 becomes EventValue("3"). The channel id, asset id, flow and section
     * fields are always present, even when assetId is null. The remaining fields are appended only
     * when non-null.
     */
    private fun track(
        channelId: String,
        eventLabel: String,
        eventValue: Int,
        assetId: String?,
        chapterTitle: String?,
        topicTitle: String?,
        cardType: String? = null,
        assetTitle: String? = null,
        channelFlow: ChannelType,
        assetType: CommonEventAssetType? = null,
    ) = analyticsManager.track(
        event = event,
        category = category,
        action = action,
        label = EventLabelMyCourseAssetClick(eventLabel),
        value = EventValue(eventValue.toString()),
        customFields = mutableListOf(
            EventCustomFields.ChannelTypeField(channelId),
            EventCustomFields.MyCourseAssetIdField(assetId),
            EventCustomFields.ChannelFlowField(channelFlow.analyticValue()),
            EventCustomFields.ChannelSectionField(ChannelContentSource.HIGH_EDUCATION)
        ).apply {
            // The optional fields follow this order: topic, chapter, asset type, card type, asset
            // title.
            topicTitle?.let { add(EventCustomFields.ChannelTopicTitleField(it)) }
            chapterTitle?.let { add(EventCustomFields.ChannelChapterTitleField(it)) }
            assetType?.let { add(EventCustomFields.ChannelCommonAssetTypeField(it)) }
            cardType?.let { add(EventCustomFields.MyCourseCardType(cardType)) }
            assetTitle?.let { add(EventCustomFields.AssetTitleFiled(it)) }
        },
        contentSource = null
    )

    /**
     * A flashcard set is reported with the FIND_SET label, the FLASHCARDS flow and the
     * FLASHCARD_SET asset type. The subject title goes into the chapter title field, and no card
     * type is sent.
     */
    fun trackFlashcardSelectCard(
        channelId: String,
        assetId: String,
        subjectTitle: String?,
        topicTitle: String?,
        assetTitle: String,
        index: Int,
    ) {
        track(
            channelId = channelId,
            eventLabel = EventLabelFlashcard.FIND_SET.label,
            assetId = assetId,
            chapterTitle = subjectTitle,
            topicTitle = topicTitle,
            assetTitle = assetTitle,
            eventValue = index,
            channelFlow = ChannelType.FLASHCARDS,
            assetType = CommonEventAssetType.FLASHCARD_SET
        )
    }

    /**
     * The label is the section header, falling back to the section title when the header is null.
     * Asset id, chapter, topic and card type come from the item. The flow is MY_COURSE, and no
     * asset type or asset title is sent.
     */
    fun trackSelectCard(
        channelId: String,
        section: MyCourseSection,
        item: MyCourseItem,
        index: Int,
    ) = track(
        channelId = channelId,
        eventLabel = section.header ?: section.title,
        eventValue = index,
        assetId = item.assetId,
        chapterTitle = item.chapterTitle,
        topicTitle = item.topicTitle,
        cardType = item.cardType,
        channelFlow = ChannelType.MY_COURSE,
    )
}
