package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.managers.subscription.FreemiumSubscriptionManager
import com.melvivik.sdk.channels.base.models.channels.dto.SubscriptionUserDataDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenCommonEventsAnalyticsMediator
import com.melvivik.sdk.channels.main.common.ui.extensions.ViewState
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import com.melvivik.sdk.channels.main.features.completion.CompletionInteractor
import androidx.lifecycle.e_2
import kotlin.properties.ReadWriteProperty
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class ChannelContentViewModel : ViewModel(), e_2 {

    private lateinit var _state: MutableStateFlow<ChannelContentScreenState>
    private lateinit var _oneTimeEvents: MutableSharedFlow<ChannelContentScreenOneTimeEvent>

    private val currentChaptersStateWithTopicsStorage:
        MutableMap<ChannelTopic, ChannelContentScreenState.ChannelContentBaseWithDataState> = mutableMapOf()
    private var previousTriggeredChangeState: ChannelContentScreenState.ChannelContentBaseWithDataState? = null

    private var isCurrentDataJustLocal: Boolean = false
    private lateinit var pageUpdateCounter: MutableStateFlow<Int>

    /**
     * Sets up a [state][ChannelContentScreenState] which has complete channel content.
     * @param newState A new state
     * @param isJustLocal Marks whether is data from local source
     */
    private fun showChannelContent(
        newState: ChannelContentScreenState,
        isJustLocal: Boolean = isCurrentDataJustLocal
    ) {
        // If no flag is passed, the previous local-source flag is kept.
        isCurrentDataJustLocal = isJustLocal
        var assetsInfo: SynchronousScormProgressData? = null

        if (newState is ChannelContentScreenState.ChannelContentBaseWithDataState) {
            // Every data state resets its skeleton to Initial before it is shown.
            newState.setSkeletonViewState(ViewState.Initial)
            newState.currentToc?.id?.let { currentTocId ->
                newState.currentChapter?.id?.let { currentChapterId ->
                    when (currentState) {
                        is ChannelContentScreenState.ChannelContentBaseWithDataState -> {
                            // Assets info is refetched only when the chapter differs from the one
                            // currently shown. Otherwise assetsInfo stays null for the calls
                            // below.
                            if (currentChapterId != ((currentState as ChannelContentScreenState.ChannelContentBaseWithDataState).currentChapter?.id)) {
                                assetsInfo =
                                    completionInteractor.updateChapterAssetsInfo(currentTocId, currentChapterId)
                            }
                        }

                        is ChannelContentScreenState.LoadingChannelContentState -> {
                            // Leaving the loading state always fetches assets info, because no
                            // earlier chapter is on screen to compare against.
                            assetsInfo = completionInteractor.updateChapterAssetsInfo(currentTocId, currentChapterId)
                        }

                        else -> {}
                    }
                }
            }
        }

        if (newState is ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState) {
            viewModelScope.launch {
                showChannelContentAsLearnState(assetsInfo, newState)
            }
        }

        // This must come after the chapter comparison above, which reads currentState before it is
        // replaced.
        setCurrentState(newState)

        // Deeplink follow-ups run only after the new state is published, so they act on the state
        // just set.
        if (lastInitIntent is ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExamPrepAssetIntent) {
            (newState as? ChannelContentScreenState.ChannelContentAsPracticeState)?.assetId?.let { assetId ->
                viewModelScope.launch {
                    showChannelContentAsPractice(assetsInfo, assetId)
                }
            }
        }

        if (lastInitIntent is ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelLearnSpecificChapterTopicIntent) {
            (lastInitIntent as? ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelLearnSpecificChapterTopicIntent)?.assetId?.let { assetId ->
                viewModelScope.launch {
                    showChannelContentLearnTopic(assetsInfo, assetId)
                }
            }
        }

        if (lastInitIntent is ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExploreAssetTopicIntent) {
            sendOpenExploreAssetEvent((lastInitIntent as ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExploreAssetTopicIntent).assetId)
        }
    }

    private fun setCurrentState(newState: ChannelContentScreenState) {
        _state.value = newState
    }

    private lateinit var lastFetchedChannelIdDelegate: ReadWriteProperty<ChannelContentViewModel, String?>

    private var lastFetchedChannelId: String? by lastFetchedChannelIdDelegate

    /**
     * Rebuilds the per-topic state storage whenever the chapter or the active channel type changes.
     */
    private fun setPreviousTriggeredChangeState(value: ChannelContentScreenState.ChannelContentBaseWithDataState?) {
        // The storage is rebuilt only when the chapter or the active channel type changes. It
        // holds one entry per topic, each a copy with that topic as both current topic and asset.
        // A null value leaves the storage empty.
        if (previousTriggeredChangeState?.currentChapter != value?.currentChapter
            || previousTriggeredChangeState?.currentActiveChannelType != value?.currentActiveChannelType)
        {
            currentChaptersStateWithTopicsStorage.clear()
            currentChaptersStateWithTopicsStorage.putAll(
                value?.currentTopicsInCurrentChapter?.associateWith { topic ->
                    value.copyInstance(currentTopic = topic, currentAsset = topic)
                } ?: mapOf()
            )
        }

        // The state is recorded even when the storage is left unchanged, so the next call compares
        // against it.
        previousTriggeredChangeState = value
    }

    private var lastInitIntent: ChannelContentIntent.IntentForChannelFirstInit? = null

    private fun sendPageUpdatedEvent(courseId: String?, channelName: String?, selectedTab: String?) {
        viewModelScope.launch {
            // The counter is incremented before it is read, so the first page update reports 1. It
            // is also incremented when no event is sent.
            pageUpdateCounter.update { it + 1 }
            val isUserLoggedIn = !isUserAnonymous()
            // A user counts as subscribed only when logged in and the subscription status is
            // ACTIVE.
            val isSubscribedUser =
                subscriptionManager.getCurrentSubscriptionStatus() == SubscriptionUserDataDto.SubscriptionStatusDto.ACTIVE && isUserLoggedIn
            if (courseId != null) {
                // This is skipped when courseId is null. The path is built as
                // "/<courseId>/<selectedTab>", e.g. "/c1/learn". A null tab becomes the text
                // "null".
                commonAnalyticsMediator.getBraze().trackPageUpdateEvent(
                    courseId,
                    channelName,
                    isUserLoggedIn,
                    isSubscribedUser,
                    "/${courseId}/${selectedTab}",
                    pageUpdateCounter.value
                )
            }
        }
    }

    private fun sendScrollToAssetEvent(assetId: String) {
        viewModelScope.launch {
            _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.ScrollToState.ScrollToAsset(assetId))
        }
    }

    private fun sendScrollToTopEvent() {
        viewModelScope.launch {
            _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.ScrollToState.ScrollToTop())
        }
    }

    private lateinit var practiceCardStates: Map<ChannelAsset, StateFlow<PracticeCardState?>>
    private lateinit var _practiceCardStates: Map<ChannelAsset, MutableStateFlow<PracticeCardState?>>

    private fun setPracticeCardStates(value: Map<ChannelAsset, MutableStateFlow<PracticeCardState?>>) {
        // Both maps share the same flow instances. Writes through _practiceCardStates reach
        // observers of the read-only views.
        practiceCardStates = value.mapValues { it.value.asStateFlow() }
        _practiceCardStates = value
    }

    private lateinit var commonAnalyticsMediator: ChannelContentScreenCommonEventsAnalyticsMediator

    private lateinit var subscriptionManager: FreemiumSubscriptionManager

    private lateinit var completionInteractor: CompletionInteractor

    private lateinit var isUserAnonymous: IsUserAnonymousUseCase

}
