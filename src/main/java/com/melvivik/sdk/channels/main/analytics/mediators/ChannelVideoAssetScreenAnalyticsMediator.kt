/*
 * Turns user actions on the video asset player screen into calls on analytics trackers. Each call
 * is filled in with channel, section, chapter, topic, concept and content-source values from the
 * launcher params that the AnalyticsMediator base exposes as initParams. Each event method reads
 * initParams first. When it is null, the event is dropped and only an error log naming the class
 * is written, so the base must receive its params before events are routed here.
 * Subscription-popup events take their asset from the screen's player state rather than from the
 * params, and do nothing when that state or its data is absent. Both videoPlayingEvent and
 * resetCapturedVideoAssetId call the same use case instance.
 */
package com.melvivik.sdk.channels.main.analytics.mediators

import android.util.Log
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommentsLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.NonAuthEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.PlayingEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.PracticeEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoPlayingEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoPlayingEventPracticeFlow
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoAssetLauncherParams
import com.melvivik.sdk.channels.main.analytics.SelectPracticeAssetAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.SelectVideoAssetAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.UserSeesRegistrationPopupAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.braze.BrazeEventsManager
import com.melvivik.sdk.channels.main.analytics.comments.CommentsAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.freemium.ClickSubscriptionWallAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.freemium.UserSeesSubscriptionPopupAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.nonauth.NonAuthPopupAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.voting.VoteAssetAnalyticsManager
import com.melvivik.sdk.channels.main.features.analytics.usecase.SendVideoPlayingAnalyticsOneTimeUseCase
import com.melvivik.sdk.channels.main.features.asset.video.internal.ChannelsVideoAssetPlayerScreenState

/**
 * Declares no fields beyond these injected trackers. The only per-screen context it reads is the
 * inherited initParams.
 */
