/*
 * Turns user actions on the practice asset screen into analytics events. Each public method reads
 * the launcher parameters held in initParams, which comes from the AnalyticsMediator base class.
 * It combines them with the asset or values the caller passes and with fixed location and type
 * constants. It then hands the result to one injected analytics manager, or to the one-time video
 * playing use case. initParams must be set before events arrive: every method except
 * resetCapturedVideoAssetId skips its call on a null initParams and logs an error instead of
 * throwing.
 */
package com.melvivik.sdk.channels.main.analytics.mediators

import android.util.Log

import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommentsLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.NonAuthEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.PlayingEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.PracticeEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoPlayingEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoPlayingEventPracticeFlow
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelPracticeAssetLauncherParams
import com.melvivik.sdk.channels.main.analytics.SelectPracticeAssetAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.SelectVideoAssetAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.UserSeesRegistrationPopupAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.braze.BrazeEventsManager
import com.melvivik.sdk.channels.main.analytics.comments.CommentsAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.completion.AssetCompletionAnalyticsParams
import com.melvivik.sdk.channels.main.analytics.completion.CompletionAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.freemium.ClickSubscriptionWallAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.freemium.UserSeesSubscriptionPopupAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.nonauth.NonAuthPopupAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.voting.VoteAssetAnalyticsManager
import com.melvivik.sdk.channels.main.features.analytics.usecase.SendVideoPlayingAnalyticsOneTimeUseCase
import com.melvivik.sdk.channels.main.features.completion.CompletionAction

/**
 * Declares no fields besides the eleven injected collaborators. Per-screen context comes from
 * initParams, typed as ChannelPracticeAssetLauncherParams, so events are tagged with the channel,
 * section, chapter, topic and concept the screen was launched with.
 */
