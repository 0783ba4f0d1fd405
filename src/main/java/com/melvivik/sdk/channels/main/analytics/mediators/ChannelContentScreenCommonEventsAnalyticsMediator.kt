/*
 * Translates channel content screen actions into calls on several analytics managers, filling in
 * the channel id and content source from the PearsonChannel stored via initMediator. Each tracking
 * method checks the stored parameters first. If initMediator has not run, it logs an error and
 * sends nothing, so the screen must initialize the mediator before reporting events. The
 * registration popup event derives chapter, topic, source asset and a correct-answer flag from
 * whichever screen state variant is passed in. Braze calls go through the braze object, which
 * forwards directly without needing initialization.
 */
package com.melvivik.sdk.channels.main.analytics.mediators

import android.annotation.SuppressLint
import android.util.Log

import com.melvivik.sdk.channels.base.analytics.parameters.fields.NonAuthEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.StudyChannelsLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelChannelEntryPoint
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelMultipleChoiceAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelSimpleQuestionsAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.main.analytics.ChannelEntryPointAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.LaunchChannelAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.UserSeesRegistrationPopupAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.braze.BrazeEventsManager
import com.melvivik.sdk.channels.main.analytics.nonauth.NonAuthPopupAnalyticsManager
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsBrisaBexState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsLearnState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsMyCourseState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentBaseWithDataState

/**
 * This mediator is meant to be used with all the channel content screen variants, to aggregate their whole common set analytics events.
 */
