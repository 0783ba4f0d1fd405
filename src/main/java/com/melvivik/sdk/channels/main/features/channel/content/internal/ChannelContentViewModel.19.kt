package com.melvivik.sdk.channels.main.features.channel.content.internal

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.managers.subscription.FreemiumSubscriptionManager
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelPracticeAssetLauncherParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoAssetLauncherParams
import com.melvivik.sdk.channels.base.models.user.User
import com.melvivik.sdk.channels.base.repositories.channels.ChannelProgressRepository
import com.melvivik.sdk.channels.base.repositories.channels.ChannelsBookmarksRepository
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.base.storage.brisabex.BrisaBexStorage
import com.melvivik.sdk.channels.main.analytics.completion.AssetCompletionAnalyticsParams
import com.melvivik.sdk.channels.main.common.viewmodels.doBackground
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureRepository
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState
import com.melvivik.sdk.channels.main.features.asset.video.internal.ChannelVideoAssetPlayerFactory
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumAsMediatorUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.GetUserUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Acts as a lifecycle observer too, so the onCreate, onStart and onDestroy callbacks below run
 * only once an owner registers this instance.
 */
class ChannelContentViewModel : ViewModel(), DefaultLifecycleObserver {

    val videoPlayerFactory: ChannelVideoAssetPlayerFactory = ChannelVideoAssetPlayerFactory()
    private val channelRepository = PearsonChannelsSdk.requireDependency<PearsonChannelsRepository>()
    private val channelsBookmarksRepository = PearsonChannelsSdk.requireDependency<ChannelsBookmarksRepository>()
    private val channelProgressRepository = PearsonChannelsSdk.requireDependency<ChannelProgressRepository>()
    private val subscriptionManager = PearsonChannelsSdk.requireDependency<FreemiumSubscriptionManager>()
    private val freemiumUseCase = PearsonChannelsSdk.requireDependency<FreemiumAsMediatorUseCase>()
    private val abTestingFeatureRepository = PearsonChannelsSdk.requireDependency<AbTestingFeatureRepository>()
    private val brisaBexStorage: BrisaBexStorage = PearsonChannelsSdk.requireDependency<BrisaBexStorage>()
    private val getUserUseCase = GetUserUseCase()
    var user: User? = null
        private set
    private var practiceCardStates: Map<ChannelAsset, StateFlow<PracticeCardState>> = mutableMapOf()

    // Single data state object for the whole screen
    private val _state = MutableStateFlow<ChannelContentScreenState>(ChannelContentScreenState.Loading)

    /**
     * No replay and no buffer: emit suspends until every current collector takes the event, and
     * events sent with no collector are dropped.
     */
    private val _oneTimeEvents = MutableSharedFlow<ChannelContentScreenOneTimeEvent>()

    private val completionAnalyticsParams = MutableSharedFlow<AssetCompletionAnalyticsParams>()


    /**
     * The state of the screen.
     */
    val state: StateFlow<ChannelContentScreenState>
        get() = getCombinedState()

    val oneTimeEvents: SharedFlow<ChannelContentScreenOneTimeEvent>
        get() = _oneTimeEvents.asSharedFlow()

    val practiceLauncherParams: ChannelPracticeAssetLauncherParams?
        get() = channelRepository.practiceLauncherParams

    val videoLauncherParams: ChannelVideoAssetLauncherParams?
        get() = channelRepository.videoLauncherParams

    fun getPracticeCardStates(): Map<ChannelAsset, StateFlow<PracticeCardState>> {
        return practiceCardStates
    }

    fun getLatestVoteAsset() {

        viewModelScope.launch {

            // Read once so the type check and both id lookups use the same snapshot.
            val screenState = currentState

            when(screenState) {
                is ChannelContentScreenState.ChannelContentBaseWithDataState -> {
                    val chapterId = screenState.currentChapter?.id
                    // Needs a data state plus both a chapter id and a topic id; if any is missing,
                    // nothing loads and nothing is reported.
                    if (chapterId != null) {
                        val topicId = screenState.currentToc?.id
                        if (topicId != null) {
                            doBackground(
                                channelRepository.getLocalChannelAssets(screenState.data.id, chapterId, topicId),
                                uiTask = ::emitAssetsStats,
                                fallback = { throwable: Throwable ->
                                    Log.e(ChannelContentViewModel::class.java.name, "Error loading local assets: $throwable")
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        // The steps run in order, so a throwing fetch skips the user load and both collectors.
        // StateFlow delivers its current value on subscription, so onStateChanged first runs after
        // these fetches.
        viewModelScope.launch {
            channelsBookmarksRepository.fetchBookmarks()
            channelProgressRepository.fetchProgress()
            channelProgressRepository.fetchMeaningfulActivation()
            user = getUserUseCase.invoke()
            _state.onEach { onStateChanged() }.launchIn(this)
            // distinctUntilChanged drops repeated equal params, so the same completion is handled
            // once in a row.
            completionAnalyticsParams.distinctUntilChanged().onEach { onCompletionParamsChanged() }.launchIn(this)
        }

        // Kept in its own coroutine so feature logging never waits on the fetches above.
        viewModelScope.launch {
            abTestingFeatureRepository.getFeatures().features.forEach { feature ->
                Log.i(ChannelContentViewModel::class.java.name, "AB Testing Feature:" + feature.name.value + " is " + feature.state.name)
            }
        }

        // The callbacks are positional; the empty lambdas leave those outcomes unhandled here.
        freemiumUseCase.initUseCase(
            { playVideo() },
            { refuseVideoPlay() },
            { },
            { },
            { },
            viewModelScope,
            { downloadWorkSheetData -> downloadWorksheetForChapter(downloadWorkSheetData) },
            { }
        )
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Uses its own scope, not viewModelScope, because viewModelScope is cancelled once the
        // ViewModel is cleared.
        CoroutineScope(Dispatchers.Default + SupervisorJob()).launch {
            brisaBexStorage.clear()
        }
    }

    fun onDismissActivity() {
        trackBackButtonPress()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // Runs on every onStart, so subscription data is fetched again each time the owner returns
        // to started.
        viewModelScope.launch {
            subscriptionManager.fetchSubscriptionData()
        }
    }

}
