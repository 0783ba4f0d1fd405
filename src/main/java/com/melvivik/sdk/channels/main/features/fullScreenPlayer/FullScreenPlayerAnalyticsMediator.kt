/*
 * Turns full-screen player interactions into analytics events, reading the context from
 * initParams, which is inherited from AnalyticsMediator and must be set before these calls.
 * Subscription-popup taps go to the subscription-wall manager. The popup impression goes to both
 * the popup manager and Braze. Playback goes to a playing use case. Video taps are routed by asset
 * content type to one of two private builders that assemble custom fields for AnalyticsManager.
 * When initParams is null, each public method logs an error with the class name and sends nothing.
 */
package com.melvivik.sdk.channels.main.features.fullScreenPlayer

import android.util.Log

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.ChannelFlowAnalyticLabel
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.PlayingEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoPlayingEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoPlayingEventPracticeFlow
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelChannelsPracticeAsset
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelStudyChannels
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetContentType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.main.analytics.braze.BrazeEventsManager
import com.melvivik.sdk.channels.main.analytics.freemium.ClickSubscriptionWallAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.freemium.UserSeesSubscriptionPopupAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.mediators.AnalyticsMediator
import com.melvivik.sdk.channels.main.features.analytics.usecase.SendVideoPlayingAnalyticsOneTimeUseCase
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.external.FullScreenVideoEntryPoint

/**
 * Holds no mutable state beyond the injected trackers; all event data is read from the inherited
 * initParams at the moment of each call.
 */
