/*
 * Drives the flashcards summary screen. `loadSummery` fetches the summary state through the state
 * manager, publishes it on `summaryState`, and fills the navigator with the chapter's sets and the
 * current position. Later user intents come in through `dispatchIntent`. Each one either switches
 * the state between Summary and Review, or loads the terms for a set and sends `OpenFlashcard` or
 * `CloseSummaryPage` on the event channel. The navigator is state shared across calls:
 * `restartTerm`, `showDefinitions` and the analytics read its current set, so `loadSummery` must
 * have filled it first.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.summary

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardType
import com.melvivik.sdk.channels.base.repositories.channels.DeleteFlashcardUserProgressUseCase
import com.melvivik.sdk.channels.base.repositories.channels.GetTermByFlashcardSetUseCase
import com.melvivik.sdk.channels.base.repositories.channels.flashcards.FlashcardsRepository
import com.melvivik.sdk.channels.main.analytics.SelectFlashcardsFlowAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.completion.ResetAnswerAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.flashcards.FlashcardsAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenFlashcardsAnalyticsMediator
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardEvent
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardsStateManager
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.CardsDeckParams
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.ProgressParams
import com.melvivik.sdk.channels.main.features.channel.flashcards.nav.FlashcardSummaryNavigator
import com.melvivik.sdk.channels.main.features.channel.flashcards.nav.TrackCardsIntent
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class FlashcardsSummaryViewModel internal constructor(
    private val flashcardsDataManager: FlashcardsStateManager,
    private val flashcardsRepository: FlashcardsRepository,
    private val getTermByFlashcardSetUseCase: GetTermByFlashcardSetUseCase,
    private val deleteFlashcardUserProgressUseCase: DeleteFlashcardUserProgressUseCase,
    private val flashcardsSummaryNavigator: FlashcardSummaryNavigator,
    private val resetAnswerAnalyticsManager: ResetAnswerAnalyticsManager,
    private val flashcardsFlowAnalyticsManager: SelectFlashcardsFlowAnalyticsManager,
    private val flashcardsAnalyticsManager: FlashcardsAnalyticsManager,
    private val analyticsMediator: ChannelContentScreenFlashcardsAnalyticsMediator
) : ViewModel() {

    /**
     * Starts as Loading and stays there until `loadSummery` emits a fetched state. Every action
     * that loads terms reads its params from whatever Summary value this holds.
     */
    private val _summaryState = MutableStateFlow<UserResultState>(UserResultState.Loading)
    val summaryState: StateFlow<UserResultState> = _summaryState.asStateFlow()

    /**
     * One-shot events for the screen, kept apart from the state. With `BUFFERED`, `send` suspends
     * only when the buffer is full, and `receiveAsFlow` hands each event to a single collector
     * rather than broadcasting it.
     */
    private val _event = Channel<FlashcardEvent>(Channel.BUFFERED)
    val event: Flow<FlashcardEvent> = _event.receiveAsFlow()

    fun dispatchIntent(intent: TrackCardsIntent.Summary) {
        when (intent) {
            is TrackCardsIntent.RestartTerm -> restartTerm()
            is TrackCardsIntent.StartNextTerm -> nextTerm()
            is TrackCardsIntent.RelatedFlashcardChosen -> startRelatedCards(intent.set)
            is TrackCardsIntent.CloseSummaryPage -> {
                // The navigator is reset synchronously before the close event is queued. This
                // happens whether or not anything collects the event.
                flashcardsSummaryNavigator.resetNavigator()
                // `send` is a suspending call, so it has to run inside a coroutine.
                viewModelScope.launch {
                    _event.send(FlashcardEvent.CloseSummaryPage)
                }
            }

            is TrackCardsIntent.ReviewTerms -> showReview()
            is TrackCardsIntent.BackToSummary -> backToSummary()
            is TrackCardsIntent.ShowDefinitions -> showDefinitions(intent.value)
        }
    }

    private fun backToSummary() {
        viewModelScope.launch {
            (_summaryState.value as? UserResultState.Review)?.let {
                // Only a Review state is replaced, by the summary state it carries. From any other
                // state the emit is skipped.
                _summaryState.emit(it.backToSummary)
            }
            // Runs after the emit so it reads the restored state. It reports only when that state
            // is a Summary with params.
            showSummaryAnalytics()
        }
    }

    private fun nextTerm() {
        viewModelScope.launch {
            // If the navigator contains no current set return
            if (flashcardsSummaryNavigator.currentIndex == -1) return@launch

            // The navigator moves to the next set here, before the state and params checks below.
            // A later early return therefore leaves it on that next set.
            val nextChapter = flashcardsSummaryNavigator.next()
            val summaryState = _summaryState.value as? UserResultState.Summary ?: return@launch
            val params = summaryState.flashcardsSummaryUiParams ?: return@launch
            // The next set is looked up by its id, with channel, chapter and toc taken from the
            // current summary params. A null result closes the page instead of opening a deck.
            val terms = getTermByFlashcardSetUseCase(
                nextChapter.id,
                params.channelId,
                params.chapterId,
                params.tocId
            )
            if (terms != null) {
                _event.send(
                    FlashcardEvent.OpenFlashcard(
                        params.channelId,
                        nextChapter.topic,
                        nextChapter.type,
                        nextChapter.seoUrl,
                        params.chapterName,
                        params.chapterId,
                        nextChapter.id,
                        params.tocId,
                        nextChapter.title,
                        terms
                    )
                )
            } else {
                // Reuses the close intent, so the navigator is reset as well as the close event
                // being sent.
                dispatchIntent(TrackCardsIntent.CloseSummaryPage)
            }
            // Runs on both branches. The subject title comes from the next set's chapter, not from
            // the params.
            trackNextTermAnalytics(params.channelId, nextChapter.topic, nextChapter.chapter)
        }
    }

    private fun restartTerm() {
        viewModelScope.launch {
            // The current set is read from the navigator before any state check, so the navigator
            // must already hold a set.
            val currentSet = flashcardsSummaryNavigator.currentSet()
            val summaryState = _summaryState.value as? UserResultState.Summary
            // This flag is set before the params check, so it is set even when the state is not a
            // Summary and the method returns early.
            flashcardsRepository.shouldUpdateFlashCardProgress(true)
            val params = summaryState?.flashcardsSummaryUiParams ?: return@launch

            // Stored progress for the set in this channel is deleted before its terms are fetched
            // again.
            deleteFlashcardUserProgressUseCase(params.channelId, currentSet.id)

            // Topic sets are loaded by id, all others by their SEO url
            val terms = when (currentSet.type) {
                FlashcardType.TOPIC -> getTermByFlashcardSetUseCase(
                    currentSet.id,
                    params.channelId,
                    params.chapterId,
                    params.tocId
                )

                else -> getTermByFlashcardSetUseCase.getTermsFromSeoUrl(
                    params.channelId,
                    currentSet.seoUrl
                )
            }

            if (terms != null) {
                _event.send(
                    FlashcardEvent.OpenFlashcard(
                        params.channelId,
                        currentSet.topic,
                        currentSet.type,
                        currentSet.seoUrl,
                        params.chapterName,
                        params.chapterId,
                        currentSet.id,
                        params.tocId,
                        currentSet.title,
                        terms
                    )
                )
            } else {
                dispatchIntent(TrackCardsIntent.CloseSummaryPage)
            }

            // Reported on both branches, whether the deck reopened or the page closed.
            resetAnalytics(
                setId = currentSet.id,
                chapterName = currentSet.chapter,
                channelId = params.channelId,
                topicName = currentSet.topic
            )
        }
    }

    private fun sendClickResponseAnalytics() {
        // Reports only while the state is a Summary with params. `showReview` calls it before
        // switching to Review for that reason.
        val summaryState = _summaryState.value as? UserResultState.Summary
        summaryState?.flashcardsSummaryUiParams?.channelId?.let { channelId ->
            flashcardsAnalyticsManager.clickResponse(channelId)
        }
    }

    /**
     * Unlike the other handlers, this one reads a Review state, because definitions are toggled on
     * the review screen. The chapter comes from the navigator's set and the topic from the params.
     */
    private fun showDefinitions(value: Boolean) {
        val currentSet = flashcardsSummaryNavigator.currentSet()
        val summaryState = _summaryState.value as? UserResultState.Review
        summaryState?.flashcardsSummaryUiParams?.let { params ->
            analyticsMediator.toggleSetFeature(
                chapterTitle = currentSet.chapter,
                topicTitle = params.topicName,
                assetId = currentSet.id,
                eventValue = if (value) 1 else 0
            )
        }
    }

    private fun showReview() {
        viewModelScope.launch {
            val summaryState = _summaryState.value as? UserResultState.Summary
            // Must run before the emit below. Once the state is Review, the Summary cast inside
            // would fail and nothing would be reported.
            sendClickResponseAnalytics()
            // The Review state is the one stored inside the Summary, so leaving Summary loses no
            // data.
            summaryState?.let { _summaryState.emit(it.reviewState) }
        }
    }

    /**
     * Called after a load and after returning from review. It does nothing unless the state is a
     * Summary with params.
     */
    private fun showSummaryAnalytics() {
        val summaryState = _summaryState.value as? UserResultState.Summary
        summaryState?.flashcardsSummaryUiParams?.let { params ->
            val currentSet = flashcardsSummaryNavigator.currentSet()
            flashcardsAnalyticsManager.systemDisplayResults(
                params.channelId,
                currentSet.id,
                currentSet.chapter,
                params.topicName
            )
        }
    }

    private fun resetAnalytics(
        setId: String,
        chapterName: String,
        channelId: String,
        topicName: String?,
    ) {
        // The asset is built from the set id with the flashcard-set type, so the reset is recorded
        // against the whole set.
        resetAnswerAnalyticsManager.trackResetAnswer(
            channelId = channelId,
            topicName,
            assetType = CommonEventAssetType.FLASHCARD_SET,
            asset = ChannelAsset(id = setId, type = ChannelAssetType.FLASHCARD_SET),
            channelType = ChannelType.FLASHCARDS,
            chapterName,
            null
        )
    }

    /**
     * Unlike `nextTerm`, this leaves the navigator untouched and sends no analytics. It always
     * looks terms up by set id, with no SEO-url branch as in `restartTerm`.
     */
    private fun startRelatedCards(set: FlashcardsSet) {
        viewModelScope.launch {
            val summaryState = _summaryState.value as? UserResultState.Summary ?: return@launch
            val params = summaryState.flashcardsSummaryUiParams ?: return@launch
            val terms = getTermByFlashcardSetUseCase(
                set.id,
                params.channelId,
                params.chapterId,
                params.tocId
            )
            if (terms != null) {
                _event.send(
                    FlashcardEvent.OpenFlashcard(
                        params.channelId,
                        set.topic,
                        set.type,
                        set.seoUrl,
                        params.chapterName,
                        params.chapterId,
                        set.id,
                        params.tocId,
                        set.title,
                        terms
                    )
                )
            } else {
                dispatchIntent(TrackCardsIntent.CloseSummaryPage)
            }
        }
    }

    private fun trackNextTermAnalytics(channelId: String, topicName: String?, chapterName: String) {
        // The chapter name is passed as the subject title.
        flashcardsFlowAnalyticsManager.trackNextClicked(
            channelId = channelId,
            subjectTitle = chapterName,
            topicTitle = topicName
        )
    }

    internal fun loadSummery(cardsDeckParams: CardsDeckParams, progressParams: ProgressParams) {
        viewModelScope.launch {
            // Loading is emitted first so the screen shows progress while the fetch suspends. This
            // also clears any earlier Summary or Review state.
            _summaryState.emit(UserResultState.Loading)
            val cardsSate = flashcardsDataManager.fetchSummaryData(
                cardsDeckParams,
                progressParams
            )

            // A NotStarted result closes the page and leaves the state at Loading. The navigator
            // is not filled in that case.
            if (cardsSate.state is UserResultState.Summary.NotStarted) {
                _event.send(FlashcardEvent.CloseSummaryPage)
            } else {
                // The sets must be added before the index is set, since the index refers to a
                // position among these sets.
                flashcardsSummaryNavigator.addAllSetsToNavigator(cardsSate.setsInChapter)
                flashcardsSummaryNavigator.setCurrentIndex(cardsSate.state.currentFlashcardSet)
                _summaryState.emit(cardsSate.state)
                // Runs after the emit, because it reads the Summary params from `_summaryState`.
                showSummaryAnalytics()
            }
        }
    }
}
