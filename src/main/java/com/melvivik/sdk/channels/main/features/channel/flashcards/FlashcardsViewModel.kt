/*
 * Drives a channel's flashcards screen. Intents arrive through dispatchIntent and update private
 * flows: the channel and TOC ids, the chapter and topic filters, and the bottom-sheet content. The
 * public state joins popular, recent and filtered flashcard sets. filterOptions must be filled by
 * LoadFlashcardData or a deep link before filter selection or search can find chapters in it.
 * Search text passes through two channels that are consumed only after startObservingFields runs,
 * with a 500 ms debounce, and navigation to a set goes out as a one-shot event on the navigation
 * flow.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards

import androidx.lifecycle.ViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelFlashcardsTerm
import com.melvivik.sdk.channels.base.mappers.channels.topojo.mapToPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.Filters
import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.Term
import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.base.repositories.channels.flashcards.FindFlashcardSetUseCase
import com.melvivik.sdk.channels.base.repositories.channels.flashcards.FlashcardsRepository
import com.melvivik.sdk.channels.main.analytics.SelectCardAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenFlashcardsAnalyticsMediator
import com.melvivik.sdk.channels.main.common.viewmodels.combineState
import com.melvivik.sdk.channels.main.features.channel.flashcards.state.Filter
import com.melvivik.sdk.channels.main.features.channel.flashcards.state.FlashcardBottomSheetValuesState
import com.melvivik.sdk.channels.main.features.channel.flashcards.state.FlashcardsState
import com.melvivik.sdk.channels.main.helpers.getTopicsInChapter
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Takes the repository and use case it queries plus two analytics collaborators; it implements
 * DefaultLifecycleObserver without overriding any callback here.
 */