class FullScreenPlayerAnalyticsMediator(
    private val userSeesSubscriptionPopupAnalyticsManager: UserSeesSubscriptionPopupAnalyticsManager,
    private val brazeEventsManager: BrazeEventsManager,
    private val analyticsManager: AnalyticsManager,
    private val clickSubscriptionWallAnalyticsManager: ClickSubscriptionWallAnalyticsManager,
    private val videoPlayingAnalyticsTrackOneTimeUseCase: SendVideoPlayingAnalyticsOneTimeUseCase,
) : AnalyticsMediator<FullScreenPlayerAnalyticsParams>() {

    /**
     * Close and upgrade taps (see the next method) send the same six context values, including the
     * entry point mapped through locationInApp. They differ only in which manager method is
     * called.
     */
    fun clickedOnSubscriptionPopupCloseButton() {
        initParams?.let {
            clickSubscriptionWallAnalyticsManager.trackClicksOnClose(
                channelId = it.channelId,
                channelSection = it.channelSection,
                channelFlowAnalyticLabel = it.channelFlowAnalyticLabel,
                channelTopicTitle = it.topicTitle,
                asset = it.chosenAsset,
                locationInApp = it.entryPoint.locationInApp(),
            )
        } ?: Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
    }

    fun clickedOnSubscriptionPopupUpgradeButton() {
        initParams?.let {
            clickSubscriptionWallAnalyticsManager.trackClicksOnUpgrade(
                channelId = it.channelId,
                channelSection = it.channelSection,
                channelFlowAnalyticLabel = it.channelFlowAnalyticLabel,
                channelTopicTitle = it.topicTitle,
                asset = it.chosenAsset,
                locationInApp = it.entryPoint.locationInApp(),
            )
        } ?: Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
    }

    fun subscriptionPopupShownEvent() {
        initParams?.let {
            userSeesSubscriptionPopupAnalyticsManager.trackUserSeesPopup(
                channelId = it.channelId,
                channelSection = it.channelSection,
                channelFlowAnalyticLabel = it.channelFlowAnalyticLabel,
                channelTopicTitle = it.topicTitle,
                asset = it.chosenAsset,
                locationInApp = it.entryPoint.locationInApp(),
                false,
            )
            // The Braze paywall event is sent after the popup-seen event, and is skipped along
            // with it when initParams is null.
            brazeEventsManager.trackPaywallDisplayedEvent(it.channelId, it.channelTitle)
        } ?: Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
    }

    /**
     * Routes by the chosen asset's content type: SOLUTION goes to the practice-problem event and
     * every other content type goes to the video-asset event.
     */
    fun trackVideoClick() {
        initParams?.let {
            if (it.chosenAsset.contentType == ChannelAssetContentType.SOLUTION) {
                trackPracticeProblemClick()
            } else {
                trackVideoAssetClick()
            }
        } ?: Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
    }

    fun videoPlayingEvent() {
        initParams?.let {
            // Asset type VIDEO_ANSWER and flow MAIN_FLOW are sent for every asset, whatever its
            // content type. The location uses PlayingEventLocationInApp rather than
            // locationInApp(): EREADER gives GPT and any other entry point, e.g. AI_TUTOR, gives
            // MAIN_PAGE_GUIDED, whereas click events report AI_TUTOR for that same entry.
            videoPlayingAnalyticsTrackOneTimeUseCase.invoke(
                it.channelId,
                it.channelSection,
                it.channelFlowAnalyticLabel,
                it.chapterTitle,
                it.topicTitle,
                null,
                VideoPlayingEventAssetType.VIDEO_ANSWER,
                it.chosenAsset,
                if (it.entryPoint == FullScreenVideoEntryPoint.EREADER) {
                    PlayingEventLocationInApp.GPT
                } else {
                    PlayingEventLocationInApp.MAIN_PAGE_GUIDED
                },
                VideoPlayingEventPracticeFlow.MAIN_FLOW,
                null,
            )
        } ?: Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
    }

    /**
     * Called only from trackVideoClick, for assets whose content type is not SOLUTION.
     */
    private fun trackVideoAssetClick() {
        initParams?.let {
            // Field order is fixed. AI_TUTOR-only fields come first (HW_HELP flow, VIDEO_STREAM
            // source, then initiate point and section when non-null), then the six fields every
            // call adds, then the search term if it is not blank. E.g. an EREADER entry with no
            // search term yields six fields; an AI_TUTOR entry with tab, section and search term
            // all set yields eleven.
            val eventCustomFields = buildList {
                if (it.entryPoint == FullScreenVideoEntryPoint.AI_TUTOR) {
                    add(EventCustomFields.ChannelFlowField(ChannelFlowAnalyticLabel.HW_HELP))
                    add(EventCustomFields.ChannelAssetSourceField(ChannelAssetType.VIDEO_STREAM))
                    // The inner it shadows the outer one and refers to the active tab, converted
                    // with analyticValue().
                    it.activeTab?.let { add(EventCustomFields.BrisaBexInitiatePointField(it.analyticValue())) }
                    it.channelSection?.let { add(EventCustomFields.ChannelSectionField(it)) }
                }
                add(EventCustomFields.ChannelTypeField(it.channelId))
                add(EventCustomFields.MyCourseAssetIdField(it.chosenAsset.id))
                add(EventCustomFields.ChannelLocationInAppField(it.entryPoint.locationInApp()))
                add(EventCustomFields.ChannelTopicTitleField(it.topicTitle))
                add(EventCustomFields.ChannelChapterTitleField(it.chapterTitle))
                add(EventCustomFields.ChannelVideoAssetTypeField(VideoEventAssetType.VIDEO))
                // A null, empty or whitespace-only search term adds no field.
                it.searchTerm?.takeIf { it.isNotBlank() }
                    ?.let { add(EventCustomFields.BrisaBexSearchTerm(it)) }
            }

            analyticsManager.track(
                null,
                EventName.STUDY_CHANNELS_EVENT,
                EventCategory.STUDY_CHANNELS,
                EventAction.SELECT_VIDEO_ASSET,
                EventLabelStudyChannels.CLICK,
                value = null,
                customFields = eventCustomFields,
            )
        } ?: Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
    }

    /**
     * Called only from trackVideoClick for SOLUTION assets. Unlike the video builder, it adds no
     * asset-source or video-asset-type field, and the asset id comes from practiceId rather than
     * chosenAsset.id, omitted when blank. E.g. an EREADER entry with a blank practiceId and a null
     * search term yields four fields.
     */
    private fun trackPracticeProblemClick() {
        initParams?.let {
            val eventCustomFields = buildList {
                if (it.entryPoint == FullScreenVideoEntryPoint.AI_TUTOR) {
                    add(EventCustomFields.ChannelFlowField(ChannelFlowAnalyticLabel.HW_HELP))
                    it.activeTab?.let { add(EventCustomFields.BrisaBexInitiatePointField(it.analyticValue())) }
                    it.channelSection?.let { add(EventCustomFields.ChannelSectionField(it)) }
                }
                add(EventCustomFields.ChannelTypeField(it.channelId))
                add(EventCustomFields.ChannelLocationInAppField(it.entryPoint.locationInApp()))
                add(EventCustomFields.ChannelTopicTitleField(it.topicTitle))
                add(EventCustomFields.ChannelChapterTitleField(it.chapterTitle))
                it.practiceId?.takeIf { it.isNotBlank() }
                    ?.let { add(EventCustomFields.MyCourseAssetIdField(it)) }
                it.searchTerm?.takeIf { it.isNotBlank() }
                    ?.let { add(EventCustomFields.BrisaBexSearchTerm(it)) }
            }

            // The label is always MULTIPLE_CHOICE, whatever the asset or practice data.
            analyticsManager.track(
                null,
                EventName.STUDY_CHANNELS_EVENT,
                EventCategory.STUDY_CHANNELS,
                EventAction.SELECT_PRACTICE_ASSET,
                EventLabelChannelsPracticeAsset.MULTIPLE_CHOICE,
                value = null,
                customFields = eventCustomFields,
            )
        } ?: Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
    }
}
