/*
 * Drives a flashcard deck screen: it loads the deck through the state manager, records each swipe
 * as learned or still-learning progress, and on submit either opens a summary or closes the cards.
 * Intents come in through dispatchIntent; screen state goes out through cardsState, and one-off
 * navigation goes out through the event channel. The cardsProgress list is shared by loading
 * (which seeds it with old progress), swiping (which appends to it) and submitting (which passes
 * it whole). LoadSets must come before a submit that completes the deck, since only
 * loadFlashcardSets sets cardsDeckParams. Anonymous users get a blocked deck; a blocked swipe
 * opens the registration wall, and on resume the block is checked again.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.cardsdeck

import androidx.lifecycle.ViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope

import com.melvivik.sdk.channels.base.addons.Resources
import com.melvivik.sdk.channels.base.analytics.parameters.fields.NonAuthEventLocationInApp
import com.melvivik.sdk.channels.base.models.channel.pojo.FlashcardsUserProgress
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelPearsonVideoAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.main.ChannelsSdkEventDispatcher
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.analytics.UserSeesRegistrationPopupAnalyticsManager
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardEvent
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardsStateManager
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.CardsDeckParams
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.FlashcardsDeckScreenState
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.ProgressParams
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.toPracticeCards
import com.melvivik.sdk.channels.main.features.channel.flashcards.nav.TrackCardsIntent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class FlashcardsDeckViewModel internal constructor(
    private val flashcardsStateManager: FlashcardsStateManager,
    private val analytics : UserSeesRegistrationPopupAnalyticsManager,
    internal val eventDispatcher: ChannelsSdkEventDispatcher,
    private val dispatchers : CoroutineDispatchersProvider,
    private val isUserAnonymousUseCase: IsUserAnonymousUseCase,
    private val resources : Resources
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * Set only by loadFlashcardSets and read in submitProgress when it builds the summary, so
     * reading it before a LoadSets intent throws UninitializedPropertyAccessException.
     */
    private lateinit var cardsDeckParams: CardsDeckParams
    /**
     * Holds swipe results in arrival order and adds one entry per swipe, so swiping the same card
     * twice leaves two entries; checkForAuthorization hands this same list object to the new state
     * as oldProgress.
     */
    private val cardsProgress: MutableList<FlashcardsUserProgress> = mutableListOf()
    /**
     * The buffered channel lets send return without a collector until the buffer fills;
     * receiveAsFlow gives each event to only one collector.
     */
    private val _event = Channel<FlashcardEvent>(Channel.BUFFERED)
    val event: Flow<FlashcardEvent> = _event.receiveAsFlow()



    /**
     * Stays Loading until the load check emits, and stays Loading when that check goes straight to
     * the summary.
     */
    private val _cardsState =
        MutableStateFlow<FlashcardsDeckScreenState>(FlashcardsDeckScreenState.Loading)
    internal val cardsState: StateFlow<FlashcardsDeckScreenState> = _cardsState.asStateFlow()

    /**
     * Touches only a DisplayCardsDeck state: it rebuilds the state with isSwipeBlocked equal to
     * the anonymous flag and copies the other fields, while Loading, Failure and completed states
     * are left as they are.
     */
    private fun checkForAuthorization() {
        viewModelScope.launch(dispatchers.io){
            val isAnonymous  = isUserAnonymousUseCase()

            (_cardsState.value as? FlashcardsDeckScreenState.DisplayCardsDeck)?.let {
                // The current state is read after the anonymous check returns, so the copy
                // reflects whatever deck is shown at that moment; oldProgress is replaced by the
                // live swipe list.
                val state = FlashcardsDeckScreenState.DisplayCardsDeck(
                    isSwipeBlocked = isAnonymous,
                    practiceCards = it.practiceCards,
                    flashcardsSet =  it.flashcardsSet,
                    channelId = it.channelId,
                    correctCount = it.correctCount,
                    oldProgress = this@FlashcardsDeckViewModel.cardsProgress,
                    incorrectCount = it.incorrectCount
                )

                _cardsState.emit(state)
            }
        }
    }

    /**
     * A user who signed in or up from the registration wall comes back to a blocked deck; the
     * check runs again then, so swiping unblocks. An unblocked deck is left as it is.
     */
    override fun onResume(owner: LifecycleOwner) {
        if ((_cardsState.value as? FlashcardsDeckScreenState.DisplayCardsDeck)?.isSwipeBlocked == true) {
            checkForAuthorization()
        }
    }

    private fun loadFlashcardSets(intent: TrackCardsIntent.LoadSets) {
        // The practice cards are filled synchronously, before the asynchronous user-state check
        // starts.
        flashcardsStateManager.fillPracticeCards(intent.cardsDeckParams.terms.toPracticeCards())
        this.cardsDeckParams = intent.cardsDeckParams
        viewModelScope.launch(dispatchers.io) {
            when (val state = flashcardsStateManager.checkUserState(intent.cardsDeckParams)) {

                is FlashcardsDeckScreenState.DisplayCardsDeck -> {
                    // Earlier progress is appended first, so later swipes extend it and a submit
                    // sends old and new progress together.
                    cardsProgress.addAll(state.oldProgress)
                    _cardsState.emit(state)
                }
                is FlashcardsDeckScreenState.UserCompletedFlashcards -> {

                    // Example: progress [Learned a, StillLearning b, StillLearning c] gives
                    // learned = 1 and stillLearning = 2 to [b.id, c.id]; still-learning entries
                    // with a null card or id are dropped from both the list and the count.
                    val learnedCount = state.progress.count { it is FlashcardsUserProgress.Learned }
                    val stillLearning =  state.progress.mapNotNull { (it as? FlashcardsUserProgress.StillLearning)?.practiceCard?.id }

                    val progressParams = ProgressParams(
                        learned = learnedCount,
                       stillLearning = stillLearning.size  to stillLearning
                    )
                    // A deck that is already completed goes straight to the summary event, without
                    // a deck state being emitted.
                    showSummary(
                        cardsDeckParams = intent.cardsDeckParams, progressParams = progressParams
                    )
                }

                is FlashcardsDeckScreenState.Failure,
                is FlashcardsDeckScreenState.Loading -> _cardsState.emit(state)

            }
        }
    }

    /**
     * The analytics call runs first and casts the current state to DisplayCardsDeck, so this
     * intent is expected only while a deck is shown.
     */
    private fun onCardSwipeAttemptBlocked() {
        trackNoAuthPopup()
        viewModelScope.launch {
            eventDispatcher.emit(
                ChannelsSdkEvent.RequestToOpenRegWall(
                message = resources.getString(R.string.non_auth_dialog_explanation),
                callback = { closeReason ->
                    viewModelScope.launch {
                        // SIGN_IN and SIGN_UP rerun the anonymous check and then ask the host to
                        // open sign-in or sign-up. Any other close reason leaves the deck blocked,
                        // and onResume checks it again.
                        when(closeReason){
                            ChannelsSdkEvent.RegWallCloseReason.SIGN_IN -> {
                                checkForAuthorization()
                                eventDispatcher.emit(ChannelsSdkEvent.RequestToSignIn)
                            }
                            ChannelsSdkEvent.RegWallCloseReason.SIGN_UP -> {
                                checkForAuthorization()
                                eventDispatcher.emit(ChannelsSdkEvent.RequestToSignUp)
                            }
                            else -> {}
                        }
                    }
                }
            ))
        }
    }

    /**
     * Only sends a one-off event; cardsState is not changed.
     */
    private fun showSummary(
        cardsDeckParams: CardsDeckParams,
        progressParams: ProgressParams
    ) {
        viewModelScope.launch {
            _event.send(
                FlashcardEvent.ShowSummaryPage(
                    cardsDeckParams = cardsDeckParams,
                    progressParams = progressParams
                )
            )
        }
    }

    /**
     * Runs on the main dispatcher and passes the live progress list, so swipes made before the
     * call are included.
     */
    private fun submitProgress(intent: TrackCardsIntent.SubmitProgress) {
        viewModelScope.launch(Dispatchers.Main) {
            val state =flashcardsStateManager.getFlashcardsDeckScreenState(
                intent.channelId,
                intent.setId,
                collectedProgress = cardsProgress
            )

            // A completed deck leads to the summary, a failure is shown, and a null result closes
            // the cards; Display and Loading results change nothing.
            when (state) {

                is FlashcardsDeckScreenState.UserCompletedFlashcards -> {
                    val learnedCount = state.progress.count { it is FlashcardsUserProgress.Learned }
                    val stillLearning =  state.progress.mapNotNull { (it as? FlashcardsUserProgress.StillLearning)?.practiceCard?.id }

                    val progressParams = ProgressParams(
                        learned = learnedCount,
                        stillLearning = stillLearning.size  to stillLearning
                    )
                    // Goes back through dispatchIntent to showSummary and uses the stored
                    // cardsDeckParams, not a value carried by the intent.
                    dispatchIntent(
                        TrackCardsIntent.ShowSummaryPage(
                            cardsDeckParams = cardsDeckParams,
                            progressParams = progressParams
                        )
                    )
                }
                is FlashcardsDeckScreenState.Failure -> _cardsState.emit(state)
                is FlashcardsDeckScreenState.DisplayCardsDeck ,
                is FlashcardsDeckScreenState.Loading -> {}
                null -> dispatchIntent(
                    TrackCardsIntent.CloseCards
                )


            }
        }
    }

    /**
     * Missing set fields are sent as empty strings; the asset uses the set id and title with fixed
     * defaults for the other parameters.
     */
    private fun trackNoAuthPopup() {
        (_cardsState.value as FlashcardsDeckScreenState.DisplayCardsDeck).apply {
            analytics.trackUserSeesPopup(
                channelId = channelId,
                locationInApp = NonAuthEventLocationInApp.MAIN_PAGE,
                chapterTitleSubject = flashcardsSet?.chapter ?: "",
                topicTitle = flashcardsSet?.topic ?: "",
                conceptTitle = null,
                asset = ChannelAsset(
                    id =  flashcardsSet?.id ?: "",
                    type = ChannelAssetType.FLASHCARD_SET,
                    params = ChannelPearsonVideoAssetParams(
                        flashcardsSet?.title ?: "", null, null, null, false, "", false, false, false
                    )
                ),
                channelType = ChannelType.FLASHCARDS,
                channelSection =  ChannelContentSource.HIGH_EDUCATION
            )
        }
    }

    /**
     * Appends only; nothing is sent until a SubmitProgress intent comes in.
     */
    private fun updateProgressWithLearn(intent: TrackCardsIntent.SwipeRight) {
        val newProgress = FlashcardsUserProgress.Learned(intent.practiceCard)
        cardsProgress.add(newProgress)
    }

    /**
     * Counterpart of the learned case; these entries become the stillLearning ids in the summary.
     */
    private fun updateProgressWithStillLearning(intent: TrackCardsIntent.SwipeLeft) {
        val newProgress = FlashcardsUserProgress.StillLearning(intent.practiceCard)
        cardsProgress.add(newProgress)
    }

    /**
     * Single entry point for the screen: the swipe cases change cardsProgress synchronously on the
     * caller's thread, while the other cases launch coroutines in viewModelScope.
     */
    fun dispatchIntent(intent: TrackCardsIntent.Container) {
        when (intent) {
            is TrackCardsIntent.SwipeLeft -> {
                updateProgressWithStillLearning(intent)
            }
            is TrackCardsIntent.SwipeRight -> {
                updateProgressWithLearn(intent)
            }

            is TrackCardsIntent.SubmitProgress -> {
                submitProgress(intent)
            }
            is TrackCardsIntent.ShowSummaryPage -> {
                showSummary(intent.cardsDeckParams, intent.progressParams)
            }
            is TrackCardsIntent.CloseCards -> {
                // Closing is sent as an event, so the collector decides how to leave the screen.
                viewModelScope.launch {
                    _event.send(FlashcardEvent.CloseCards)
                }
            }

            is TrackCardsIntent.LoadSets -> {
                loadFlashcardSets(intent)
            }

            is TrackCardsIntent.CardSwipeAttemptBlocked -> {
                onCardSwipeAttemptBlocked()
            }
        }
    }
}
