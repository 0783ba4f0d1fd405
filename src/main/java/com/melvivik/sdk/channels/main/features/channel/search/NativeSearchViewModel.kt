/*
 * Runs the in-channel search screen: the UI sends every action through dispatchIntent, and the
 * screen reads one StateFlow of NativeSearchScreenState. init must run first, because it sets the
 * channel, concept, table-of-contents id and click callback that searching and selecting depend
 * on. A search moves the state through LoadingContentState, then to DataState with results split
 * into topics, audio, video and problems, or to NoDataState. Selecting a topic or asset builds a
 * NativeSearchItem and passes it to the callback from init instead of changing state.
 */
package com.melvivik.sdk.channels.main.features.channel.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.viewModelScope

import com.melvivik.sdk.channels.base.addons.Resources
import com.melvivik.sdk.channels.base.mappers.channels.todto.MyCourseAssetTypeResponseToAssetTypeMapper
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelConcept
import com.melvivik.sdk.channels.base.models.channels.pojo.isPracticeType
import com.melvivik.sdk.channels.base.models.channels.pojo.isVideoType
import com.melvivik.sdk.channels.base.models.channels.pojo.NativeSearchItem
import com.melvivik.sdk.channels.base.models.channels.pojo.NativeSearchItemAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.NativeSearchItemTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseAssetType
import com.melvivik.sdk.channels.base.network.models.channels.search.SearchAssetData
import com.melvivik.sdk.channels.base.network.models.channels.search.SearchTopicData
import com.melvivik.sdk.channels.main.features.channel.search.usecase.NativeSearchUseCase

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class NativeSearchViewModel(
    val resources: Resources,
    private val nativeSearchUseCase: NativeSearchUseCase,
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * These lateinit fields are set only in init, so a search or selection dispatched before init
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var channelId: String

    private lateinit var channelConcept: ChannelConcept

    private lateinit var tocId: String

    private lateinit var onSearchItemClicked: (item: NativeSearchItem) -> Unit

    /**
     * Holds the running search so that starting a new one cancels it, which keeps a slow earlier
     * result from overwriting a newer query.
     */
    private var searchJob: Job? = null

    private val _state =
        MutableStateFlow<NativeSearchScreenState>(NativeSearchScreenState.PrepareState())
    val state: StateFlow<NativeSearchScreenState>
        get() = _state.asStateFlow()

    internal fun dispatchIntent(intent: NativeSearchIntent) {
        when (intent) {
            is NativeSearchIntent.InputSearchIntent -> {
                // The typed text is stored on the current state object, and performSearch later
                // reads it from there; typing alone never starts a request.
                _state.value.searchText = intent.text
                viewModelScope.launch {
                    _state.emit(_state.value)
                }
            }

            NativeSearchIntent.PerformSearchIntent -> performSearch()
            is NativeSearchIntent.SelectTabIntent -> selectTab(intent.tab)
            is NativeSearchIntent.SelectTopicIntent -> selectTopic(intent.topic)
            is NativeSearchIntent.SelectAssetIntent -> selectAsset(intent.asset)
        }
    }

    fun init(
        initState: NativeSearchScreenState,
        channelId: String,
        channelConcept: ChannelConcept,
        tocId: String,
        onSearchItemClicked: (item: NativeSearchItem) -> Unit
    ) {
        this.channelId = channelId
        this.channelConcept = channelConcept
        this.tocId = tocId
        this.onSearchItemClicked = onSearchItemClicked
        // The initial state is emitted from a coroutine, so it can arrive after init has already
        // returned.
        viewModelScope.launch {
            _state.emit(initState)
        }
    }

    private fun performSearch() {
        searchJob?.cancel()
        val searchText = _state.value.searchText
        searchJob = viewModelScope.launch {
            // Blank input such as "   " returns to PrepareState and keeps the text, with no call
            // to the use case.
            if (searchText.isBlank()) {
                _state.emit(NativeSearchScreenState.PrepareState(searchText))
            } else {
                performSearch(searchText)
            }
        }
    }

    private suspend fun performSearch(searchText: String) {
        // The tab is read before the loading state replaces DataState, because reading it
        // afterwards would always give null. If the user is on the video tab and searches again,
        // the new results open on video. A first search, or one after NoDataState, falls back to
        // ALL.
        val previousTab = (_state.value as? NativeSearchScreenState.DataState)?.activeTab
        _state.emit(NativeSearchScreenState.LoadingContentState(searchText))
        // A failed request ends in NoDataState, the same as a search with no results, so the
        // screen shows both cases alike.
        nativeSearchUseCase(channelId, tocId, searchText).fold(
            onSuccess = {
                val dataState = NativeSearchScreenState.DataState(
                    searchText = searchText,
                    channelConcept = channelConcept,
                    // Keep only results that carry the id needed to open them
                    topics = it.topics.results.filter { topic ->
                        when (topic.type) {
                            SearchTopicData.Type.TOPIC -> topic.topicId != null
                            SearchTopicData.Type.CHAPTER -> topic.chapterId != null
                        }
                    },
                    audio = it.assets.results.filter { it.asset.type == ChannelAssetType.CONCEPT },
                    video = it.assets.results.filter { it.asset.type.isVideoType() },
                    problems = it.assets.results.filter { it.asset.type.isPracticeType() },
                    activeTab = previousTab
                        ?: NativeSearchTab.ALL
                )
                if (dataState.isEmpty) {
                    _state.emit(NativeSearchScreenState.NoDataState(searchText))
                } else {
                    _state.emit(dataState)
                }
            },
            onFailure = {
                _state.emit(NativeSearchScreenState.NoDataState(searchText))
            }
        )
    }

    /**
     * The topic and chapter ids are passed as they are; the result filter already kept only topics
     * that carry the id their type needs.
     */
    private fun selectTopic(topic: SearchTopicData) {
        onSearchItemClicked.invoke(
            NativeSearchItemTopic(
                topicId = topic.topicId,
                chapterId = topic.chapterId
            )
        )
    }

    private fun selectAsset(asset: SearchAssetData) {
        onSearchItemClicked.invoke(
            NativeSearchItemAsset(
                assetId = asset.asset.id,
                assetType = asset.asset.type,
                assetFlow = MyCourseAssetTypeResponseToAssetTypeMapper.map(asset.locationData.type)
                    ?: MyCourseAssetType.GUIDED,
                topicId = asset.locationData.topicId,
                chapterId = asset.locationData.chapterId
            )
        )
    }

    /**
     * A tab change is ignored unless results are showing; copy keeps the current results and
     * changes only the active tab.
     */
    private fun selectTab(tab: NativeSearchTab) {
        (_state.value as? NativeSearchScreenState.DataState)?.copy(activeTab = tab)?.let {
            viewModelScope.launch {
                _state.emit(it)
            }
        }
    }
}
