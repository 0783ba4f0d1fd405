/*
 * Drives an exam-prep practice screen for one topic. `load` cancels any earlier run, copies the
 * screen arguments into `internalState` and builds the topic's practice list on the IO dispatcher.
 * It also starts completion tracking and loads chapter and TOC asset stats, then publishes
 * `Content` or `Empty`. `filteredPracticeItems` and `topicFeedProgress` combine the screen state,
 * selected filter and completion map, so they recompute whenever any of the three changes. The
 * filter handlers update the filter flow and send analytics built from `internalState`, so their
 * titles and ids reflect whatever the last `load` configured.
 */
package com.melvivik.sdk.channels.main.features.channel.examprep

import androidx.lifecycle.ViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelAssetsStatsDtoToAssetsViewsPojoMapper
import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelMultipleChoiceAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.main.analytics.ExamPrepAnalyticsManager
import com.melvivik.sdk.channels.main.common.viewmodels.combineState
import com.melvivik.sdk.channels.main.features.asset.examprep.countExamPrepProgress
import com.melvivik.sdk.channels.main.features.channel.common.internal.GetLocalProblemAssetsUseCase
import com.melvivik.sdk.channels.main.features.completion.CompletionInteractor
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class ExamPrepViewModel(
    private val channelRepository: PearsonChannelsRepository,
    private val problemAssetsUseCase: GetLocalProblemAssetsUseCase,
    private val completionInteractor: CompletionInteractor,
    private val examPrepAnalyticsManager: ExamPrepAnalyticsManager,
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * Holds the running `load` coroutine, so a repeated `load` cancels the earlier one before
     * starting its own.
     */
    private var job: Job? = null
    private val _selectedFilter = MutableStateFlow(FilterOption.All)
    private val selectedFilter = _selectedFilter.asStateFlow()

    private val _uiState = MutableStateFlow<PracticeScreenState>(PracticeScreenState.Loading)
    val uiState = _uiState.asStateFlow()

    // Internal State for own logic
    private var internalState = ExamPrepInternalState()

    // Assets Completion (From Flow / Interactor)
    val assetsCompletionState = completionInteractor.assetsInfoState

    // Assets Stats
    private val _assetsViewState = MutableStateFlow(ChannelAssetsViewsPojo.empty())
    val assetsViewState = _assetsViewState.asStateFlow()

    /**
     * Yields an empty list for `Loading` and `Empty`. In `Content` it applies the current filter
     * to `allPracticeItems`, using the latest completion map.
     */
    val filteredPracticeItems: StateFlow<List<ChannelAsset>> =
        combineState(_uiState, selectedFilter, assetsCompletionState, initialValue = emptyList()) { state, filter, completions ->
            when (state) {
                is PracticeScreenState.Content ->
                    filterPracticeItems(state.allPracticeItems, filter, completions)

                else -> emptyList()
            }
        }

    /**
     * Emits a new value whenever content, answers, or selected filter change.
     */
    val topicFeedProgress: StateFlow<Pair<Int, Int>?> =
        combineState(_uiState, assetsCompletionState, selectedFilter, initialValue = null) { state, completions, filter ->
            when (state) {
                is PracticeScreenState.Content ->
                    completions.countExamPrepProgress(
                        filterPracticeItems(state.allPracticeItems, filter, completions)
                    )

                else -> null
            }
        }

    /**
     * Resets the filter to `All` on every load. `setPracticeItems` runs after this and stores
     * `_selectedFilter.value` in `Content`, so the new content always starts unfiltered.
     */
    private fun configureState(arguments: ExamPrepScreenArguments) {
        internalState =
            ExamPrepInternalState(
                arguments.channelId,
                arguments.pearsonChannel,
                arguments.topic,
                arguments.currentChapter,
                arguments.currentToc
            )

        _selectedFilter.value = FilterOption.All
    }

    /**
     * The completion map is keyed by asset id. An asset with no entry, or a null entry, is treated
     * as having no answer.
     */
    private fun filterPracticeItems(
        allItems: List<ChannelAsset>,
        filter: FilterOption,
        completions: Map<String, CompletionAssetInfoDto?>
    ): List<ChannelAsset> =
        when (filter) {
            FilterOption.All -> allItems

            // `Correct` depends on the asset type. For multiple choice it compares the selected
            // `answerId` with the correct answer's id. For simple questions it only checks the
            // `completed` flag. Every other type is excluded.
            FilterOption.Correct ->
                allItems.filter { asset ->
                    val selectedAnswerId = completions[asset.id]

                    when (asset.type) {
                        ChannelAssetType.MULTIPLE_CHOICE -> {
                            val params = asset.params as? ChannelMultipleChoiceAssetParams
                            // Takes the first answer flagged `correct`. If `params` is not
                            // `ChannelMultipleChoiceAssetParams`, the id is null.
                            val correctAnswerId = params?.answers?.find { it.correct }?.id

                            correctAnswerId == selectedAnswerId?.answerId
                        }

                        ChannelAssetType.SIMPLE_QUESTIONS -> {
                            selectedAnswerId?.completed == true
                        }

                        else -> {
                            false
                        }
                    }
                }

            // Only multiple-choice assets that have a recorded `answerId` can be incorrect. Simple
            // questions never appear under this filter, even when they are not completed.
            FilterOption.Incorrect ->
                allItems.filter { asset ->
                    val selectedAnswerId = completions[asset.id]

                    when (asset.type) {
                        ChannelAssetType.MULTIPLE_CHOICE -> {
                            val params = asset.params as? ChannelMultipleChoiceAssetParams
                            val correctAnswerId = params?.answers?.find { it.correct }?.id

                            selectedAnswerId?.answerId != null && correctAnswerId != selectedAnswerId.answerId
                        }

                        else -> {
                            false
                        }
                    }
                }

            // Applies to every asset type. An item counts as unanswered when its entry is missing,
            // is null, or has `isAnswered` false.
            FilterOption.Unanswered ->
                allItems.filter { asset ->
                    val selectedAnswerId = completions[asset.id]

                    selectedAnswerId == null || !selectedAnswerId.isAnswered
                }
        }

    /**
     * Returns without emitting when any id is null. If the repository returns null stats,
     * `assetsViewState` keeps its previous value.
     */
    private suspend fun getAssetStats(
        channelId: String?,
        currentChapterId: String?,
        currentTocId: String?
    ) {
        if (channelId == null || currentChapterId == null || currentTocId == null) return
        channelRepository.getLocalChannelAssetsStats(
            channelId,
            currentChapterId,
            currentTocId
        )?.let { channelAssetsStats ->
            _assetsViewState.emit(ChannelAssetsStatsDtoToAssetsViewsPojoMapper.map(channelAssetsStats))
        }
    }

    private suspend fun setPracticeItems() {
        val channel = internalState.channel
        val topic = internalState.topic
        val currentChapterId = internalState.currentChapter?.id
        val currentTocId = internalState.currentToc?.id
        val channelId = internalState.channelId

        if (channel == null || topic == null || currentChapterId == null || currentTocId == null) {
            _uiState.value = PracticeScreenState.Empty
            return
        }

        // `problems` is looked up by asset id and `quizAssetsMap` by topic id, mapping each topic
        // to a list of asset ids.
        val (problems, quizAssetsMap) = problemAssetsUseCase.invoke(channel)

        val supportedTypes =
            setOf(ChannelAssetType.MULTIPLE_CHOICE, ChannelAssetType.SIMPLE_QUESTIONS)
        // Example: a topic listing 150 ids, where 10 are not found in `problems` and 20 have an
        // unsupported type, leaves 120 assets. `take` keeps the first 100 in list order. A topic
        // with no entry in the map gives an empty list.
        val all =
            quizAssetsMap[topic.id]
                ?.mapNotNull { problems[it] }
                ?.filter { it.type in supportedTypes }
                ?.take(100)
                .orEmpty()

        // Started before the state becomes `Content`, so `assetsInfoState` is set up for this
        // channel when the derived flows first see content. The trailing callback is empty.
        completionInteractor.setUpInteractor(
            viewModelScope,
            channelId,
            ChannelType.PRACTICE
        ) {}
        // Runs before the final state is set, so `Loading` stays visible until the stats lookup
        // returns.
        getAssetStats(channelId, currentChapterId, currentTocId)

        if (all.isEmpty()) {
            _uiState.value = PracticeScreenState.Empty
        } else {
            _uiState.value =
                PracticeScreenState.Content(all, FilterOption.values().toList(), _selectedFilter.value)
        }
    }

    /**
     * Setting `job` to null before reassigning has no effect beyond the cancel, because the launch
     * result replaces it straight away.
     */
    fun load(arguments: ExamPrepScreenArguments) {
        job?.cancel()
        job = null
        job =
            viewModelScope.launch(Dispatchers.IO) {
                // Runs on the IO dispatcher. Writing `MutableStateFlow.value` from any thread is
                // allowed, and collectors receive the new state.
                _uiState.value = PracticeScreenState.Loading

                configureState(arguments)
                setPracticeItems()
            }
    }

    /**
     * Updating `_selectedFilter` makes `filteredPracticeItems` and `topicFeedProgress` recompute.
     * The filter is reported to analytics as its string form, along with the channel title and
     * topic title, either of which may be null.
     */
    fun onFilterClicked(filter: FilterOption) {
        _selectedFilter.value = filter
        val channel = internalState.channel
        val topic = internalState.topic
        val channelId = internalState.channelId
        examPrepAnalyticsManager.trackFilterApplied(
            channelId,
            filter.toString(),
            channel?.details?.title,
            topic = topic?.title
        )
    }

    /**
     * Only records that the filter menu was opened. The selected filter and UI state are left
     * unchanged.
     */
    fun onFilterIconClicked() {
        val channel = internalState.channel
        val topic = internalState.topic
        val channelId = internalState.channelId
        examPrepAnalyticsManager.trackFilterOpen(
            channelId,
            channel?.details?.title,
            topic = topic?.title
        )
    }
}
