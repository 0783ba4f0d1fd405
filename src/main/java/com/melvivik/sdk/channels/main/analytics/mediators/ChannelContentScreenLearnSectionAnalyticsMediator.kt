/*
 * Turns user actions in the Learn section of the channel content screen into analytics events,
 * sending each to one of several managers: subscription-wall views and clicks, comment opens,
 * asset votes and a Braze paywall event. Every public method reads initParams, set through
 * AnalyticsMediator with the channel, and logs an error without sending anything when it is null.
 * The three subscription methods also extract the focused topic and active assets from the Learn
 * screen state through getSubscriptionCommonParams, and they track nothing when that returns null.
 */
package com.melvivik.sdk.channels.main.analytics.mediators

import android.util.Log
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommentsLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelMultipleChoiceAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelSimpleQuestionsAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.main.analytics.braze.BrazeEventsManager
import com.melvivik.sdk.channels.main.analytics.comments.CommentsAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.freemium.ClickSubscriptionWallAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.freemium.UserSeesSubscriptionPopupAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.voting.VoteAssetAnalyticsManager
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState

@Suppress("unused")
internal class ChannelContentScreenLearnSectionAnalyticsMediator(
    private val userSeesSubscriptionPopupAnalyticsManager: UserSeesSubscriptionPopupAnalyticsManager,
    private val clickSubscriptionWallAnalyticsManager: ClickSubscriptionWallAnalyticsManager,
    private val voteAssetAnalyticsManager: VoteAssetAnalyticsManager,
    private val commentsAnalyticsManager: CommentsAnalyticsManager,
    private val brazeEventsManager: BrazeEventsManager
) : AnalyticsMediator<ChannelContentScreenLearnSectionAnalyticsMediator.AnalyticsMediatorInitParams>() {

    /**
     * channelSection and contentSource both hold the channel's details.contentSource. The channel
     * type is fixed to GUIDED rather than read from the channel.
     */
    class AnalyticsMediatorInitParams(val channel: PearsonChannel) {
        val channelId = channel.id
        val channelSection = channel.details.contentSource
        val activeChannelType = ChannelType.GUIDED // Learn section always in Guided
        val contentSource = channelSection
    }

    /**
     * The only construction below leaves locationInApp at its MAIN_PAGE default, so every
     * subscription event reports the main page.
     */
    private data class SubscriptionParams(val topicTitle: String, val asset: ChannelAsset, val locationInApp: VideoEventLocationInApp = VideoEventLocationInApp.MAIN_PAGE, val isVideoAnswer: Boolean)

    /**
     * Builds the shared subscription payload and returns null unless the state, its focused
     * topic's title and its active video asset are all present. The reported asset is the active
     * practice asset when there is one, otherwise the video. isVideoAnswer compares the practice
     * asset's answer id with the video's id. For example, a MULTIPLE_CHOICE practice asset whose
     * solutionId is "v1", paired with an active video whose id is "v1", gives true.
     */
    private fun getSubscriptionCommonParams(learnState: ChannelContentScreenState.ChannelContentAsLearnState?): SubscriptionParams? {
        return learnState?.topicOnFocusInChapter?.title?.let { topicTitle ->
            learnState.activeVideoAsset?.let { videoAsset ->
                val practiceAnswerId =
                    learnState.activePracticeAsset?.let { practiceAsset ->
                        when (practiceAsset.type) {
                            // Only the first solution id is compared. An empty list or params of
                            // another class give null.
                            ChannelAssetType.SIMPLE_QUESTIONS -> {
                                (practiceAsset.params as? ChannelSimpleQuestionsAssetParams)?.question?.solutionIds?.firstOrNull()
                            }

                            // Params of another class give null here, as do asset types other than
                            // these two.
                            ChannelAssetType.MULTIPLE_CHOICE -> {
                                (practiceAsset.params as? ChannelMultipleChoiceAssetParams)?.solutionId
                            }

                            else -> null
                        }
                    }
                val currentAssetId = practiceAnswerId == videoAsset.id
                SubscriptionParams(
                    topicTitle,
                    learnState.activePracticeAsset ?: videoAsset,
                    isVideoAnswer = currentAssetId
                )
            }
        }
    }

    /**
     * Reports a close click on the subscription popup. The channel type is converted with
     * analyticValue() before sending, unlike in the comment and vote events.
     */
    fun clickedOnSubscriptionPopupCloseButton(learnState: ChannelContentScreenState.ChannelContentAsLearnState?) {
        initParams?.let { params ->
            getSubscriptionCommonParams(learnState)?.let { commonParams ->
                clickSubscriptionWallAnalyticsManager
                    .trackClicksOnClose(
                        params.channelId,
                        params.channelSection,
                        params.activeChannelType.analyticValue(),
                        commonParams.topicTitle,
                        commonParams.asset,
                        commonParams.locationInApp,
                        commonParams.isVideoAnswer
                    )
            }
        } ?: run { Log.e(this::class.simpleName, "${this::class.simpleName} not initialized") }
    }

    /**
     * Sends the same payload as the close event, reported as an upgrade click. If learnState
     * yields no common params, nothing is tracked.
     */
    fun clickedOnSubscriptionPopupUpgradeButton(learnState: ChannelContentScreenState.ChannelContentAsLearnState?) {
        initParams?.let { params ->
            getSubscriptionCommonParams(learnState)?.let { commonParams ->
                clickSubscriptionWallAnalyticsManager
                    .trackClicksOnUpgrade(
                        params.channelId,
                        params.channelSection,
                        params.activeChannelType.analyticValue(),
                        commonParams.topicTitle,
                        commonParams.asset,
                        commonParams.locationInApp,
                        commonParams.isVideoAnswer
                    )
            }
        } ?: run { Log.e(this::class.simpleName, "${this::class.simpleName} not initialized") }
    }

    fun openComments(
        topicTitle: String,
        asset: ChannelAsset
    ) {
        // Unlike the subscription events, this passes the channel type to the comments manager as
        // the enum itself. The id is read from params.channel, which is the same value as
        // channelId. The location is fixed to MAIN_PAGE.
        initParams?.let { params ->
            commentsAnalyticsManager
                .trackOpenComments(
                    params.channel.id,
                    params.activeChannelType,
                    topicTitle,
                    params.contentSource,
                    asset,
                    CommentsLocationInApp.MAIN_PAGE
                )
        } ?: run { Log.e(this::class.simpleName, "${this::class.simpleName} not initialized") }
    }

    /**
     * One popup display produces two events, the popup-seen event and a Braze paywall event.
     */
    fun subscriptionPopupShownEvent(learnState: ChannelContentScreenState.ChannelContentAsLearnState?) {
        initParams?.let { params ->
            getSubscriptionCommonParams(learnState)?.let { commonParams ->
                userSeesSubscriptionPopupAnalyticsManager
                    .trackUserSeesPopup(
                        params.channelId,
                        params.channelSection,
                        params.activeChannelType.analyticValue(),
                        commonParams.topicTitle,
                        commonParams.asset,
                        commonParams.locationInApp,
                        commonParams.isVideoAnswer
                    )

                // The Braze event is sent after the popup event and only when common params exist.
                // It uses the channel's title rather than its section.
                brazeEventsManager.trackPaywallDisplayedEvent(params.channelId, params.channel.details.title)
            }
        } ?: run { Log.e(this::class.simpleName, "${this::class.simpleName} not initialized") }
    }

    /**
     * conceptTitle may be null. userRank and rank are forwarded unchanged, together with the
     * channel id, channel type and content source from initParams.
     */
    fun userVotedAsset(
        chapterTitle: String,
        topicTitle: String,
        conceptTitle: String?,
        asset: ChannelAsset,
        userRank: Int,
        rank: Int
    ) {
        initParams?.let { params ->
            voteAssetAnalyticsManager
                .trackVoteAsset(
                    params.channel.id,
                    params.activeChannelType,
                    chapterTitle,
                    topicTitle,
                    conceptTitle,
                    params.contentSource,
                    asset,
                    userRank,
                    rank
                )
        } ?: run { Log.e(this::class.simpleName, "${this::class.simpleName} not initialized") }
    }
}
