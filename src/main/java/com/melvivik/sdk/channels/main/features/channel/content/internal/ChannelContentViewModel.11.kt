package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.e
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.isAudioType
import com.melvivik.sdk.channels.base.models.user.User
import com.melvivik.sdk.channels.base.repositories.channels.AudioProgressRepository
import com.melvivik.sdk.channels.main.analytics.completion.AssetCompletionAnalyticsParams
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenLearnSectionAnalyticsMediator
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumAsMediatorUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorAnalyticsValuesContainer
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorInputIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import com.melvivik.sdk.channels.main.features.completion.CompletionInteractor
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class ChannelContentViewModel(
    internal val learnAnalyticsMediator: ChannelContentScreenLearnSectionAnalyticsMediator,
    internal val freemiumUseCase: FreemiumAsMediatorUseCase,
    internal val completionInteractor: CompletionInteractor,
    internal val isUserAnonymous: IsUserAnonymousUseCase,
    private val audioProgressRepository: AudioProgressRepository,
) : ViewModel(), e {
    private var user: User? = null

    private val _oneTimeEvents = MutableSharedFlow<ChannelContentScreenOneTimeEvent>()

    private val completionAnalyticsParams = MutableSharedFlow<AssetCompletionAnalyticsParams>()
    private var channelProgressUpdated: Boolean = false
    private val lastPlaybackPositions = mutableMapOf<String, Float>()
    private var lastMeaningfulAssetId: String? = null

    private fun onPlaybackSecondHasChanged(
        intent: ChannelContentIntent.ChannelContentPlaybackSecondHasChangedIntent,
    ) {
        // Without a learn state, chapter title or topic, the sample is dropped entirely: no saved
        // progress, analytics or completion.
        val previousState =
            (currentState as? ChannelContentScreenState.ChannelContentAsLearnState)
                ?: return
        val previousStateChapter = previousState.currentChapter ?: return
        val chapterTitle = previousStateChapter.title ?: return
        val previousStateTopic = previousState.topicOnFocusInChapter ?: return
        val topicTitle = previousStateTopic.title
        // Null when the playing asset id isn't under the focused topic's channels.
        val completedAsset = previousStateTopic
            .channels.orEmpty()
            .flatMap { it.sections }
            .flatMap { it.assets }
            .find { it == intent.playback.asset.id }

        val channelId = intent.playback.channelId
        val newPosition = intent.playback.newSecond
        // Positions are keyed by channel, not asset, so the first sample of a new asset in the
        // same channel is compared against the previous asset's last second. An unseen channel
        // starts from 0.
        val lastPosition = lastPlaybackPositions[channelId] ?: 0f
        val assetId = intent.playback.asset.id
        val assetType = CommonEventAssetType.getAssetTypeByAsset(intent.playback.asset)
        // Progress counts after 30 seconds of playback, except for multiple-choice assets
        val shouldUpdateProgress =
            (newPosition >= 30f || newPosition - lastPosition >= 30f) && assetType != CommonEventAssetType.MULTI_CHOICE
        if (intent.playback.asset.type == ChannelAssetType.CONCEPT) {
            // Stored in milliseconds, e.g. 12.5s becomes 12500.
            audioProgressRepository.saveProgress(
                user?.id.orEmpty(), channelId, assetId, (newPosition * 1_000).toLong()
            )
        }
        // Example: last 10s, new 45s passes. Last 0s, new 29s fails. A seek forward of 30s or more
        // also passes. Audio assets never reach this block.
        if (shouldUpdateProgress && intent.playback.asset.type != ChannelAssetType.AUDIO) {
            // While this flag is set, no later sample triggers updateChannelProgress, whichever
            // channel it comes from.
            if (!channelProgressUpdated) {
                channelProgressUpdated = true
                updateChannelProgress(channelId)
            }

            if (lastMeaningfulAssetId != assetId) {
                val videoAssetParams =
                    intent.playback.asset.params as? ChannelVideoBasicAssetParams

                // Set before launching so later samples of the same asset don't launch again.
                // Switching to another asset and back does launch again.
                lastMeaningfulAssetId = assetId

                viewModelScope.launch {
                    onPlaybackSecondChangedDetails(
                        previousState,
                        assetId,
                        intent,
                        previousStateTopic,
                        channelId,
                        videoAssetParams
                    )
                }
            }
        }
        // Stored only after the threshold check, so the check always sees the previous sample.
        // Early returns above skip this store.
        lastPlaybackPositions[channelId] = newPosition

        val freemiumValuesContainer = FreemiumInteractorAnalyticsValuesContainer(
            value = previousState.getCurrentActiveChannelType().analyticValue(),
            guideTitle = chapterTitle,
            chapterTitle = topicTitle,
            assetName = completedAsset,
            eventLocation = VideoEventLocationInApp.MAIN_PAGE,
        )
        val intentContainer =
            ChannelContentIntent.ChannelContentScreenFreemiumInputIntent(
                FreemiumInteractorInputIntent.FreemiumVideoPlaybackSecondHasChangedIntent(
                    intent.playback,
                    freemiumValuesContainer
                )
            )

        // Pass the data through to the freemium interactor
        if (!isAudioType(intent.playback.asset.type)) {
            freemiumUseCase(intentContainer)
        }

        viewModelScope.launch {
            val params = AssetCompletionAnalyticsParams(
                guideTitle = topicTitle,
                assetType = CommonEventAssetType.getAssetTypeByAsset(intent.playback.asset),
                asset = intent.playback.asset,
                guideType = ChannelType.GUIDED,
                eventLocation = VideoEventLocationInApp.MAIN_PAGE,
                contentSource = previousState.data.details.contentSource
            )
            // MutableSharedFlow() has no buffer, so this suspends until every collector takes the
            // value and drops it when none is collecting.
            completionAnalyticsParams.emit(params)

            // Runs only after the emit returns. Anonymous users get completion analytics but no
            // completion tracking.
            if (!isUserAnonymous()) {
                completionInteractor.onPlaybackSecondHasChanged(intent.playback)
            }
        }
    }

    private fun onPopupClosed() {
        learnAnalyticsMediator
            .clickedOnSubscriptionPopupCloseButton(currentState as? ChannelContentScreenState.ChannelContentAsLearnState)
        viewModelScope.launch {
            // With no collector at this moment, the close event is lost.
            _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.CloseActiveDialog())
        }
    }

    private fun onSignInButtonClicked(intent: ChannelContentIntent.NonAuthPopupSignInButtonClickedIntent) {
        // Ignored unless the state has data and both a chapter and a focused topic.
        val previousState =
            (currentState as? ChannelContentScreenState.ChannelContentBaseWithDataState)
                ?: return
        val currentStateChapter = previousState.currentChapter ?: return
        val previousStateTopic = previousState.topicOnFocusInChapter ?: return

        viewModelScope.launch {
            handleSignInButtonClicked(
                intent,
                previousState,
                currentStateChapter,
                previousStateTopic
            )
        }
    }
}
