package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.e_2
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.analytics.parameters.fields.PracticeEventLocationInApp
import com.melvivik.sdk.channels.base.models.channels.pojo.NativeSearchItemAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.NativeSearchItemTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseAssetType
import com.melvivik.sdk.channels.main.analytics.SelectPracticeAssetAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.SelectPracticeFlowAnalyticsManager
import com.melvivik.sdk.channels.main.common.ui.extensions.ViewState
import kotlinx.coroutines.launch
import t30.w_2

internal class ChannelContentViewModel(
    private val practiceAssetAnalyticsManager: SelectPracticeAssetAnalyticsManager,
    private val practiceFlowAnalyticsManager: SelectPracticeFlowAnalyticsManager,
) : ViewModel(), e_2 {

    private lateinit var _oneTimeEvents: w_2<ChannelContentScreenOneTimeEvent>

    private fun manageMyCourseSectionIntent(intent: ChannelContentIntent.ChannelContentMyCourseSectionIntent) {
        when (intent) {
            is ChannelContentIntent.ChannelContentMyCourseSectionIntent.AssetClickedIntent -> {
                changeFlowInsideChannel(
                    topicId = intent.topicId,
                    chapterId = null,
                    assetFlow = intent.assetType,
                    assetId = intent.assetId,
                )
            }
        }
    }

    private fun manageNativeSearchIntent(intent: ChannelContentIntent.ChannelContentNativeSearchResultClickedIntent) {
        // Search state is stored only when data is loaded. In any other state the whole intent is
        // dropped, including the navigation below.
        val content = (currentState as? ChannelContentScreenState.ChannelContentBaseWithDataState)?.copyInstance(
            nativeSearchScreenState = intent.searchState,
        )

        if (content != null) {
            currentState = content

            // A null item still keeps the updated search state but triggers no navigation.
            if (intent.item == null) return

            when (val item = intent.item) {
                is NativeSearchItemTopic -> {
                    // A topic result has no asset of its own, so it always opens the guided flow
                    // with a null asset id.
                    changeFlowInsideChannel(
                        topicId = intent.item.topicId,
                        chapterId = intent.item.chapterId,
                        assetFlow = MyCourseAssetType.GUIDED,
                        assetId = null,
                    )
                }

                is NativeSearchItemAsset -> {
                    changeFlowInsideChannel(
                        topicId = intent.item.topicId,
                        assetFlow = intent.item.assetFlow,
                        assetId = intent.item.assetId,
                        chapterId = intent.item.chapterId
                    )
                }

                else -> {}
            }
        }
    }

    private fun manageSkeletonViewIntent() {
        // The current state is read when the coroutine runs, not when the intent arrives.
        viewModelScope.launch {
            val content = (currentState as? ChannelContentScreenState.ChannelContentBaseWithDataState)?.copyInstance(
                newScreenViewState = ViewState.Next,
            )
            content?.let { currentState = content }
        }
    }

    private fun managePracticeSectionIntent(intent: ChannelContentIntent.ChannelContentPracticeSectionIntent) {
        // Practice intents apply only while the screen is in practice mode. Otherwise they are
        // ignored.
        val state = currentState as? ChannelContentScreenState.ChannelContentAsPracticeState ?: return

        when (intent) {
            is ChannelContentIntent.ChannelContentPracticeSectionIntent.PracticeNavPanelTopicIntent -> {
                // Without a focused topic there is no neighbour to move to. The intent is ignored
                // and no analytics event is sent.
                state.topicOnFocusInChapter ?: return

                val updateState = when (intent) {
                    is ChannelContentIntent.ChannelContentPracticeSectionIntent.PracticeNavPanelTopicIntent.PracticeNavPanelPrevTopicIntent -> {
                        // Tracked against the state before the move, so the event reports the
                        // topic the user left.
                        practiceFlowAnalyticsManager.trackPrevClicked(state)
                        if (intent.switchChapter) ChannelContentScreenStateTransformer.getStateWithPrevChapter(state)
                                as ChannelContentScreenState.ChannelContentAsPracticeState
                        else ChannelContentScreenStateTransformer.getPrevTopicInChapter(state.topicOnFocusInChapter, state)
                    }

                    is ChannelContentIntent.ChannelContentPracticeSectionIntent.PracticeNavPanelTopicIntent.PracticeNavPanelNextTopicIntent -> {
                        practiceFlowAnalyticsManager.trackNextClicked(state)
                        if (intent.switchChapter) ChannelContentScreenStateTransformer.getStateWithNextChapter(state)
                                as ChannelContentScreenState.ChannelContentAsPracticeState
                        else ChannelContentScreenStateTransformer.getNextTopicInChapter(state.topicOnFocusInChapter, state)
                    }
                }

                (updateState as? ChannelContentScreenState.ChannelContentAsPracticeState)?.let {
                    showChannelContent(updateState)
                    // Bookmarks follow the new chapter and topic, not the ones the user left.
                    updateBookmarks(it.currentChapter?.id, it.topicOnFocusInChapter?.id)
                    sendScrollToTopEvent()
                }
            }

            is ChannelContentIntent.ChannelContentPracticeSectionIntent.PracticeAssetClickedIntent -> {
                practiceAssetAnalyticsManager.trackClicked(
                    channelId = state.data.id,
                    contentSource = state.data.details.contentSource,
                    currentChannelType = state.currentActiveChannelType,
                    topic = intent.topic.title,
                    chapter = intent.chapter.title,
                    assetNumber = intent.asset,
                    location = PracticeEventLocationInApp.MAIN_PAGE
                )
                // The bookmark goes to the clicked asset's chapter and topic, which may differ
                // from the focused topic.
                updateBookmarks(intent.chapter.id, intent.topic.id)
            }

            else -> {}
        }
    }

    private fun manageTocIntents(intent: ChannelContentIntent.TocRequestedNavigateIntent) {
        transformCurrentStateAndShow<ChannelContentScreenState>(transformFunction = { state ->
            ChannelContentScreenStateTransformer.getStateForTocNavigation(state, intent)
        })
        // Runs after the state update, so the list scrolls to the top of the newly shown content.
        sendScrollToTopEvent()
    }

    private fun manageLearnSectionVideoIntent(intent: ChannelContentIntent.VideoInFullScreenIntent) {
        // Each fullscreen step is valid only from its matching learn state. From any other state
        // the early return leaves the current state unchanged.
        when (intent) {
            is ChannelContentIntent.VideoInFullScreenIntent.RequestFullScreenIntent -> currentState =
                (currentState as? ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState)
                    ?.let {
                        ChannelContentScreenStateTransformer.getEnterFullscreenInLearnState(
                            it, intent.asset, intent.playbackPosition, intent.playOnInit
                        )
                    } ?: return

            is ChannelContentIntent.VideoInFullScreenIntent.RestoreStateAfterExitingFullScreenIntent -> currentState =
                (currentState as? ChannelContentScreenState.ChannelContentAsLearnState.VideoAssetPlayingFullscreenInLearnState)
                    ?.let {
                        // Returning from fullscreen also moves the view state to Next.
                        ChannelContentScreenStateTransformer.getExitFullscreenInLearnState(
                            it, intent.playbackPosition, intent.playOnInit, ViewState.Next
                        )
                    } ?: return

            is ChannelContentIntent.VideoInFullScreenIntent.ResetFullscreenStateIntent -> currentState =
                (currentState as? ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState)
                    ?.copy(resetFullscreenState = true) ?: return

        }
    }

    fun notifyAboutPausedSubscription() {
        viewModelScope.launch {
            // Reading this lateinit property before it is assigned throws. The dialog event is
            // emitted before the popup intent is dispatched.
            _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.ShowSubscriptionPausedDialog())

            dispatchIntent(ChannelContentIntent.ShowSubscriptionPausedPopupIntent)
        }
    }
}