class FlashcardsViewModel internal constructor(
    private val findFlashcardSetUseCase: FindFlashcardSetUseCase,
    private val flashcardsRepository: FlashcardsRepository,
    private val analyticsMediator: ChannelContentScreenFlashcardsAnalyticsMediator,
    private val dispatchers: CoroutineDispatchersProvider,
    private val analyticsManager: SelectCardAnalyticsManager,
) : ViewModel(), DefaultLifecycleObserver {

    companion object {
        /**
         * Quiet period in milliseconds applied to both search fields before filtering runs.
         */
        private const val DEBOUNCE = 500L
    }

    /**
     * Buffered, so OpenFlashcard events sent from the io dispatcher do not suspend the sender
     * until the buffer fills; receiveAsFlow hands each event to a single collector.
     */
    private val _navigation = Channel<FlashcardEvent>(Channel.BUFFERED)
    val navigation = _navigation.receiveAsFlow()

    /**
     * Null means no bottom sheet is shown; otherwise it carries the chapter or topic list the
     * sheet displays, and its subtype decides which search field ClearSearch resets.
     */
    private val _filterValuesState = MutableStateFlow<FlashcardBottomSheetValuesState?>(null)
    val filterValuesState = _filterValuesState.asStateFlow()

    /**
     * Both ids start blank, which makes the popular and recent flows emit empty lists until
     * LoadFlashcardData or a deep link sets them.
     */
    private val _flashcardParams = MutableStateFlow(FlashcardParams("", ""))
    private val flashcardParams = _flashcardParams.asStateFlow()

    /**
     * Holds the terms map fetched for the requested chapter by loadFlashcardSetInternally.
     */
    private val termsMap = MutableStateFlow(emptyMap<String, List<Term>>())

    /**
     * Last result of the filtered lookup, kept so selection analytics can report the chosen set's
     * position in it.
     */
    private var currentFlashcardSets: List<FlashcardsSet> = emptyList()

    /**
     * Null until a load picks a chapter; while this or the selected topic is null, the found sets
     * stay Loading.
     */
    private val _selectedChapter = MutableStateFlow<Filters.ByChapter?>(null)
    val selectedChapter: StateFlow<Filters.ByChapter?> = _selectedChapter.asStateFlow()

    private val _selectedTopic = MutableStateFlow<Filters.ByTopic?>(null)
    val selectedTopic: StateFlow<Filters.ByTopic?> = _selectedTopic.asStateFlow()

    /**
     * Rendezvous channels: each send suspends until the debounced search collector receives it, so
     * search intents sent before startObservingFields leave their launched coroutines waiting.
     */
    private val _chapterField = Channel<String>()
    private val chapterField = _chapterField.receiveAsFlow()

    private val _topicField = Channel<String>()
    private val topicField = _topicField.receiveAsFlow()

    /**
     * Chapters with their topics, replaced wholesale by each load or deep link; chapter search and
     * chapter lookup read it directly.
     */
    private val filterOptions = mutableListOf<Filters.ByChapter>()

    /**
     * Topics of the currently selected chapter, used by the topic sheet and topic search.
     */
    private val topics: MutableStateFlow<List<Filters.ByTopic>> = MutableStateFlow(emptyList())

    /**
     * Refetches whenever the progress-flag flow or the params emit. Blank ids skip the request,
     * and any exception becomes an empty list, so this section can never turn the state into
     * Failure. Eager sharing starts it at construction.
     */
    private val popularFlashcards: StateFlow<List<FlashcardsSet>> =
        flashcardsRepository.shouldUpdateFlashCardProgressFlow().combine(flashcardParams) { _, params ->
            if (params.channelId.isBlank() || params.tocId.isBlank()) {
                emptyList()
            } else {
                try {
                    flashcardsRepository.getPopularSets(params.channelId, params.tocId).mapToPojo()
                } catch (e: Exception) {
                    emptyList()
                }
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Same shape as the popular flow, fetching recent sets instead.
     */
    private val recentFlashcards: StateFlow<List<FlashcardsSet>> =
        flashcardsRepository.shouldUpdateFlashCardProgressFlow().combine(flashcardParams) { _, params ->
            if (params.channelId.isBlank() || params.tocId.isBlank()) {
                emptyList()
            } else {
                try {
                    flashcardsRepository.getRecentSets(params.channelId, params.tocId).mapToPojo()
                } catch (e: Exception) {
                    emptyList()
                }
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Stays Loading until both a chapter and a topic are selected; after that, any exception in
     * the lookup becomes Failure. Lazy sharing delays the first lookup until something subscribes.
     */
    private val foundFlashcards: StateFlow<FlashcardsState> =
        combine(
            selectedTopic,
            selectedChapter,
            flashcardsRepository.shouldUpdateFlashCardProgressFlow(),
        ) { selectedTopic, selectedChapter, shouldUpdate ->
            if (selectedChapter == null || selectedTopic == null) {
                FlashcardsState.Loading
            } else {
                kotlin.runCatching {
                    // A raised flag is cleared first, but the captured true is still passed to the
                    // use case for this lookup.
                    if (shouldUpdate) {
                        flashcardsRepository.shouldUpdateFlashCardProgress(false)
                    }
                    currentFlashcardSets = findFlashcardSetUseCase.invoke(
                        flashcardParams.value.channelId,
                        flashcardParams.value.tocId,
                        selectedChapter.chapterId,
                        selectedTopic.title,
                        shouldUpdate,
                    )
                    // A missing chapter name, topic title or topic id becomes an empty string in
                    // the Filter; the recent and popular lists are added later in
                    // getCombinedState.
                    FlashcardsState.DisplayFlashcardSet(
                        foundSet = currentFlashcardSets,
                        filter = Filter(
                            selectedChapter.chapterName ?: "",
                            selectedChapter.chapterId,
                            selectedTopic.title ?: "",
                            selectedTopic.id ?: "",
                        ),
                    )
                }.getOrElse { FlashcardsState.Failure }
            }
        }.stateIn(viewModelScope, SharingStarted.Lazily, FlashcardsState.Loading)

    /**
     * Sends an empty query to the search field of whichever sheet is open, which the debounced
     * collector turns back into the unfiltered list; with no sheet open nothing is sent.
     */
    private fun clearFilterSearchField() {
        viewModelScope.launch {
            _filterValuesState.value?.let { value ->
                when (value) {
                    is FlashcardBottomSheetValuesState.Chapters -> _chapterField.send("")
                    is FlashcardBottomSheetValuesState.Topics -> _topicField.send("")
                }
            }
        }
    }

    /**
     * Emitting null hides the bottom sheet.
     */
    private fun closeBottomSheet() {
        viewModelScope.launch {
            _filterValuesState.emit(null)
        }
    }

    private fun filterChosen(intent: FlashcardsIntent.ApplyFilter) {
        viewModelScope.launch {
            val picked = intent.picked
            when (picked) {
                is Filters.ByChapter -> {
                    _selectedChapter.value = picked
                    // first throws NoSuchElementException when no loaded chapter has the picked
                    // id, ending this coroutine before anything is saved.
                    val chapter = filterOptions.first { it.chapterId == picked.chapterId }

                    (chapter.topics ?: return@launch).also { newTopics ->
                        _selectedTopic.value = Filters.ByTopic()
                        // A new chapter resets the topic to a default ByTopic, not null, and
                        // publishes that chapter's topics. When the chapter's topic list is null,
                        // the launch returns before this, so nothing is persisted and the sheet
                        // stays open.
                        topics.emit(newTopics)
                    }

                    // Persists the chosen chapter and then drops the stored topic, matching the
                    // topic reset above.
                    flashcardsRepository.saveChapterFilterInfo(
                        flashcardParams.value.channelId,
                        picked,
                    )
                    flashcardsRepository.deleteTopicFilterInfo(flashcardParams.value.channelId)
                }

                is Filters.ByTopic -> {
                    _selectedTopic.value = picked
                    flashcardsRepository.saveTopicFilterInfo(flashcardParams.value.channelId, picked)
                }
            }
            // The sheet closes only after the selection and persistence steps have run.
            _filterValuesState.emit(null)
        }
    }

    /**
     * Runs on the io dispatcher. Analytics are launched as a separate job in viewModelScope, so
     * the navigation send does not wait for tracking.
     */
    private fun flashcardSetSelection(intent: FlashcardsIntent.SelectFlashcardSet) {
        viewModelScope.launch(dispatchers.io) {
            sendSelectItemAnalytics(intent)

            with(intent) {
                // Channel and TOC ids come from the current params; every other event field is
                // read from the intent through with.
                val channelId = flashcardParams.value.channelId
                val tocId = flashcardParams.value.tocId
                _navigation.send(
                    FlashcardEvent.OpenFlashcard(
                        channelId,
                        topicTitle,
                        type,
                        setSeoUrl,
                        chapterTitle,
                        chapterId,
                        setId,
                        tocId,
                        setTitle,
                        terms,
                    ),
                )
            }
        }
    }

    /**
     * A found set gets the latest recent and popular lists copied in. Failure passes through, and
     * anything else maps to Loading, so popular and recent data alone never move the screen out of
     * Loading.
     */
    private fun getCombinedState() = combineState(popularFlashcards, recentFlashcards, foundFlashcards) { popular, recent, flashcardSet ->
        when (flashcardSet) {
            is FlashcardsState.DisplayFlashcardSet -> flashcardSet.copy(
                recent,
                popular,
            )

            is FlashcardsState.Failure -> flashcardSet
            else -> FlashcardsState.Loading
        }
    }.stateIn(viewModelScope, SharingStarted.Lazily, FlashcardsState.Loading)

    /**
     * Picks the chapter to show: the stored chapter if it still exists in filterOptions, else the
     * first option. The stored topic survives only when the chosen chapter has the stored
     * chapter's id; otherwise a default ByTopic is used. Example: stored c2 with options [c1, c3]
     * picks c1, whose id differs, so the topic resets.
     */
    private suspend fun loadFlashcardSetInternally(chapterId: String, filterValue: Filters.ByChapter?, topicValue: Filters.ByTopic?) {
        val fromChapter = if (filterValue != null) {
            filterOptions.firstOrNull { it.chapterId == filterValue.chapterId } ?: filterOptions.firstOrNull()
        } else {
            filterOptions.firstOrNull()
        }
        val fromTopic: Filters.ByTopic? = if (fromChapter?.chapterId == filterValue?.chapterId) {
            topicValue ?: Filters.ByTopic()
        } else {
            Filters.ByTopic()
        }

        // Raises the repository's update flag only when a stored chapter was supplied; the
        // found-sets flow clears it and forwards it on its next run.
        if (filterValue != null) {
            flashcardsRepository.shouldUpdateFlashCardProgress(true)
        }

        // With an empty filterOptions nothing gets selected, so the found sets stay Loading.
        fromChapter?.let { chapter ->
            _selectedChapter.value = chapter
            topics.emit(chapter.topics ?: emptyList())
            _selectedTopic.value = fromTopic
        }

        // Terms are fetched for the chapterId argument, which can differ from the chapter chosen
        // above.
        val terms = flashcardsRepository.getTermsMap(
            flashcardParams.value.channelId,
            chapterId,
            flashcardParams.value.tocId,
        )
        termsMap.emit(terms)
    }

    private fun loadFlashcards(intent: FlashcardsIntent.LoadFlashcardData) {
        with(intent) {
            // Params are set synchronously, before the background load, so the popular and recent
            // flows refetch with the new ids right away.
            _flashcardParams.value = FlashcardParams(channelId, tocId)
            // Inside with(intent), the bare name in addAll refers to the intent's list, so the
            // qualified receiver is needed to reach this class's field, whose contents are
            // replaced.
            this@FlashcardsViewModel.filterOptions.also { list ->
                list.clear()
                list.addAll(filterOptions)
            }

            viewModelScope.launch(dispatchers.io) {
                // Restores the stored chapter and topic for this channel; either may be null.
                val (filter, topic) = flashcardsRepository.getFlashcardFilterInfo(channelId)

                loadFlashcardSetInternally(chapterId, filter, topic)
            }
        }
    }

    private fun openFilters(intent: FlashcardsIntent.OpenFilterPage) {
        viewModelScope.launch {
            // The chapter sheet shows the chapters carried by the intent, and null data returns
            // early without opening a sheet or sending analytics. Any other filter type opens the
            // topic sheet with the current chapter's topics.
            when (intent.filterType) {
                FlashcardsIntent.FilterType.Chapter -> {
                    _filterValuesState.emit(
                        FlashcardBottomSheetValuesState.Chapters(
                            intent.data ?: return@launch,
                        ),
                    )
                    sendOpenFiltersAnalytics(EventLabelFlashcardsTerm.CHAPTER)
                }

                else -> {
                    _filterValuesState.emit(
                        FlashcardBottomSheetValuesState.Topics(topics.value),
                    )
                    sendOpenFiltersAnalytics(EventLabelFlashcardsTerm.TOPIC)
                }
            }
        }
    }

    /**
     * Rebuilds the chapter options from the intent's table of contents and channel, finds the
     * chapter holding the requested topic, optionally persists that chapter and topic, loads, and
     * then opens the requested set if the lookup returns it.
     */
    private fun openFlashCardSetByDeepLink(intent: FlashcardsIntent.OpenFlashCardSetByDeepLink) {
        val channelId = intent.pearsonChannel.id
        val tocId = intent.toc.id
        val chapterId = intent.chapter.id
        val flashcardSetId = intent.setId

        _flashcardParams.value = FlashcardParams(channelId, tocId)

        filterOptions.also { list ->
            val newList = intent.toc.chapters.map {
                val topicList = intent.pearsonChannel.getTopicsInChapter(it)
                Filters.ByChapter(
                    it.title,
                    it.id,
                    topicList.map {
                        Filters.ByTopic(it.id, it.title)
                    },
                )
            }
            list.clear()
            list.addAll(newList)
        }

        // The chapter is chosen by which one contains the topic id, not by the intent's chapter
        // id; both values stay null when no chapter has that topic.
        val fromChapter = filterOptions.firstOrNull { it.topics?.any { it.id == intent.topicId } == true }
        val fromTopic = fromChapter?.topics?.firstOrNull { it.id == intent.topicId }

        viewModelScope.launch {
            // Persists only when asked and both were found; deleting before saving leaves just the
            // new topic stored.
            if (intent.shouldSaveFilters && fromChapter != null && fromTopic != null) {
                flashcardsRepository.saveChapterFilterInfo(channelId, fromChapter)
                flashcardsRepository.deleteTopicFilterInfo(channelId)
                flashcardsRepository.saveTopicFilterInfo(channelId, fromTopic)
            }

            loadFlashcardSetInternally(chapterId, fromChapter, fromTopic)
            // A direct lookup with the update flag set to true, separate from the found-sets flow,
            // so the set can be matched by id straight away.
            val sets = findFlashcardSetUseCase.invoke(
                channelId,
                tocId,
                chapterId,
                fromTopic?.title,
                true,
            )

            // Nothing navigates when the set id is absent from the result; otherwise the normal
            // selection path runs, analytics included.
            sets.firstOrNull { it.id == flashcardSetId }?.let { set ->
                flashcardSetSelection(
                    FlashcardsIntent.SelectFlashcardSet(
                        set.id,
                        fromTopic?.title ?: "",
                        set.terms,
                        set.type,
                        set.seoUrl,
                        fromChapter?.chapterName ?: "",
                        chapterId,
                        set.title,
                    ),
                )
            }
        }
    }

    /**
     * An empty query restores all chapters; otherwise a case-insensitive substring match on
     * chapter names, with null names excluded. Example: "alg" matches "Algebra" but not a chapter
     * without a name. mapLatest cancels an unfinished emission when newer text arrives.
     */
    private fun searchChapter() {
        chapterField.debounce(DEBOUNCE)
            .mapLatest { chapter ->
                val filteredChapters = if (chapter.isEmpty()) {
                    filterOptions
                } else {
                    filterOptions.filter { it.chapterName?.contains(chapter, ignoreCase = true) == true }
                }

                _filterValuesState.emit(
                    FlashcardBottomSheetValuesState.Chapters(chapters = filteredChapters, searchResult = chapter),
                )
            }.launchIn(viewModelScope)
    }

    /**
     * Works like chapter search, but over the current chapter's topics, matching topic titles.
     */
    private fun searchTopic() {
        topicField.debounce(DEBOUNCE)
            .mapLatest { topic ->
                val filteredTopics = if (topic.isEmpty()) {
                    topics.value
                } else {
                    topics.value.filter { it.title?.contains(topic, ignoreCase = true) == true }
                }

                _filterValuesState.emit(
                    FlashcardBottomSheetValuesState.Topics(topics = filteredTopics, searchResult = topic),
                )
            }.launchIn(viewModelScope)
    }

    /**
     * Each send runs in its own coroutine because the rendezvous channels suspend until the search
     * collector receives.
     */
    private fun searchValue(intent: FlashcardsIntent.SearchValueChange) {
        when (intent) {
            is FlashcardsIntent.SearchValueChange.Chapter -> viewModelScope.launch {
                _chapterField.send(intent.value)
            }

            is FlashcardsIntent.SearchValueChange.Topic -> viewModelScope.launch {
                _topicField.send(intent.value)
            }
        }
    }

    private fun sendOpenFiltersAnalytics(label: EventLabelFlashcardsTerm) {
        analyticsMediator.searchForTerm(label)
    }

    private fun sendSelectItemAnalytics(intent: FlashcardsIntent.SelectFlashcardSet) = viewModelScope.launch {
        with(intent) {
            val channelId = flashcardParams.value.channelId
            val setId = setId
            val chapterTitle = chapterTitle
            val topicTitle = topicTitle
            val setTitle = setTitle
            // indexOfFirst returns -1 when the set is not in the last found list, so the reported
            // index is 0 in that case and 1-based otherwise; the third set reports 3.
            val index = currentFlashcardSets.indexOfFirst { it.id == setId }

            analyticsManager.trackFlashcardSelectCard(
                channelId = channelId,
                assetId = setId,
                subjectTitle = chapterTitle,
                topicTitle = topicTitle,
                assetTitle = setTitle,
                index = index + 1,
            )
        }
    }

    /**
     * Single entry point for the UI; each intent subtype maps to exactly one handler.
     */
    fun dispatchIntent(intent: FlashcardsIntent) {
        when (intent) {
            is FlashcardsIntent.OpenFlashCardSetByDeepLink -> openFlashCardSetByDeepLink(intent)
            is FlashcardsIntent.LoadFlashcardData -> loadFlashcards(intent)
            is FlashcardsIntent.SelectFlashcardSet -> flashcardSetSelection(intent)
            is FlashcardsIntent.OpenFilterPage -> openFilters(intent)
            is FlashcardsIntent.ApplyFilter -> filterChosen(intent)
            is FlashcardsIntent.CloseSheet -> closeBottomSheet()
            is FlashcardsIntent.SearchValueChange -> searchValue(intent)
            is FlashcardsIntent.ClearSearch -> clearFilterSearchField()
        }
    }

    /**
     * Each read calls getCombinedState, building a combined flow from the popular, recent and
     * found flows.
     */
    val state: StateFlow<FlashcardsState>
        get() = getCombinedState()

    /**
     * Starts both debounced search collectors in viewModelScope; until this runs, search and clear
     * intents are not consumed.
     */
    fun startObservingFields() {
        searchTopic()
        searchChapter()
    }
}
