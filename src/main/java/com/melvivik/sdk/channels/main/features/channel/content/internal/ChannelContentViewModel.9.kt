package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.e_2
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.PlayingEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.PracticeEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoPlayingEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoPlayingEventPracticeFlow
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.models.channels.dto.assetsviewed.AssetViewedRequestDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.isPracticeType
import com.melvivik.sdk.channels.base.repositories.channels.AssetCountViewingRepository
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.main.analytics.SelectPracticeAssetAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.SelectStudyFlowAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.completion.AssetCompletionAnalyticsParams
import com.melvivik.sdk.channels.main.analytics.completion.CompletionAnalyticsManager
import com.melvivik.sdk.channels.main.features.analytics.usecase.AudioPlayingFirstTimeUseCase
import com.melvivik.sdk.channels.main.features.analytics.usecase.SendVideoPlayingAnalyticsOneTimeUseCase
import com.melvivik.sdk.channels.main.features.asset.common.compose.MultipleChoiceCardIntent
import com.melvivik.sdk.channels.main.features.asset.examprep.PracticeSolutionState
import com.melvivik.sdk.channels.main.features.asset.freemium.compose.FreemiumVideoPlayerWrapperState
import com.melvivik.sdk.channels.main.features.asset.practice.internal.MultipleChoicePracticeCardStateTransformer
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumAsMediatorUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorInputIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import com.melvivik.sdk.channels.main.features.completion.CompletionAction
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ChannelContentViewModel(
    private val channelRepository: PearsonChannelsRepository,
    private val videoAssetOneTimeUseCase: SendVideoPlayingAnalyticsOneTimeUseCase,
    private val audioPlayingFirstTimeUseCase: AudioPlayingFirstTimeUseCase,
    private val practiceAssetAnalyticsManager: SelectPracticeAssetAnalyticsManager,
    private val studyFlowAnalyticsManager: SelectStudyFlowAnalyticsManager,
    private val completionAnalyticsManager: CompletionAnalyticsManager,
    private val assetCountViewingRepository: AssetCountViewingRepository,
    private val freemiumUseCase: FreemiumAsMediatorUseCase,
    private val isUserAnonymous: IsUserAnonymousUseCase
) : ViewModel(), e_2 {

    private lateinit var _practiceCardStates: Map<ChannelAsset, MutableStateFlow<PracticeCardState>>

    private fun manageLearnSectionIntent(learnSectionIntent: ChannelContentIntent.ChannelContentLearnSectionIntent) {
        val currentState = currentState

        // Only ShowingChannelContentAsLearnState is handled, so every learn section intent is
        // ignored in any other screen state. Every later copy is taken from this snapshot, so
        // changes made to the state between the snapshot and a copy are replaced.
        val currentStateAsLearnState = when (currentState) {
            is ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState -> currentState
            else -> null
        } ?: return

        when (learnSectionIntent) {
            is ChannelContentIntent.ChannelContentLearnSectionIntent.VideoAssetOnLearnSectionClickedIntent -> {
                val newState = currentStateAsLearnState.copy(
                    activeVideoAsset = learnSectionIntent.videoAsset,
                    relatedPracticeAsset = learnSectionIntent.relatedPracticeAsset,
                    activeVideoAssetPosition = learnSectionIntent.assetPosition,
                    videoPlayerState = FreemiumVideoPlayerWrapperState.PREPARING
                )

                val questionId = learnSectionIntent.questionId
                val videoAssetId = learnSectionIntent.videoAsset.id

                // The new active video is published before the view count, analytics and freemium
                // calls run.
                setCurrentState(newState)

                viewModelScope.launch {
                    // The question id, when present, is what gets counted, so a practice card
                    // video is counted under its question rather than under the video.
                    assetCountViewingRepository.countAssetViewed(
                        questionId ?: videoAssetId,
                        currentStateAsLearnState.currentActiveChannelType
                    )
                }

                // A video shown inside a practice card is reported as VIDEO_ANSWER; any other
                // video is reported as VIDEO.
                videoAssetOneTimeUseCase(
                    currentStateAsLearnState.data.id,
                    currentStateAsLearnState.data.details.contentSource,
                    currentStateAsLearnState.currentActiveChannelType.analyticValue(),
                    learnSectionIntent.chapter.title,
                    learnSectionIntent.topic.title,
                    null,
                    if (learnSectionIntent.isPracticeCardVideo) {
                        VideoPlayingEventAssetType.VIDEO_ANSWER
                    } else {
                        VideoPlayingEventAssetType.VIDEO
                    },
                    learnSectionIntent.videoAsset,
                    PlayingEventLocationInApp.MAIN_PAGE_GUIDED,
                    VideoPlayingEventPracticeFlow.MAIN_FLOW,
                    currentStateAsLearnState.data.details.contentSource
                )

                // Playback is requested through the freemium mediator.
                freemiumUseCase(
                    ChannelContentIntent.ChannelContentScreenFreemiumInputIntent(
                        FreemiumInteractorInputIntent.RequestVideoPlaybackIntent.RequestVideoPlaybackForAssetIntent(
                            learnSectionIntent.videoAsset,
                            currentStateAsLearnState.data.id,
                            currentStateAsLearnState.data.details.contentSource
                        )
                    )
                )

                viewModelScope.launch {
                    // With no current TOC, the launch returns before setViewed and nothing is
                    // marked viewed. The viewed id is the related practice asset's id when there
                    // is one, else the video's id.
                    channelRepository.setViewed(
                        currentStateAsLearnState.data.id,
                        currentStateAsLearnState.currentToc?.id ?: return@launch,
                        learnSectionIntent.chapter.id,
                        learnSectionIntent.topic.id,
                        (learnSectionIntent.relatedPracticeAsset?.id ?: learnSectionIntent.videoAsset.id),
                        AssetViewedRequestDto.TYPE.GUIDED
                    )
                }
            }
            is ChannelContentIntent.ChannelContentLearnSectionIntent.AudioAssetOnLearnSectionClickedIntent -> {
                // The scope is passed in so this work lives as long as the view model. The TOC id
                // may be null here, unlike in the video path.
                audioPlayingFirstTimeUseCase.invoke(
                    viewModelScope,
                    currentStateAsLearnState.data.id,
                    currentStateAsLearnState.currentToc?.id,
                    learnSectionIntent.chapter.id,
                    learnSectionIntent.topic.id,
                    currentStateAsLearnState.data.details.contentSource,
                    currentStateAsLearnState.currentActiveChannelType,
                    learnSectionIntent.topic.title,
                    learnSectionIntent.chapter.title,
                    learnSectionIntent.asset
                )
            }

            is ChannelContentIntent.ChannelContentLearnSectionIntent.ChannelContentMultipleChoiceCardIntent -> {
                viewModelScope.launch {
                    // Only multiple choice cards are handled. Any other card state, or an asset
                    // with no card state, ends the coroutine without a state change.
                    val practiceCardState = practiceCardStates[learnSectionIntent.influencedAsset]?.value as? PracticeCardState.MultipleChoicePracticeCardState
                        ?: return@launch

                    // The related practice asset is updated before the sign-in check, so it
                    // changes even when an anonymous user is redirected.
                    setCurrentState(
                        currentStateAsLearnState.copy(relatedPracticeAsset = practiceCardState.practiceAsset)
                    )

                    // Anonymous users are asked to sign in before the main card button takes effect
                    if (practiceCardState.isQuestionState && learnSectionIntent.wrappedIntent is MultipleChoiceCardIntent.OnButtonMainIntent
                        && isUserAnonymous.invoke()) {

                        requestToSignIn(learnSectionIntent.influencedAsset)

                        // Returning here keeps the card unchanged, so no answer, analytics or
                        // section update happens until sign-in.
                        return@launch
                    }

                    // A null result means the intent causes no transition, and nothing below runs.
                    val newCardState = MultipleChoicePracticeCardStateTransformer.dispatchStateGeneratingCardState(
                        learnSectionIntent.wrappedIntent,
                        practiceCardState
                    ) ?: return@launch

                    // An answer is recorded only on entering an answer state from a non-Solution
                    // state. An answer state with no selected answer is sent with an empty id.
                    if (newCardState.isAnswerState && practiceCardState !is PracticeCardState.MultipleChoicePracticeCardState.Solution) {
                        val selectedAnswer = newCardState.selectedAnswer

                        dispatchIntent(
                            ChannelContentIntent.CompletionAssetIntent.SelectAnswerAssetIntent(
                                learnSectionIntent.influencedAsset.id,
                                selectedAnswer?.id ?: ""
                            )
                        )

                        // The tracking runs as a child coroutine so it does not hold up emitting
                        // the new card state.
                        launch {
                            trackAnswerSelection(currentStateAsLearnState, learnSectionIntent)
                        }
                    }

                    // If the asset has no card flow, the new state is not emitted, but the
                    // analytics below still run.
                    _practiceCardStates[learnSectionIntent.influencedAsset]?.let { flow ->
                        launch {
                            flow.emit(newCardState)
                        }
                    }

                    // This reads the live state, which already includes the copy set above, rather
                    // than the snapshot.
                    val chapterToIdent = state.value as? ChannelContentScreenState.ChannelContentBaseWithDataState

                    // Analytics are only sent while the card was still showing the question
                    if (chapterToIdent != null && practiceCardState.isQuestionState) {
                        when (learnSectionIntent.wrappedIntent) {
                            is MultipleChoiceCardIntent.OnSelectAnswerIntent -> {
                                practiceAssetAnalyticsManager.trackClicked(
                                    chapterToIdent.data.id,
                                    chapterToIdent.data.details.contentSource,
                                    chapterToIdent.currentActiveChannelType,
                                    learnSectionIntent.topic.title,
                                    learnSectionIntent.chapter.title,
                                    learnSectionIntent.influencedAsset,
                                    PracticeEventLocationInApp.MAIN_PAGE
                                )
                            }
                            // OnButtonMainIntent is matched by equality, not with is.
                            MultipleChoiceCardIntent.OnButtonMainIntent -> {
                                // Completion is always reported as MULTI_CHOICE in a GUIDED
                                // channel, whatever the active channel type is.
                                completionAnalyticsManager.trackCompletion(
                                    CompletionAction.COMPLETED,
                                    chapterToIdent.data.id,
                                    AssetCompletionAnalyticsParams(
                                        learnSectionIntent.topic.title,
                                        CommonEventAssetType.MULTI_CHOICE,
                                        learnSectionIntent.influencedAsset,
                                        ChannelType.GUIDED,
                                        PracticeEventLocationInApp.MAIN_PAGE,
                                        chapterToIdent.data.details.contentSource
                                    )
                                )

                                // The location tracked depends on the state before the transition.
                                // Question maps to WATCH_SOLUTION, QuestionSelected maps to
                                // CHECK_ANSWER, and other states send no click event.
                                when (practiceCardState) {
                                    is PracticeCardState.MultipleChoicePracticeCardState.Question -> {
                                        practiceAssetAnalyticsManager.trackClicked(
                                            chapterToIdent.data.id,
                                            chapterToIdent.data.details.contentSource,
                                            chapterToIdent.currentActiveChannelType,
                                            learnSectionIntent.topic.title,
                                            learnSectionIntent.chapter.title,
                                            learnSectionIntent.influencedAsset,
                                            PracticeEventLocationInApp.WATCH_SOLUTION
                                        )
                                    }
                                    is PracticeCardState.MultipleChoicePracticeCardState.QuestionSelected -> {
                                        practiceAssetAnalyticsManager.trackClicked(
                                            chapterToIdent.data.id,
                                            chapterToIdent.data.details.contentSource,
                                            chapterToIdent.currentActiveChannelType,
                                            learnSectionIntent.topic.title,
                                            learnSectionIntent.chapter.title,
                                            learnSectionIntent.influencedAsset,
                                            PracticeEventLocationInApp.CHECK_ANSWER
                                        )
                                    }
                                    else -> Unit
                                }
                            }
                            else -> Unit
                        }
                    }

                    // This runs after the card emit and analytics are launched, using the snapshot
                    // taken at dispatch.
                    launch {
                        updateLearnSectionAfterCard(learnSectionIntent, currentStateAsLearnState)
                    }
                }
            }

            is ChannelContentIntent.ChannelContentLearnSectionIntent.AssetViewAboutToDisposeIntent -> {
                // For a practice asset, the asset compared with the active video is its solution
                // video when the solution state is Video. Otherwise it is the practice asset
                // itself.
                val relatedPracticeAsset = if (isPracticeType(learnSectionIntent.relatedAsset.type)) {
                    _practiceCardStates[learnSectionIntent.relatedAsset]?.value?.solutionState.takeIf { it is PracticeSolutionState.Video }
                        ?.let { it as PracticeSolutionState.Video }
                        ?.asset ?: learnSectionIntent.relatedAsset
                } else {
                    learnSectionIntent.relatedAsset
                }

                // Clears the active video if the disposed view was showing it
                if (currentStateAsLearnState.activeVideoAsset == relatedPracticeAsset) {
                    // When resetting is blocked, the active video is kept and only marked as not
                    // playing.
                    if (!currentStateAsLearnState.areActiveVideoAssetResettingBlocked) {
                        setCurrentState(currentStateAsLearnState.copy(activeVideoAsset = null))
                    } else {
                        setCurrentState(currentStateAsLearnState.copy(isActiveVideoPlaying = false))
                    }
                }

                // Lets the disposed video be tracked again later
                if (videoAssetOneTimeUseCase.trackedVideoAssetId == learnSectionIntent.relatedAsset.id) {
                    videoAssetOneTimeUseCase.resetCapturedVideoAssetId()
                }
            }

            is ChannelContentIntent.ChannelContentLearnSectionIntent.LearnNavPanelTopicIntent -> {
                    // Without a focused topic, navigation is ignored and no prev or next click is
                    // tracked.
                    val topicOnFocusInChapter = currentStateAsLearnState.topicOnFocusInChapter ?: return

                when (learnSectionIntent) {
                    is ChannelContentIntent.ChannelContentLearnSectionIntent.LearnNavPanelTopicIntent.LearnNavPanelPrevTopicIntent -> {
                        // The click is tracked before knowing whether a previous topic exists, so
                        // it is sent even when navigation returns early below.
                        studyFlowAnalyticsManager.trackPrevClicked(currentStateAsLearnState)

                        val newState: ChannelContentScreenState.ChannelContentBaseWithDataState

                        if (learnSectionIntent.switchChapter) {
                            newState = ChannelContentScreenStateTransformer.getStateWithPrevChapter(
                                currentStateAsLearnState
                            )
                            // Asset stats are fetched only when the chapter changes. The fetch
                            // happens before the state type check, so it runs even if the new
                            // state is not shown.
                            getAssetStats(
                                newState.data.id,
                                newState.currentChapter?.id,
                                newState.currentToc?.id,
                                false
                            )
                        } else {
                            val newStateOrNull = ChannelContentScreenStateTransformer.getPrevTopicInChapter(
                                topicOnFocusInChapter,
                                currentStateAsLearnState
                            )
                            // This may be null when there is no previous topic in the chapter. The
                            // check below then returns.
                            newState = newStateOrNull
                        }

                        // A null result or any other state type stops navigation here, so nothing
                        // below is applied.
                        if (newState !is ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState) return

                        // Steps run in this order: show the state, rebuild the topic's card
                        // states, refresh bookmarks, then scroll to top.
                        showChannelContent(newState)
                        updateTopicPracticeCardStates(newState)
                        updateBookmarks(
                            newState.currentChapter?.id,
                            newState.topicOnFocusInChapter?.id
                        )
                        sendScrollToTopEvent()
                    }
                    is ChannelContentIntent.ChannelContentLearnSectionIntent.LearnNavPanelTopicIntent.LearnNavPanelNextTopicIntent -> {
                        studyFlowAnalyticsManager.trackNextClicked(currentStateAsLearnState)

                        val newState: ChannelContentScreenState.ChannelContentBaseWithDataState

                        if (learnSectionIntent.switchChapter) {
                            // The cast throws ClassCastException when the transformer returns
                            // another state type, so the check below only filters the
                            // within-chapter path.
                            newState = ChannelContentScreenStateTransformer.getStateWithNextChapter(
                                currentStateAsLearnState
                            ) as ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState

                            getAssetStats(
                                newState.data.id,
                                newState.currentChapter?.id,
                                newState.currentToc?.id,
                                false
                            )
                        } else {
                            // This may be null at the end of the chapter, in which case the check
                            // below returns.
                            val newStateOrNull = ChannelContentScreenStateTransformer.getNextTopicInChapter(
                                topicOnFocusInChapter,
                                currentStateAsLearnState
                            )
                            newState = newStateOrNull
                        }

                        // A null result fails this is check, so the early return also covers the
                        // case where there is no next topic.
                        if (newState !is ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState) return

                        showChannelContent(newState)
                        updateTopicPracticeCardStates(newState)
                        updateBookmarks(
                            newState.currentChapter?.id,
                            newState.topicOnFocusInChapter?.id
                        )
                        sendScrollToTopEvent()
                    }
                }
            }

            else -> Unit
        }
    }

}