internal class ChannelVideoAssetScreenAnalyticsMediator(
    private val videoPlayingAnalyticsTrackOneTimeUseCase : SendVideoPlayingAnalyticsOneTimeUseCase,
    private val practiceAssetAnalyticsManager: SelectPracticeAssetAnalyticsManager,
    private val videoAssetAnalyticsManager: SelectVideoAssetAnalyticsManager,
    private val userSeesSubscriptionPopupAnalyticsManager : UserSeesSubscriptionPopupAnalyticsManager,
    private val userSeesRegistrationPopupAnalyticsManager : UserSeesRegistrationPopupAnalyticsManager,
    private val nonAuthPopupAnalyticsManager: NonAuthPopupAnalyticsManager,
    private val clickSubscriptionWallAnalyticsManager : ClickSubscriptionWallAnalyticsManager,
    private val voteAssetAnalyticsManager : VoteAssetAnalyticsManager,
    private var commentsAnalyticsManager : CommentsAnalyticsManager,
    private val brazeEventsManager : BrazeEventsManager,
) : AnalyticsMediator<ChannelVideoAssetLauncherParams>() {

    /**
     * Records a close tap on the subscription wall. When the state, its assetState or its data is
     * null, it returns without tracking or logging; only a null initParams produces a log.
     * Location is fixed to STUDY_ASSET, and the channel type is sent through analyticValue()
     * rather than raw.
     */
    fun clickedOnSubscriptionPopupCloseButton(
        practiceShownState : ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState?,
    ) {
        // Reading initParams once into a local gives every argument below the same snapshot and
        // lets the null check narrow it to non-null; the other methods use the same pattern.
        val params = initParams

        if (params != null) {
            practiceShownState?.let {
                // The asset comes from the player state, not from params.videoAsset, so it
                // reflects what the screen currently holds.
                it.assetState?.data?.let { assetData ->
                    clickSubscriptionWallAnalyticsManager.trackClicksOnClose(
                        params.channelId,
                        params.channelSection,
                        params.activeChannelType.analyticValue(),
                        params.topic.title,
                        assetData,
                        VideoEventLocationInApp.STUDY_ASSET,
                    )
                }
            }
        } else {
            Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
        }
    }

    /**
     * Works like the close handler above; only the tracker method differs, and the same silent
     * no-op applies when the state or its asset data is null.
     */
    fun clickedOnSubscriptionPopupUpgradeButton(
        practiceShownState : ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState?,
    ) {
        val params = initParams

        if (params != null) {
            practiceShownState?.let {
                it.assetState?.data?.let { assetData ->
                    clickSubscriptionWallAnalyticsManager.trackClicksOnUpgrade(
                        params.channelId,
                        params.channelSection,
                        params.activeChannelType.analyticValue(),
                        params.topic.title,
                        assetData,
                        VideoEventLocationInApp.STUDY_ASSET,
                    )
                }
            }
        } else {
            Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
        }
    }

    /**
     * Reports the asset the caller passes, not params.videoAsset. The chapter, topic and concept
     * titles still come from the launch params.
     */
    fun nextVideoClickEvent(videoAsset: ChannelAsset){
        val params = initParams

        if (params != null) {
            videoAssetAnalyticsManager.trackNextClicked(
                channelId = params.channelId,
                channelSection = params.channelSection,
                chapterTitle = params.chapter.title,
                channelTopicTitle = params.topic.title,
                contentSource = params.contentSource,
                asset = videoAsset,
                concept = params.conceptTitle,
            )
        } else {
            Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
        }
    }

    /**
     * The topic title is taken from the caller rather than from params.topic.title.
     */
    fun openComments(
        topicTitle: String,
        asset: ChannelAsset
    ) {
        val params = initParams

        if (params != null) {
            // The channel type goes in as the raw activeChannelType, unlike the subscription and
            // playing events, which send activeChannelType.analyticValue().
            commentsAnalyticsManager.trackOpenComments(
                params.channelId,
                params.activeChannelType,
                topicTitle,
                params.contentSource,
                asset,
                CommentsLocationInApp.STUDY_ASSET
            )
        } else {
            Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
        }
    }

    /**
     * Takes the same arguments as nextVideoClickEvent; the only difference is the tracker method,
     * trackPrevClicked.
     */
    fun previousVideoClickEvent(videoAsset: ChannelAsset){
        val params = initParams

        if (params != null) {
            videoAssetAnalyticsManager.trackPrevClicked(
                channelId = params.channelId,
                channelSection = params.channelSection,
                chapterTitle = params.chapter.title,
                channelTopicTitle = params.topic.title,
                contentSource = params.contentSource,
                asset = videoAsset,
                concept = params.conceptTitle,
            )
        } else {
            Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
        }
    }

    /**
     * Takes no argument: the asset reported is params.videoAsset, the one the screen was launched
     * with, and the location is fixed to STUDY_ASSET.
     */
    fun registrationPopupShownEvent(){
        val params = initParams

        if (params != null) {
            userSeesRegistrationPopupAnalyticsManager.trackUserSeesPopup(
                channelId = params.channelId,
                locationInApp = VideoEventLocationInApp.STUDY_ASSET,
                chapterTitleSubject = params.chapter.title,
                topicTitle = params.topic.title,
                conceptTitle = params.conceptTitle,
                asset = params.videoAsset,
                channelType = params.activeChannelType,
                channelSection = params.channelSection,
            )
        } else {
            Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
        }
    }

    /**
     * Location is fixed to RELATED. Unlike the video trackers, this call passes no contentSource
     * and no concept title.
     */
    fun relatedPracticeClickedEvent(practiceAsset: ChannelAsset){
        val params = initParams

        if (params != null) {
                practiceAssetAnalyticsManager.trackClicked(
                channelId = params.channelId,
                channelSection = params.channelSection,
                channelType = params.activeChannelType,
                channelTopicTitle = params.topic.title,
                channelChapterTitle = params.chapter.title,
                asset = practiceAsset,
                locationInApp = PracticeEventLocationInApp.RELATED
            )
        } else {
            Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
        }
    }

    /**
     * Identical to videoSelected except for locationInApp, which is RELATED here instead of
     * STUDY_ASSET; both report assetType VIDEO and pass the whole topic object.
     */
    fun relatedVideoClickedEvent(videoAsset: ChannelAsset ){
        val params = initParams

        if (params != null) {
            videoAssetAnalyticsManager.trackClicked(
                channelId = params.channelId,
                contentSource = params.contentSource,
                channelType = params.activeChannelType,
                channelTopic = params.topic,
                asset = videoAsset,
                locationInApp = VideoEventLocationInApp.RELATED,
                assetType = VideoEventAssetType.VIDEO,
            )
        } else {
            Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
        }
    }

    /**
     * Unlike every other method, this one skips the initParams check, so it runs even before
     * initialization. It acts on the same use case instance that videoPlayingEvent invokes.
     */
    fun resetCapturedVideoAssetId(){
        videoPlayingAnalyticsTrackOneTimeUseCase.resetCapturedVideoAssetId()
    }

    /**
     * Records that the subscription popup was shown, using the asset from the player state and
     * returning silently when that state or its data is null.
     */
    fun subscriptionPopupShownEvent(
        state : ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState?,
    ){
        val params = initParams

        if (params != null) {
            state?.let {
                it.assetState?.data?.let { assetData ->
                    userSeesSubscriptionPopupAnalyticsManager.trackUserSeesPopup(
                        params.channelId,
                        params.channelSection,
                        params.activeChannelType.analyticValue(),
                        params.topic.title,
                        assetData,
                        VideoEventLocationInApp.STUDY_ASSET,
                    )
                    // The paywall event is sent only after the popup-seen event, and only when
                    // asset data exists, so the two always fire together or not at all.
                    brazeEventsManager.trackPaywallDisplayedEvent(params.channelId, params.channelTitle)
                }
            }

        } else {
                Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
        }
    }

    /**
     * Both the asset and the location come from the caller, so one method can serve different
     * non-auth prompts. The launch params supply the rest.
     */
    fun userSignInClickedEvent(
        asset: ChannelAsset,
        locationInApp: NonAuthEventLocationInApp,
    ) {
        val params = initParams

        if (params != null) {
            nonAuthPopupAnalyticsManager.trackUserSignInRequested(
                channelId = params.channelId,
                chapterTitle = params.chapter.title,
                topic = params.topic,
                conceptTitle = params.conceptTitle,
                locationInApp = locationInApp,
                asset = asset,
                channelActiveFlow = params.activeChannelType,
                channelSection = params.channelSection
            )
        } else {
            Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
        }
    }

    /**
     * Mirrors userSignInClickedEvent argument for argument; only the tracker method differs.
     */
    fun userSignUpClickedEvent(
        asset: ChannelAsset,
        locationInApp: NonAuthEventLocationInApp,
    ) {
        val params = initParams

        if (params != null) {
            nonAuthPopupAnalyticsManager.trackUserSignUpRequested(
                channelId = params.channelId,
                chapterTitle = params.chapter.title,
                topic = params.topic,
                conceptTitle = params.conceptTitle,
                locationInApp = locationInApp,
                asset = asset,
                channelActiveFlow = params.activeChannelType,
                channelSection = params.channelSection,
            )
        } else {
            Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
        }
    }

    /**
     * userRank and rank are forwarded unchanged with no range check. The voted asset is always
     * params.videoAsset, not a caller-supplied asset.
     */
    fun userVotedAsset(userRank: Int, rank: Int) {
        val params = initParams

        if (params != null) {
            voteAssetAnalyticsManager.trackVoteAsset(
                channelId = params.channelId,
                channelActiveFlow = params.activeChannelType,
                chapterTitle = params.chapter.title,
                channelTopicTitle = params.topic.title,
                channelConceptTitle = params.conceptTitle,
                contentSource = params.contentSource,
                asset = params.videoAsset,
                userRank = userRank,
                rank = rank
            )
        } else {
            Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
        }
    }

    fun videoPlayingEvent(){
        val params = initParams

        if (params != null) {
            // chapterTitle is passed as null here, even though the other trackers receive
            // params.chapter.title. The flow is fixed to MAIN_FLOW, the location to STUDY_ASSET
            // and the asset to params.videoAsset.
            videoPlayingAnalyticsTrackOneTimeUseCase.invoke(
                params.channelId,
                params.channelSection,
                params.activeChannelType.analyticValue(),
                chapterTitle = null,
                params.topic.title,
                params.conceptTitle,
                VideoPlayingEventAssetType.VIDEO,
                params.videoAsset,
                PlayingEventLocationInApp.STUDY_ASSET,
                VideoPlayingEventPracticeFlow.MAIN_FLOW,
                params.contentSource,
            )
        } else {
            Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
        }
    }

    /**
     * Records a video picked on the study-asset screen itself, with the asset supplied by the
     * caller.
     */
    fun videoSelected(videoAsset: ChannelAsset) {
        val params = initParams

        if (params != null) {
            videoAssetAnalyticsManager.trackClicked(
                channelId = params.channelId,
                contentSource = params.contentSource,
                channelType = params.activeChannelType,
                channelTopic = params.topic,
                asset = videoAsset,
                locationInApp = VideoEventLocationInApp.STUDY_ASSET,
                assetType = VideoEventAssetType.VIDEO,
            )
        } else {
            Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
        }
    }
}
