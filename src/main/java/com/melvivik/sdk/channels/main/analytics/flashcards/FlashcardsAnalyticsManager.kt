/*
 * Sends flashcard screen analytics events through the injected AnalyticsManager. Each public
 * method fixes the action, label and location for one user or system event and passes them, with
 * its arguments, to the private track. track turns every non-null optional argument into a custom
 * field and forwards the result with a fixed event name and category. The class keeps no mutable
 * state, and the lazy properties are constants, so the methods may be called in any order.
 */
package com.melvivik.sdk.channels.main.analytics.flashcards

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.EventValue
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelAssetIdField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelChapterTitleField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelCommonAssetTypeField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelFlowField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelLocationInAppField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelSectionField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelTopicTitleField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelTypeField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.MyCourseAssetIdField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.FlashcardsEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabel
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelFlashcardsCheckbox
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelFlashcardsTermReview
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

class FlashcardsAnalyticsManager(private val analyticsManager: AnalyticsManager) {

    /**
     * Every event from this class uses this name and category. The action below is used only by
     * searchForTerm, since the other methods pass their own action.
     */
    private val event by lazy { EventName.STUDY_CHANNELS_EVENT }
    private val category by lazy { EventCategory.STUDY_CHANNELS }
    private val action by lazy { EventAction.SEARCH_FOR_TERM }

    /**
     * Always starts with the channel type and flashcards flow fields, then appends one field per
     * non-null optional argument in the order checked below, so the list holds two to nine fields.
     * eventLabel and eventValue are not fields and go to the manager as they are, even when null.
     */
    private fun track(
        channelId: String,
        eventLabel: EventLabel? = null,
        eventAction: EventAction,
        chapterTitle: String? = null,
        channelTopicTitle: String? = null,
        channelAsset: ChannelAsset? = null,
        eventValue: EventValue? = null,
        locationInApp: EventLocationInApp? = null,
        commonEventAssetType: CommonEventAssetType? = null,
        myCourseEventAssetId: String? = null,
        channelSection: ChannelContentSource? = null
    ) {
        val contentSpecificFields = mutableListOf<EventCustomFields>(
            ChannelTypeField(channelId),
            ChannelFlowField(ChannelType.FLASHCARDS.analyticValue())
        )

        chapterTitle?.let { contentSpecificFields.add(ChannelChapterTitleField(it)) }
        channelTopicTitle?.let { contentSpecificFields.add(ChannelTopicTitleField(it)) }
        // The asset field is built with its second flag set to false for every flashcard event.
        channelAsset?.let { contentSpecificFields.add(ChannelAssetIdField(it, false)) }
        commonEventAssetType?.let {
            contentSpecificFields.add(ChannelCommonAssetTypeField(it))
        }
        locationInApp?.let {
            contentSpecificFields.add(ChannelLocationInAppField(it))
        }
        myCourseEventAssetId?.let {
            contentSpecificFields.add(MyCourseAssetIdField(it))
        }
        channelSection?.let {
            contentSpecificFields.add(ChannelSectionField(it))
        }

        // The first positional argument is always null for flashcard events.
        return analyticsManager.track(
            null,
            value = eventValue,
            event = event,
            category = category,
            action = eventAction,
            label = eventLabel,
            customFields = contentSpecificFields
        )
    }

    /**
     * Records a click on the review-terms call to action on the main page. No chapter, topic or
     * asset is given, so only the channel type, flow and location fields are sent.
     */
    fun clickResponse(channelId: String) {
        track(
            channelId = channelId,
            eventLabel = EventLabelFlashcardsTermReview.REVIEW_TERMS, eventAction = EventAction.CLICK_CTA_RESPONSE,
            locationInApp = FlashcardsEventLocationInApp.MAIN_PAGE
        )
    }

    /**
     * The only method that uses the class-level search action. The caller chooses the label, and
     * the section field is always added because channelSection is non-null.
     */
    fun searchForTerm(channelId: String, eventLabel: EventLabel, channelSection: ChannelContentSource) {
        track(
            channelId = channelId,
            eventLabel = eventLabel,
            eventAction = action,
            locationInApp = FlashcardsEventLocationInApp.MAIN_PAGE,
            channelSection = channelSection
        )
    }

    /**
     * @param assetId      [ChannelAsset.id] of flashcard set
     * @param chapterTitle Chapter title
     * @param topicTitle   Topic title
     *
     * @see [ChannelAsset]
     */
    fun systemDisplayResults(channelId: String, assetId: String, chapterTitle: String, topicTitle: String?) {
        // Wraps assetId in a ChannelAsset typed as a flashcard set, reported at the summary
        // location. A null topicTitle leaves out the topic field, giving five fields instead of
        // six.
        track(
            channelId = channelId,
            eventAction = EventAction.SYSTEM_DISPLAY_RESULTS,
            chapterTitle = chapterTitle,
            channelTopicTitle = topicTitle,
            channelAsset = ChannelAsset(
                id = assetId,
                type = ChannelAssetType.FLASHCARD_SET
            ),
            locationInApp = FlashcardsEventLocationInApp.SUMMARY
        )
    }

    /**
     * @param assetId      [ChannelAsset.id] of flashcard set
     * @param chapterTitle Chapter title
     * @param topicTitle   Topic title
     *
     * @see [ChannelAsset]
     */
    fun toggleSetFeature(
        channelId: String,
        chapterTitle: String,
        topicTitle: String?,
        assetId: String,
        channelSection: ChannelContentSource,
        eventValue: Int
    ) {
        // eventValue is sent as text and also picks the label: 1 gives value "1" with
        // SHOW_DEFINITIONS, while 0 or any other number, such as 2, gives HIDE_DEFINITIONS.
        // assetId feeds both the asset field and the my-course asset id field. No location is
        // passed, so at most eight fields are sent.
        track(
            channelId = channelId,
            eventAction = EventAction.TOGGLE_SET_FEATURE,
            chapterTitle = chapterTitle,
            channelTopicTitle = topicTitle,
            channelAsset = ChannelAsset(
                id = assetId,
                type = ChannelAssetType.FLASHCARD_SET
            ),
            eventValue = EventValue(eventValue.toString()),
            eventLabel = if (eventValue == 1) EventLabelFlashcardsCheckbox.SHOW_DEFINITIONS else EventLabelFlashcardsCheckbox.HIDE_DEFINITIONS,
            commonEventAssetType = CommonEventAssetType.FLASHCARD_SET,
            myCourseEventAssetId = assetId,
            channelSection = channelSection
        )
    }
}