internal class ChannelPracticeAssetScreenAnalyticsMediator(

    private val videoPlayingAnalyticsTrackOneTimeUseCase: SendVideoPlayingAnalyticsOneTimeUseCase,
    private val practiceAssetAnalyticsManager: SelectPracticeAssetAnalyticsManager,
    private val videoAssetAnalyticsManager: SelectVideoAssetAnalyticsManager,
    private val userSeesSubscriptionPopupAnalyticsManager: UserSeesSubscriptionPopupAnalyticsManager,
    private val userSeesRegistrationPopupAnalyticsManager: UserSeesRegistrationPopupAnalyticsManager,
    private val clickSubscriptionWallAnalyticsManager: ClickSubscriptionWallAnalyticsManager,
    private val nonAuthPopupAnalyticsManager: NonAuthPopupAnalyticsManager,
    private val voteAssetAnalyticsManager: VoteAssetAnalyticsManager,
    private val brazeEventsManager: BrazeEventsManager,
    private val completionAnalyticsManager: CompletionAnalyticsManager,
    private val commentsAnalyticsManager: CommentsAnalyticsManager
) : AnalyticsMediator<ChannelPracticeAssetLauncherParams>() {

    //Events
    //===============================================================


    fun videoPlayingEvent(videoAsset: ChannelAsset) {
        // Reports playback of a video answer. The active channel type is turned into its label
        // with analyticValue(), the topic is passed as its title string, and the asset type
        // VIDEO_ANSWER, location STUDY_ASSET and flow MAIN_FLOW are fixed. If initParams is null,
        // the let block is skipped and the Elvis branch logs the class name followed by "not
        // initialized".
        initParams?.let {
            // These arguments are positional, unlike the named ones in the other methods, so their
            // order must match the use case's parameter list. Swapping two title arguments that
            // share a type would still compile but would mislabel the event.
            videoPlayingAnalyticsTrackOneTimeUseCase.invoke(
                it.channelId,
                it.channelSection,
                it.activeChannelType.analyticValue(),
                it.chapterTitle,
                it.topic.title,
                it.conceptTitle,
                VideoPlayingEventAssetType.VIDEO_ANSWER,
                videoAsset,
                PlayingEventLocationInApp.STUDY_ASSET,
                VideoPlayingEventPracticeFlow.MAIN_FLOW,
                it.contentSource
            )
        } ?: Log.e(javaClass.simpleName, "${javaClass.simpleName} not initialized")
    }

    /**
     * Delegates straight to the use case without reading initParams, so it can be called whether
     * or not the mediator has been initialized.
     */
    fun resetCapturedVideoAssetId() {
        videoPlayingAnalyticsTrackOneTimeUseCase.resetCapturedVideoAssetId()
    }

    fun relatedVideoClickedEvent(videoAsset: ChannelAsset) {
        // Unlike the practice events, this sends channelType rather than activeChannelType and the
        // whole topic object rather than topicTitle. The location RELATED and the asset type VIDEO
        // are fixed.
        initParams?.let {
            videoAssetAnalyticsManager.trackClicked(
                channelId = it.channelId,
                contentSource = it.contentSource,
                channelType = it.channelType,
                channelTopic = it.topic,
                asset = videoAsset,
                locationInApp = VideoEventLocationInApp.RELATED,
                assetType = VideoEventAssetType.VIDEO
            )
        } ?: Log.e(javaClass.simpleName, "${javaClass.simpleName} not initialized")
    }


    /**
     * The caller supplies the location, so this one method serves every entry point that opens a
     * multiple-choice practice. relatedPracticeClickedEvent is the same manager call with RELATED
     * fixed.
     */
    fun mcqPracticeClickedEvent(
        asset: ChannelAsset,
        locationInApp: PracticeEventLocationInApp
    ) {
        initParams?.let {
            practiceAssetAnalyticsManager.trackClicked(
                channelId = it.channelId,
                channelSection = it.channelSection,
                channelType = it.activeChannelType,
                channelTopicTitle = it.topicTitle,
                channelChapterTitle = it.chapterTitle,
                asset = asset,
                locationInApp = locationInApp
            )
        } ?: Log.e(javaClass.simpleName, "${javaClass.simpleName} not initialized")
    }


    fun relatedPracticeClickedEvent(practiceAsset: ChannelAsset) {
        // Sends the same fields as mcqPracticeClickedEvent, so clicks from the related list differ
        // from other practice clicks only by their location.
        initParams?.let {
            practiceAssetAnalyticsManager.trackClicked(
                channelId = it.channelId,
                channelSection = it.channelSection,
                channelType = it.activeChannelType,
                channelTopicTitle = it.topicTitle,
                channelChapterTitle = it.chapterTitle,
                asset = practiceAsset,
                locationInApp = PracticeEventLocationInApp.RELATED
            )
        } ?: Log.e(javaClass.simpleName, "${javaClass.simpleName} not initialized")
    }

    /**
     * Previous and next navigation send identical fields, and only the manager method differs.
     * Unlike the click events, both include contentSource.
     */
    fun previousPracticeNavigationEvent(asset: ChannelAsset) {
        initParams?.let {
            practiceAssetAnalyticsManager.trackPrevClicked(
                channelId = it.channelId,
                channelSection = it.channelSection,
                chapterTitle = it.chapterTitle,
                channelTopicTitle = it.topicTitle,
                contentSource = it.contentSource,
                channelType = it.activeChannelType,
                asset = asset
            )
        } ?: Log.e(javaClass.simpleName, "${javaClass.simpleName} not initialized")
    }

    /**
     * The topic title comes from the caller rather than from initParams, so it can differ from the
     * topic the screen was launched with. The location is always the comments value STUDY_ASSET.
     */
    fun openComments(topicTitle: String, asset: ChannelAsset) {
        initParams?.let {
            commentsAnalyticsManager.trackOpenComments(
                channelId = it.channelId,
                channelActiveFlow = it.activeChannelType,
                channelTopicTitle = topicTitle,
                contentSource = it.contentSource,
                asset = asset,
                locationInApp = CommentsLocationInApp.STUDY_ASSET
            )
        } ?: Log.e(javaClass.simpleName, "${javaClass.simpleName} not initialized")
    }

    /**
     * Mirror of previousPracticeNavigationEvent; only trackNextClicked instead of trackPrevClicked
     * separates the two.
     */
    fun nextPracticeNavigationEvent(asset: ChannelAsset) {
        initParams?.let {
            practiceAssetAnalyticsManager.trackNextClicked(
                channelId = it.channelId,
                channelSection = it.channelSection,
                chapterTitle = it.chapterTitle,
                channelTopicTitle = it.topicTitle,
                contentSource = it.contentSource,
                channelType = it.activeChannelType,
                asset = asset
            )
        } ?: Log.e(javaClass.simpleName, "${javaClass.simpleName} not initialized")
    }

    /**
     * Records the registration popup with chapter, topic and concept titles, the active channel
     * type and a fixed STUDY_ASSET location.
     */
    fun registrationPopupShownEvent(asset: ChannelAsset) {
        initParams?.let {
            userSeesRegistrationPopupAnalyticsManager.trackUserSeesPopup(
                channelId = it.channelId,
                locationInApp = VideoEventLocationInApp.STUDY_ASSET,
                chapterTitleSubject = it.chapterTitle,
                topicTitle = it.topicTitle,
                conceptTitle = it.conceptTitle,
                asset = asset,
                channelType = it.activeChannelType,
                channelSection = it.contentSource
            )
        } ?: Log.e(javaClass.simpleName, "${javaClass.simpleName} not initialized")
    }


    /**
     * A single popup display produces two events: first the subscription popup analytics event,
     * then the paywall event on brazeEventsManager.
     */
    fun subscriptionPopupShownEvent(asset: ChannelAsset) {
        initParams?.let {
            userSeesSubscriptionPopupAnalyticsManager.trackUserSeesPopup(
                channelId = it.channelId,
                channelSection = it.channelSection,
                channelFlowAnalyticLabel = it.activeChannelType.analyticValue(),
                channelTopicTitle = it.topicTitle,
                asset = asset,
                locationInApp = VideoEventLocationInApp.STUDY_ASSET
            )
            // Runs inside the same let block, after the popup event. When initParams is null it is
            // dropped along with that event, so the two are always sent or skipped together.
            brazeEventsManager.trackPaywallDisplayedEvent(
                channelId = it.channelId,
                channelName = it.channelTitle
            )
        } ?: Log.e(javaClass.simpleName, "${javaClass.simpleName} not initialized")
    }

    /**
     * Sends the same channel, section, flow label, topic, asset and location as
     * subscriptionPopupShownEvent, so the close click can be matched with the popup it dismissed.
     */
    fun clickedOnSubscriptionPopupCloseButton(asset: ChannelAsset) {
        initParams?.let {
            clickSubscriptionWallAnalyticsManager.trackClicksOnClose(
                channelId = it.channelId,
                channelSection = it.channelSection,
                channelFlowAnalyticLabel = it.activeChannelType.analyticValue(),
                channelTopicTitle = it.topicTitle,
                asset = asset,
                locationInApp = VideoEventLocationInApp.STUDY_ASSET
            )
        } ?: Log.e(javaClass.simpleName, "${javaClass.simpleName} not initialized")
    }

    /**
     * Same argument set as the close-button event; only trackClicksOnUpgrade separates an upgrade
     * from a dismissal.
     */
    fun clickedOnSubscriptionPopupUpgradeButton(asset: ChannelAsset) {
        initParams?.let {
            clickSubscriptionWallAnalyticsManager.trackClicksOnUpgrade(
                channelId = it.channelId,
                channelSection = it.channelSection,
                channelFlowAnalyticLabel = it.activeChannelType.analyticValue(),
                channelTopicTitle = it.topicTitle,
                asset = asset,
                locationInApp = VideoEventLocationInApp.STUDY_ASSET
            )
        } ?: Log.e(javaClass.simpleName, "${javaClass.simpleName} not initialized")
    }

    /**
     * The chapter title is read from the chapter object instead of chapterTitle, and the location
     * comes from the caller so different prompts can share this method.
     */
    fun userSignInClickedEvent(asset: ChannelAsset, locationInApp: NonAuthEventLocationInApp) {
        initParams?.let {
            nonAuthPopupAnalyticsManager.trackUserSignInRequested(
                channelId = it.channelId, channelActiveFlow = it.activeChannelType,
                chapterTitle = it.chapter.title, topic = it.topic, conceptTitle = it.conceptTitle,
                locationInApp = locationInApp, asset = asset, channelSection = it.channelSection
            )
        } ?: Log.e(javaClass.simpleName, "${javaClass.simpleName} not initialized")
    }

    /**
     * Identical fields to userSignInClickedEvent; only the manager method marks the request as a
     * sign-up.
     */
    fun userSignUpClickedEvent(asset: ChannelAsset, locationInApp: NonAuthEventLocationInApp) {
        initParams?.let {
            nonAuthPopupAnalyticsManager.trackUserSignUpRequested(
                channelId = it.channelId, channelActiveFlow = it.activeChannelType,
                chapterTitle = it.chapter.title, topic = it.topic, conceptTitle = it.conceptTitle,
                locationInApp = locationInApp, asset = asset, channelSection = it.channelSection
            )
        } ?: Log.e(javaClass.simpleName, "${javaClass.simpleName} not initialized")
    }


    /**
     * Takes no asset argument. The vote is recorded against initParams.chosenAsset, the asset the
     * screen was launched with.
     */
    fun userVotedAsset(
        userRank: Int,
        rank: Int,
    ) {
        initParams?.let {
            // Both ranks pass through unchanged. For example, userVotedAsset(1, 5) reports
            // userRank 1 and rank 5 for chosenAsset, alongside the chapter, topic and concept
            // titles from initParams.
            voteAssetAnalyticsManager.trackVoteAsset(
                channelId = it.channelId,
                channelActiveFlow = it.activeChannelType,
                chapterTitle = it.chapter.title,
                channelTopicTitle = it.topic.title,
                channelConceptTitle = it.conceptTitle,
                contentSource = it.contentSource,
                asset = it.chosenAsset,
                userRank = userRank,
                rank = rank
            )
        } ?: Log.e(javaClass.simpleName, "${javaClass.simpleName} not initialized")
    }

    fun trackMcqPracticeCompletionEvent(asset: ChannelAsset) {
        // Uses run instead of let, so the fields of initParams are read as receiver members, such
        // as channelId and topicTitle. The null check and logging work as in the other methods.
        initParams?.run {
            // Marks a multiple-choice practice as COMPLETED. Topic, asset type MULTI_CHOICE,
            // asset, active channel type, location STUDY_ASSET and section are bundled into
            // AssetCompletionAnalyticsParams, while channelId is passed on its own.
            completionAnalyticsManager.trackCompletion(
                action = CompletionAction.COMPLETED,
                channelId = channelId,
                completionAnalyticsData = AssetCompletionAnalyticsParams(
                    channelTopicTitle = topicTitle,
                    assetType = CommonEventAssetType.MULTI_CHOICE,
                    asset = asset,
                    channelType = activeChannelType,
                    locationInApp = PracticeEventLocationInApp.STUDY_ASSET,
                    section = channelSection
                )
            )

        } ?: Log.e(javaClass.simpleName, "${javaClass.simpleName} not initialized")
    }
}
