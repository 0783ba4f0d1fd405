package com.melvivik.sdk.channels.main.features.channel.content.internal

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.e_2
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelStudyFlow
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseAssetType
import com.melvivik.sdk.channels.main.analytics.SelectExploreFlowAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.SelectStudyFlowAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.SelectVideoAssetAnalyticsManager
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.exceptions.ChannelContentDeepLinkException
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentBaseWithDataState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelDeeplinkParseProblemErrorState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ShowingChannelContentAsExploreState
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch

internal class ChannelContentViewModel(
    private val videoAssetAnalyticsManager: SelectVideoAssetAnalyticsManager,
    internal val studyFlowAnalyticsManager: SelectStudyFlowAnalyticsManager,
    private val exploreFlowAnalyticsManager: SelectExploreFlowAnalyticsManager
) : ViewModel(), e_2 {

    private fun manageBrisaBexIntent() {
        // The click is tracked against the current state before it is replaced by the AI tutor
        // state.
        transformCurrentStateAndShow<ChannelContentBaseWithDataState> { currentState ->
            studyFlowAnalyticsManager.trackClicked(
                eventLabel = EventLabelStudyFlow.AI_TUTOR,
                channelId = currentState.data.id,
                channelType = currentState.currentActiveChannelType,
                contentSource = currentState.data.details.contentSource,
                channel = currentState.data.details.contentSource
            )
            ChannelContentScreenStateTransformer.getDefaultBrisaBexState(currentState)
        }
    }

    private fun manageBrisaBexTopicIntent(intent: ChannelContentIntent.ChannelContentBrisaBexIntent) {
        // An AI tutor topic opens as a guided flow inside the channel, with no chapter or extra
        // argument.
        changeFlowInsideChannel(intent.topicId, null, MyCourseAssetType.GUIDED, null)
    }

    private fun manageCourseStudyIntent(intent: ChannelContentIntent.CourseStudyIntent) {
        val model = this
        // Intents that arrive before channel data is loaded are ignored.
        val currentState = getCurrentState() as? ChannelContentBaseWithDataState ?: return
        val selectedChapterId = currentState.data.id

        // Copies the snapshot taken before the launch, so any state set while the TOC lookup was
        // suspended is overwritten.
        fun closeDialog() {
            setCurrentState(
                currentState.copyInstance(
                    newCourseStudyDialog = null
                )
            )
        }

        // The dialog decision needs the chapter's TOC list, so it runs in a coroutine and reads
        // only the first emission.
        viewModelScope.launch {
            val tocs = getChannelTocListByChapterIdUseCase(
                selectedChapterId ?: return@launch,
                ProductType.CHAPTER
            ).first()

            // Counts the TOCs where the selected asset is a valid next step. For example, 3 TOCs
            // with 2 matching gives 2, which shows the dialog.
            val programsCount = tocs.count { toc -> toc.checkIfMyCourseNextStepValid(intent.selectedAssetId) }

            // With no match or exactly one match there is nothing to choose, so the dialog is
            // closed. It only appears for two or more matches.
            if (programsCount == 0) {
                closeDialog()
            } else {
                if (programsCount == 1) closeDialog()
                else {
                    model.setCurrentState(
                        ChannelContentScreenStateTransformer.getStateWithShowingCourseStudyDialog(currentState)
                    )
                }
            }
        }
    }

    private fun manageDisplayModeToExamPrepIntent(
        needTrackSelectFlow: Boolean = true
    ) {
        val currentState = getCurrentState()
        // Hard cast: this throws if the screen has no channel data yet. The channel type is read
        // from the state before the transform runs.
        val currentActiveChannelType =
            (currentState as ChannelContentBaseWithDataState).currentActiveChannelType
        transformCurrentStateAndShow<ChannelContentBaseWithDataState> { currentState ->
            ChannelContentScreenStateTransformer.getStateWithShowingMipAtEnroll(
                needTrackSelectFlow,
                studyFlowAnalyticsManager,
                this,
                currentActiveChannelType,
                currentState
            )
        }
    }

    private fun manageDisplayModeToExploreIntent(
        needTrackSelectFlow: Boolean = true
    ) {
        val currentState = getCurrentState()
        val currentActiveChannelType =
            (currentState as ChannelContentBaseWithDataState).currentActiveChannelType
        transformCurrentStateAndShow<ChannelContentBaseWithDataState> { currentState ->
            ChannelContentScreenStateTransformer.getStateWithShowingChannelExplore(
                needTrackSelectFlow,
                exploreFlowAnalyticsManager,
                this,
                currentActiveChannelType,
                currentState
            )
        }
    }

    private fun manageDisplayModeToLearnIntent(
        needTrackSelectFlow: Boolean = true
    ) {
        val currentState = getCurrentState()
        val currentActiveChannelType =
            (currentState as ChannelContentBaseWithDataState).currentActiveChannelType
        transformCurrentStateAndShow<ChannelContentBaseWithDataState> { currentState ->
            ChannelContentScreenStateTransformer.getStateWithShowingChannelLearn(
                needTrackSelectFlow,
                studyFlowAnalyticsManager,
                this,
                currentActiveChannelType,
                currentState
            )
        }
    }

    private fun manageDisplayModeToMyCourseIntent() {
        // The My Course click is tracked with the state from before the section switch.
        transformCurrentStateAndShow<ChannelContentBaseWithDataState> { currentState ->
            studyFlowAnalyticsManager.trackClicked(
                eventLabel = EventLabelStudyFlow.MY_COURSE,
                channelId = currentState.data.id,
                channelType = currentState.currentActiveChannelType,
                contentSource = currentState.data.details.contentSource,
                channel = currentState.data.details.contentSource
            )
            ChannelContentScreenStateTransformer.getStateWithShowingMyCourseSection(
                currentState = currentState
            )
        }
    }

    private fun manageExploreSectionIntent(intent: ChannelContentIntent.ChannelContentExploreSectionIntent) {
        // Explore-section intents only apply while the channel is shown in explore mode. Otherwise
        // they are dropped.
        val currentState = getCurrentState() as? ShowingChannelContentAsExploreState
            ?: return

        when (intent) {
            is ChannelContentIntent.ChannelContentExploreSectionIntent.ExploreSectionNextChapterRequestedIntent -> {
                transformCurrentStateAndShow<ChannelContentBaseWithDataState> {
                    getStateWithNextChapterTriggeringChangeChapter(it)
                }

                // Scrolls to the top after the new chapter state has been set.
                sendScrollToTopEvent()
            }
            is ChannelContentIntent.ChannelContentExploreSectionIntent.VideoAssetClickedIntent -> {
                // Emit analytics event
                val state = state.value as? ChannelContentBaseWithDataState
                // The analytics event and the notification topic need channel data, but bookmarks
                // below are updated either way.
                if (state != null) {
                    videoAssetAnalyticsManager.trackClicked(
                        channelId = state.data.id,
                        source = state.data.details.contentSource,
                        channelType = state.currentActiveChannelType,
                        topic = intent.topic,
                        asset = intent.asset,
                        locationInApp = VideoEventLocationInApp.MAIN_PAGE,
                        assetFlow = VideoEventAssetType.VIDEO
                    )
                    setCurrentState(
                        state.copyInstance(
                            newTopicOfNotificationId = this.getTopicOfAssetOrigin(
                                intent.asset.id,
                                intent.topic.id
                            )
                        )
                    )
                }
                this.updateBookmarks(intent.chapter.id, intent.topic.id)
            }
            is ChannelContentIntent.ChannelContentExploreSectionIntent.PracticeAssetClickedIntent -> {
                // Emit analytics event
                practiceAssetClickedEvent(
                    id = currentState.data.id,
                    source = currentState.data.details.contentSource,
                    type = currentState.currentActiveChannelType,
                    topicTitle = intent.topic.title,
                    chapterTitle = intent.chapter.title,
                    asset = intent.asset
                )
                // Records which topic the opened asset came from, alongside the analytics event.
                setCurrentState(
                    currentState.copyInstance(
                        newTopicOfNotificationId = this.getTopicOfAssetOrigin(
                            intent.asset.id,
                            intent.topic.id
                        )
                    )
                )
                this.updateBookmarks(intent.chapter.id, intent.topic.id)
            }
            is ChannelContentIntent.ChannelContentExploreSectionIntent.ExploreSectionNavPanelTopicIntent -> {
                // Prev and next do nothing when no topic in the chapter has focus.
                currentState.topicOnFocusInChapter?.let { currentTopic ->
                    val resultState = when (intent) {
                        is ChannelContentIntent.ChannelContentExploreSectionIntent.ExploreSectionNavPanelTopicIntent.ExploreSectionNavPanelPrevIntent -> {
                            // Analytics get the state from before the move, so the event describes
                            // where the user clicked.
                            exploreFlowAnalyticsManager.trackPrevClicked(currentState)
                            if (intent.switchChapter)
                                ChannelContentScreenStateTransformer.getStateWithPrevChapter(
                                    currentState
                                ).also {
                                    // Asset stats are refreshed only when the chapter changes.
                                    // Moving between topics in the same chapter keeps the current
                                    // stats.
                                    getAssetStats(
                                        it.data.id,
                                        it.currentChapter?.id,
                                        it.currentToc?.id,
                                        false
                                    )
                                }
                            else ChannelContentScreenStateTransformer
                                .getPrevTopicInChapter(currentTopic, currentState)
                        }
                        is ChannelContentIntent.ChannelContentExploreSectionIntent.ExploreSectionNavPanelTopicIntent.ExploreSectionNavPanelNextIntent -> {
                            exploreFlowAnalyticsManager.trackNextClicked(currentState)
                            // The next-chapter result is cast to explore state so the stats call
                            // can read the chapter and TOC ids.
                            if (intent.switchChapter) {
                                (ChannelContentScreenStateTransformer.getStateWithNextChapter(
                                    currentState
                                ) as ShowingChannelContentAsExploreState).also {
                                    getAssetStats(
                                        it.data.id,
                                        it.currentChapter?.id,
                                        it.currentToc?.id,
                                        false
                                    )
                                }
                            } else ChannelContentScreenStateTransformer
                                .getNextTopicInChapter(currentTopic, currentState)
                        }
                    } as ShowingChannelContentAsExploreState

                    // Bookmarks and scrolling follow the resulting state, so they point at the
                    // newly focused chapter and topic.
                    showChannelContent(resultState)
                    this.updateBookmarks(
                        resultState.currentChapter?.id,
                        resultState.topicOnFocusInChapter?.id
                    )
                    sendScrollToTopEvent()
                }
            }
        }
    }

    private fun manageFlashcardsIntent() {
        transformCurrentStateAndShow<ChannelContentBaseWithDataState> {
            studyFlowAnalyticsManager.trackClicked(
                eventLabel = EventLabelStudyFlow.FLASHCARDS,
                channelId = it.data.id,
                channelType = it.currentActiveChannelType,
                contentSource = it.data.details.contentSource,
                channel = it.data.details.contentSource
            )
            ChannelContentScreenStateTransformer.getDefaultFlashcardsState(it)
        }
    }

    private fun manageInitChannelIntent(intent: ChannelContentIntent.InitChannelIntent) {
        // The channel id is recorded before the load flow starts, so it stays set even when
        // loading fails.
        this.setLastFetchedChannelId(intent.channelId)
        flow<ChannelContentIntent?> {
            emitAll(manageInitChannelIntentFlow(intent))
        }
            .catch { e ->
                if (e is ChannelContentDeepLinkException) {
                    Log.e("ChannelContentViewModel", "Deeplink error: ${e.message}", e)
                    setCurrentState(
                        ChannelDeeplinkParseProblemErrorState(
                            e
                        )
                    )
                    // The null tells downstream that no follow-up intent comes after the error
                    // state.
                    emit(null)
                }
            }
            .launchIn(viewModelScope)
    }
}