internal class ChannelContentScreenCommonEventsAnalyticsMediator(
    private val launchChannelAnalyticsManager: LaunchChannelAnalyticsManager,
    private val userSeesRegistrationPopupAnalyticsManager: UserSeesRegistrationPopupAnalyticsManager,
    private val nonAuthPopupAnalyticsManager: NonAuthPopupAnalyticsManager,
    private val channelEntryPointAnalyticsManager: ChannelEntryPointAnalyticsManager,
    private val brazeEventsManager: BrazeEventsManager
) : AnalyticsMediator<ChannelContentScreenCommonEventsAnalyticsMediator.AnalyticsMediatorInitParams>() {

    /**
     * Carries the channel whose id and details.contentSource every event method reads; it is
     * supplied once through initMediator.
     */
    class AnalyticsMediatorInitParams(val channel: PearsonChannel)

    /**
     * LogNotTimber is suppressed because the uninitialized case logs with android.util.Log
     * directly; the same suppression sits on each event method below.
     */
    @SuppressLint("LogNotTimber")
    fun channelOpenedEvent(
        locationInApp: StudyChannelsLocationInApp? = null,
        deepLinkParams: Map<String, String>? = null,
        locationInAppTrackerValue: String?,
        channelType: ChannelType? = null
    ) {
        /**
         * Same null check as the base class helpers, written inline. The caller's channelType wins
         * over the channel's own type, and missing deep link parameters are sent as an empty map.
         */
        initParams
            ?.also {
                launchChannelAnalyticsManager.trackOpened(
                    it.channel.id,
                    channelType ?: it.channel.details.channelType,
                    it.channel.details.contentSource,
                    it.channel.details.contentSource,
                    deepLinkParams ?: emptyMap(),
                    locationInApp = locationInApp,
                    locationInAppTrackerValue = locationInAppTrackerValue,
                )
            }
            ?: Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
    }

    @SuppressLint("LogNotTimber")
    fun registrationPopupShownEvent(
        baseState: ChannelContentBaseWithDataState?,
        conceptTitle: String?,
        assetType: ChannelAssetType? = null,
        locationInApp: NonAuthEventLocationInApp,
        causingAsset: ChannelAsset? = null
    ) {
        // Resolves four values from the screen state before one popup tracking call. Each val is
        // assigned exactly once in every branch, which Kotlin's definite assignment rules check
        // for these declarations.
        initParams
            ?.also {
                val isAsLearnCorrectQuestion: Boolean
                val currentChapter: ChannelTocChapter?
                val topicOnFocusInChapter: ChannelTopic?
                val eventEmissionSourceAsset: ChannelAsset?
                if (baseState is ChannelContentAsLearnState) {
                    currentChapter = baseState.currentChapter
                    topicOnFocusInChapter = baseState.topicOnFocusInChapter
                    // Practice takes priority over video as the source asset, and the caller's
                    // causingAsset is ignored in this branch.
                    eventEmissionSourceAsset = baseState.activePracticeAsset ?: baseState.activeVideoAsset

                    // The flag is true only when the source asset's id equals the solution id read
                    // from the practice asset's params. For example, a MULTIPLE_CHOICE practice
                    // asset with id q1 and solutionId q1 gives true. With only a video active, the
                    // type is null, solutionId is null, and any non-null id gives false. No source
                    // asset at all yields false.
                    isAsLearnCorrectQuestion = eventEmissionSourceAsset?.let { asset ->
                        val solutionId = when (baseState.activePracticeAsset?.type) {
                            // Takes the first of the question's solutionIds; params of another
                            // class, a missing question or an empty list all give null.
                            ChannelAssetType.SIMPLE_QUESTIONS -> {
                                (baseState.activePracticeAsset?.params as? ChannelSimpleQuestionsAssetParams)
                                    ?.let { params ->
                                        params.question?.solutionIds?.firstOrNull()
                                    }
                            }
                            // A failed cast to ChannelMultipleChoiceAssetParams gives null rather
                            // than throwing.
                            ChannelAssetType.MULTIPLE_CHOICE -> (baseState.activePracticeAsset?.params as? ChannelMultipleChoiceAssetParams)
                                ?.solutionId
                            else -> null
                        }
                        solutionId == asset.id
                    } ?: false
                } else if (baseState is ChannelContentAsBrisaBexState || baseState is ChannelContentAsMyCourseState) {
                    // the rest of the screen variants that interfere with analytics as is a pretty light ai mediation of data
                    isAsLearnCorrectQuestion = false
                    // The type check above smart-casts baseState to non-null, so chapter and topic
                    // come from the state. The correctness flag stays false, and the source asset
                    // is whatever the caller passed.
                    currentChapter = baseState.currentChapter
                    topicOnFocusInChapter = baseState.topicOnFocusInChapter
                    eventEmissionSourceAsset = causingAsset
                } else {
                    // Reached for a null baseState or any other state subclass: no chapter or
                    // topic titles are sent, only the caller's asset.
                    isAsLearnCorrectQuestion = false
                    currentChapter = null
                    topicOnFocusInChapter = null
                    eventEmissionSourceAsset = causingAsset
                }

                // Without a state, the active channel type defaults to ChannelType.GUIDED.
                userSeesRegistrationPopupAnalyticsManager.trackUserSeesPopup(
                    it.channel.id,
                    locationInApp,
                    currentChapter?.title,
                    topicOnFocusInChapter?.title,
                    conceptTitle,
                    eventEmissionSourceAsset,
                    assetType,
                    baseState?.currentActiveChannelType ?: ChannelType.GUIDED,
                    it.channel.details.contentSource,
                    isAsLearnCorrectQuestion
                )
            }
            ?: Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
    }

    /**
     * Back press event tagged with the given entry point label; like the other methods, nothing is
     * sent until initMediator has stored a channel.
     */
    @SuppressLint("LogNotTimber")
    fun trackPressBack481(eventLabel: EventLabelChannelEntryPoint, channelActiveFlow: ChannelType) {
        initParams
            ?.also {
                channelEntryPointAnalyticsManager.trackPressBack481(
                    it.channel.id,
                    eventLabel,
                    channelActiveFlow,
                    it.channel.details.contentSource,
                    it.channel.details.contentSource
                )
            }
            ?: Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
    }

    /**
     * Back press variant that also carries school and textbook names, both of which may be null
     * and are passed on unchanged.
     */
    @SuppressLint("LogNotTimber")
    fun trackPressBack805(schoolName: String?, textbookName: String?, channelActiveFlow: ChannelType) {
        initParams
            ?.also {
                channelEntryPointAnalyticsManager.trackPressBack805(
                    it.channel.id,
                    channelActiveFlow,
                    it.channel.details.contentSource,
                    it.channel.details.contentSource,
                    schoolName,
                    textbookName = textbookName,
                )
            }
            ?: Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
    }

    /**
     * Sign-in tap on the non-auth popup. Unlike the popup shown event, chapter and topic are
     * required here, and only the chapter's title is sent while the topic is passed whole.
     */
    @SuppressLint("LogNotTimber")
    fun userSignInClickedEvent(
        asset: ChannelAsset,
        locationInApp: NonAuthEventLocationInApp,
        channelActiveFlow: ChannelType,
        chapter: ChannelTocChapter,
        topic: ChannelTopic,
        conceptTitle: String?,
    ) {
        initParams
            ?.also {
                nonAuthPopupAnalyticsManager.trackUserSignInRequested(
                    it.channel.id,
                    chapter.title,
                    topic,
                    conceptTitle,
                    locationInApp,
                    asset,
                    channelActiveFlow,
                    it.channel.details.contentSource
                )
            }
            ?: Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
    }

    /**
     * Mirrors userSignInClickedEvent with the same argument order, but reports a sign-up request
     * instead.
     */
    @SuppressLint("LogNotTimber")
    fun userSignUpClickedEvent(
        asset: ChannelAsset,
        locationInApp: NonAuthEventLocationInApp,
        channelActiveFlow: ChannelType,
        chapter: ChannelTocChapter,
        topic: ChannelTopic,
        conceptTitle: String?
    ) {
        initParams
            ?.also {
                nonAuthPopupAnalyticsManager.trackUserSignUpRequested(
                    it.channel.id,
                    chapter.title,
                    topic,
                    conceptTitle,
                    locationInApp,
                    asset,
                    channelActiveFlow,
                    it.channel.details.contentSource
                )
            }
            ?: Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
    }

    /**
     * Anonymous implementation that forwards to brazeEventsManager without reading initParams, so
     * these calls work even before initMediator.
     */
    val braze = object : ChannelContentScreenCommonBrazeAnalytics {

         override fun trackLastVisitedChannelCustomAttributes(channelId: String, channelName: String) {
            brazeEventsManager.trackLastVisitedChannelCustomAttributes(
                channelId = channelId,
                channelName = channelName
            )
        }

        // Arguments pass straight through in order; the Int counter is not checked or changed
        // here.
        override fun trackPageUpdateEvent(
            courseId: String,
            channelName: String,
            signedIn: Boolean,
            subscription: Boolean,
            url: String,
            counter: Int
        ) {
           brazeEventsManager.trackPageUpdate(
                courseId,
                channelName,
                signedIn,
                subscription,
                url,
                counter
            )
        }
    }

    /**
     * Exposes only the Braze calls, letting callers depend on this narrower type instead of the
     * whole mediator.
     */
    interface ChannelContentScreenCommonBrazeAnalytics {

        fun trackLastVisitedChannelCustomAttributes(channelId: String, channelName: String)

        @SuppressLint("LogNotTimber")
        fun trackPageUpdateEvent(
            courseId: String,
            channelName: String,
            signedIn: Boolean,
            subscription: Boolean,
            url: String,
            counter: Int
        )
    }
}
