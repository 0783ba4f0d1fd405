/*
 * Drives an exam-prep practice screen: it holds the screen state, one-time UI events and per-asset
 * view statistics, and turns screen intents into new states, analytics events and SDK events. When
 * the lifecycle calls onCreate, the launch parameters are read from the repository and the first
 * practice state is built. The UI then sends each intent through dispatchIntent, whose handlers
 * read the current state, go on only for a PracticeAssetState, derive a new state through the
 * transformer and emit it. Video playback goes through the freemium use case, whose callbacks
 * update the player state or ask for sign-in or a subscription. Most handlers read initParams
 * directly, so they must run only after it has been set.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.addons.Resources
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.NonAuthEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.PracticeEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.managers.subscription.FreemiumSubscriptionManager
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelAssetsStatsDtoToAssetsViewsPojoMapper
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetsStatsDto
import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.Activation
import com.melvivik.sdk.channels.base.models.channels.pojo.ActivationType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelMultipleChoiceAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelPracticeAssetLauncherParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams
import com.melvivik.sdk.channels.base.network.Resource
import com.melvivik.sdk.channels.base.repositories.channels.AssetCountViewingRepository
import com.melvivik.sdk.channels.base.repositories.channels.ChannelProgressRepository
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.base.repositories.usecases.LoadMSQTextualSolutionUseCase
import com.melvivik.sdk.channels.main.ChannelsSdkEventDispatcher
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.analytics.completion.AssetCompletionAnalyticsParams
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelPracticeAssetScreenAnalyticsMediator
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent
import com.melvivik.sdk.channels.main.features.asset.common.compose.MultipleChoiceCardIntent
import com.melvivik.sdk.channels.main.features.asset.freemium.compose.FreemiumVideoPlayerWrapperState
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState
import com.melvivik.sdk.channels.main.features.asset.video.internal.ChannelVideoAssetPlayerFactory
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.PlaybackSecondHasChanged
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumAsMediatorUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorAnalyticsValuesContainer
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.OpenMyAccountEventSender
import com.melvivik.sdk.channels.main.features.channel.common.internal.OpenSubscriptionUrlEventSender
import com.melvivik.sdk.channels.main.features.channel.voting.AssetVotingUseCase
import com.melvivik.sdk.channels.main.features.channel.voting.VoteAssetInputIntent
import com.melvivik.sdk.channels.main.features.comments.viewmodel.CommentsViewModel
import com.melvivik.sdk.channels.main.features.completion.CompletionAction
import com.melvivik.sdk.channels.main.features.completion.CompletionInteractor
import com.melvivik.sdk.channels.main.helpers.ImageRetrieverHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * Also a DefaultLifecycleObserver: it must be added to a lifecycle, or onCreate never runs
 * initPracticeScreen and the state stays Loading. The internal members are passed, together with
 * this instance, to the helper calls used below.
 */
internal class ExamPrepPracticeAssetViewModel(
    val videoAssetPlayerFactory: ChannelVideoAssetPlayerFactory,
    val commentsViewModel: CommentsViewModel,
    internal val repository: PearsonChannelsRepository,
    internal val assetCountViewingRepository: AssetCountViewingRepository,
    private val subscriptionManager: FreemiumSubscriptionManager,
    private val freemiumUseCase: FreemiumAsMediatorUseCase,
    private val votingUseCase: AssetVotingUseCase,
    private val completionInteractor: CompletionInteractor,
    internal val openSubscriptionUrlEventSender: OpenSubscriptionUrlEventSender,
    private val openMyAccountEventSender: OpenMyAccountEventSender,
    internal val analyticsMediator: ChannelPracticeAssetScreenAnalyticsMediator,
    internal val isUserAnonymous: IsUserAnonymousUseCase,
    private val sdkEventDispatcher: ChannelsSdkEventDispatcher,
    private val resources: Resources,
    internal val channelProgressRepository: ChannelProgressRepository,
    internal val loadMSQTextualSolutionUseCase: LoadMSQTextualSolutionUseCase,
    internal val imageRetrieverHelper: ImageRetrieverHelper
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * Assigned only in initPracticeScreen, and only when the repository holds launcher params. Any
     * handler that reads it before that, or after the params were missing, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var initParams: ChannelPracticeAssetLauncherParams

    /**
     * Ignores every exception it receives. It is attached only to the stats collection in
     * getAssetStats, so a failure there is dropped instead of going to the default handler.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, _ -> }

    /**
     * Stays Loading until initPracticeScreen emits the first practice state. While it is Loading,
     * nearly every handler returns at its state check and does nothing.
     */
    internal val _state: MutableStateFlow<ExamPrepPracticeAssetState> =
        MutableStateFlow(ExamPrepPracticeAssetState.Loading)
    val state: StateFlow<ExamPrepPracticeAssetState> = _state.asStateFlow()

    /**
     * Has no replay and no buffer, so emit suspends until every current collector has taken the
     * event, and an event emitted with no collector is lost.
     */
    internal val _oneTimerEvents: MutableSharedFlow<ExamPrepPracticeAssetEvents> =
        MutableSharedFlow()
    val oneTimerEvents: SharedFlow<ExamPrepPracticeAssetEvents> = _oneTimerEvents.asSharedFlow()

    /**
     * Keyed by channel id, not by asset id. It holds the last playback second seen, so that a
     * repeated report of the same second does not mark the asset as viewed again.
     */
    private val lastPlaybackPositions: MutableMap<String, Float> = mutableMapOf()

    /**
     * Starts with four empty maps so the UI has a value before any stats arrive. emitAssetsStats
     * replaces the whole value with each new mapping.
     */
    private val _assetsViewState: MutableStateFlow<ChannelAssetsViewsPojo> =
        MutableStateFlow(ChannelAssetsViewsPojo(emptyMap(), emptyMap(), emptyMap(), emptyMap()))
    val assetsViewState: StateFlow<ChannelAssetsViewsPojo> = _assetsViewState.asStateFlow()

    /**
     * Read-only view of the interactor's state, keyed by asset id. It supplies the stored answer
     * for the first state and the completion data for previous and next navigation.
     */
    val assetsCompletionState: StateFlow<Map<String, CompletionAssetInfoDto>> =
        completionInteractor.assetsInfoState

    /**
     * Some completion paths send their analytics params through this flow instead of calling the
     * interactor directly. The collector started in init then drops a value equal to the one
     * before it.
     */
    private val completionAnalyticsParams =
        MutableSharedFlow<AssetCompletionAnalyticsParams>()

    internal var lastMeaningfulAssetId: String? = null

    internal val textSolutions: MutableMap<String, String> = mutableMapOf()


    init {
        // Freemium decisions come back through these callbacks: allowed playback marks the card's
        // player ACTIVE and refused playback marks it REFUSED, while the other callbacks open the
        // sign-in or paywall flows.
        freemiumUseCase.initUseCase(
            playVideo = { updateFreemiumPlaybackState(it, FreemiumVideoPlayerWrapperState.ACTIVE) },
            refusePlayVideo = { updateFreemiumPlaybackState(it, FreemiumVideoPlayerWrapperState.REFUSED) },
            requestToSignIn = { requestToSignIn() },
            requestToBuySubscription = { requestToBuySubscription() },
            notifyAboutPausedSubscription = { sendOpenSubscriptionUrl() },
            scope = viewModelScope
        )
        // The collector starts when the view model is built, so it exists before any handler
        // emits. distinctUntilChanged means that sending the same params twice in a row reaches
        // passAnalyticsParams only once.
        completionAnalyticsParams
            .distinctUntilChanged()
            .onEach { param ->
                completionInteractor.passAnalyticsParams(param)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Anonymous users get the sign-in request instead. Signed-in users first have analytics params
     * sent, then the asset is marked complete. The params always describe initParams.chosenAsset,
     * while the completion targets intent.assetId.
     */
    private fun changeAssetCompletion(
        intent: ExamPrepPracticeAssetScreenIntent.CompletionAssetIntent.CompleteAssetIntent
    ) {
        // The state is read inside the coroutine, so the check uses the state current when the
        // coroutine runs, not when the intent arrived.
        viewModelScope.launch {
            val state = _state.value
            if (state !is ExamPrepPracticeAssetState.PracticeAssetState) return@launch

            if (isUserAnonymous.invoke()) {
                requestToSignIn()
            } else {
                completionAnalyticsParams.emit(
                    AssetCompletionAnalyticsParams(
                        channelTopicTitle = initParams.topicTitle,
                        assetType = CommonEventAssetType.getAssetTypeByAsset(initParams.chosenAsset),
                        asset = initParams.chosenAsset,
                        channelType = initParams.activeChannelType,
                        locationInApp = VideoEventLocationInApp.STUDY_ASSET,
                        section = initParams.contentSource,
                        chapter = initParams.chapter
                    )
                )

                completionInteractor.setCompleted(intent.assetId, CompletionAction.MARKED)
            }
        }
    }

    /**
     * Launches the suspending overload that takes this view model.
     */
    private fun countAssetViewing(state: ExamPrepPracticeAssetState.PracticeAssetState) {
        viewModelScope.launch {
            countAssetViewing(state, this@ExamPrepPracticeAssetViewModel)
        }
    }

    /**
     * Rebuilds the state with the full-screen flag false, carrying over the playback position and
     * continue flag from the intent.
     */
    private fun dispatchExitFullScreenIntent(
        intent: ExamPrepPracticeAssetScreenIntent.VideoInFullScreenIntent.ExitingFullScreenIntent
    ) {
        val state = _state.value
        if (state !is ExamPrepPracticeAssetState.PracticeAssetState) return

        val newState = ExamPrepPracticeAssetStateTransformer.getFullScreenPracticeAssetState(
            state,
            intent.continuePlayback,
            intent.playbackPosition,
            false
        )
        viewModelScope.launch {
            _state.emit(newState)
        }
    }

    /**
     * Acts only on multiple-choice states that have a current asset. Simple-question states ignore
     * card intents.
     */
    private fun dispatchMultipleChoiceCardIntent(
        intent: MultipleChoiceCardIntent
    ) {
        val state = _state.value
        if (state !is ExamPrepPracticeAssetState.PracticeAssetState.MultipleChoiceAssetState) return

        val actualAsset = state.practiceAsset ?: return
        viewModelScope.launch {
            dispatchMultipleChoiceCardIntent(state, intent, this@ExamPrepPracticeAssetViewModel, actualAsset)
        }
    }

    /**
     * Sends the previous or next click event, then asks the transformer for the target state using
     * the current completion data. When the transformer returns null, nothing more happens, though
     * the click event has already been sent.
     */
    private fun dispatchPracticeNavigationIntent(
        intent: ExamPrepPracticeAssetScreenIntent.NavigationAtPracticeScreenIntent
    ) {
        val state = _state.value
        if (state !is ExamPrepPracticeAssetState.PracticeAssetState) return

        val assetsCompletionState = assetsCompletionState.value
        val actualAsset = state.practiceAsset ?: return

        val targetState = if (intent is ExamPrepPracticeAssetScreenIntent.NavigationAtPracticeScreenIntent.NavigateToPrevPractice) {
            analyticsMediator.previousPracticeNavigationEvent(actualAsset)

            ExamPrepPracticeAssetStateTransformer.getPreviousPracticeState(
                currentState = state,
                assetsCompletionState = assetsCompletionState
            )
        } else {
            analyticsMediator.nextPracticeNavigationEvent(actualAsset)
            ExamPrepPracticeAssetStateTransformer.getNextPracticeState(
                currentState = state,
                assetsCompletionState = assetsCompletionState
            )
        }

        // The viewing count and the reset of the captured video id happen before the new state is
        // emitted.
        if (targetState != null) {
            countAssetViewing(targetState)
            analyticsMediator.resetCapturedVideoAssetId()
            viewModelScope.launch {
                // Must come before sendPracticeEventAnalytics, which reads state.value and would
                // otherwise report the asset being left.
                _state.emit(targetState)
                sendPracticeEventAnalytics(PracticeEventLocationInApp.STUDY_ASSET)
                // These params go to the interactor directly, not through the distinct flow, and
                // they leave the chapter unset.
                targetState.practiceAsset?.let { targetN ->
                    completionInteractor.passAnalyticsParams(
                        AssetCompletionAnalyticsParams(
                            channelTopicTitle = initParams.topicTitle,
                            assetType = CommonEventAssetType.getAssetTypeByAsset(targetN),
                            asset = targetN,
                            channelType = initParams.activeChannelType,
                            locationInApp = VideoEventLocationInApp.STUDY_ASSET,
                            section = initParams.contentSource
                        )
                    )

                    // update solution because asset was switched
                    updateSolutionState(targetN)
                }
            }
        }
    }

    /**
     * Same as the exit handler, but with the full-screen flag true.
     */
    private fun dispatchRequestFullScreenIntent(
        intent: ExamPrepPracticeAssetScreenIntent.VideoInFullScreenIntent.RequestFullScreenIntent
    ) {
        val state = _state.value
        if (state !is ExamPrepPracticeAssetState.PracticeAssetState) return

        val newState = ExamPrepPracticeAssetStateTransformer.getFullScreenPracticeAssetState(
            state,
            intent.continuePlayback,
            intent.playbackPosition,
            true
        )
        viewModelScope.launch {
            _state.emit(newState)
        }
    }

    /**
     * Returns the launched Job. It is used both by the stats collection and by the voting use case
     * once a vote completes.
     */
    internal fun emitAssetsStats(stats: ChannelAssetsStatsDto) = viewModelScope.launch {
        val pojo = ChannelAssetsStatsDtoToAssetsViewsPojoMapper.map(stats)
        _assetsViewState.emit(pojo)
    }

    /**
     * Each call starts a new collection in viewModelScope. A local success and a remote success
     * both emit mapped stats, so a later remote value replaces a cached local one. Null data is
     * skipped, and errors are only logged.
     */
    private fun getAssetStats(
        channelId: String,
        chapterId: String,
        tocId: String,
        forceRemoteUpdate: Boolean
    ) {
        repository.getChannelAssetsStats(
            channelId,
            chapterId,
            tocId,
            forceRemoteUpdate
        ).onEach {
            // A loading resource leaves the screen state as it is.
            when (it) {
                is Resource.Loading -> {}
                is Resource.SuccessLocal -> it.data?.let { stats -> emitAssetsStats(stats) }
                is Resource.SuccessRemote -> it.data?.let { stats -> emitAssetsStats(stats) }
                is Resource.Error -> {
                    Log.d(
                        this@ExamPrepPracticeAssetViewModel.javaClass.name,
                        it.throwable?.message.toString()
                    )
                }
            }
        }.launchIn(viewModelScope + exceptionHandler)
    }

    /**
     * If the repository has no launcher params, this returns silently: the state stays Loading and
     * initParams is never set. Otherwise initParams is assigned first, because every later step in
     * this method reads it.
     */
    private fun initPracticeScreen() {
        val launcherParams = repository.practiceLauncherParams ?: return
        initParams = launcherParams

        analyticsMediator.initMediator(initParams)
        getAssetStats(initParams.channelId, initParams.chapter.id, initParams.tocId, false)
        // A failed vote makes the lambda return true and does nothing else here.
        votingUseCase.initUseCase(
            coroutineScope = viewModelScope,
            onVoteAssetComplete = { emitAssetsStats(it) },
            onVoteAssetFailed = { true }
        )

        // The completion interactor is set up with the GUIDED channel type whatever
        // activeChannelType holds. Its completion callback shows the snack bar.
        completionInteractor.setUpInteractor(
            coroutineScope = viewModelScope,
            channelId = initParams.channelId,
            channelFlow = ChannelType.GUIDED,
            onCompleteListener = { showCompletionSnackBar(it) }
        )

        completionInteractor.updateChapterAssetsInfo(
            tocId = initParams.tocId, chapterId = initParams.chapter.id
        )

        // Subscription data is fetched before the first state is built. If the factory returns
        // null, the coroutine ends and the screen stays Loading.
        viewModelScope.launch {
            subscriptionManager.fetchSubscriptionData()

            val initialState = ExamPrepPracticeAssetShownStateFactory.getDefaultState(
                channelId = initParams.channelId,
                chapterId = initParams.chapter.id,
                tocId = initParams.tocId,
                topicId = initParams.topic.id,
                channelTitle = initParams.channelTitle,
                topicTitle = initParams.topicTitle,
                asset = initParams.chosenAsset,
                assets = initParams.practiceAssetsAtBatch,
                selectedAnswer = assetsCompletionState.value[initParams.chosenAsset.id]?.answerId,
                activeChannelType = initParams.activeChannelType
            ) ?: return@launch

            // The viewing count is taken before the first state is emitted, and the solution is
            // loaded only after it is emitted.
            countAssetViewing(initialState)

            _state.emit(initialState)

            updateSolutionState(initParams.chosenAsset)
        }
    }

    /**
     * The freemium request always uses initParams.chosenAsset and the card from the intent. The
     * asset marked as viewed is the card's own asset, checked against the state read at the start.
     */
    private fun initVideoProcessing(
        intent: ExamPrepPracticeAssetScreenIntent.RequestVideoPlaybackIntent
    ) {
        val state = _state.value
        if (state !is ExamPrepPracticeAssetState.PracticeAssetState) return

        val assetIdToSwitch: String? = intent.cardState.practiceAsset?.id

        viewModelScope.launch {
            requestVideoPlayback(
                initParams.chosenAsset, initParams.channelId, initParams.contentSource,
                intent.cardState
            )
        }

        if (assetIdToSwitch != null) {
            markAssetAsViewed(assetIdToSwitch, state)
        }
    }

    /**
     * The viewed mark applies only when the given state's card shows a video solution. The check
     * uses the state passed in, not the latest one.
     */
    private fun markAssetAsViewed(
        assetId: String, currentState: ExamPrepPracticeAssetState.PracticeAssetState
    ) {
        viewModelScope.launch {
            // if possible to mark as viewed
            if (currentState.cardState.solutionState is PracticeSolutionState.Video) {
                markAssetAsViewed(currentState, this@ExamPrepPracticeAssetViewModel, assetId)
            }
        }
    }

    /**
     * The paywall callback opens the subscription URL. The popup event is emitted after the SDK
     * event, and both run in the same coroutine.
     */
    internal fun notifySubscriptionPaused() {
        viewModelScope.launch {
            sdkEventDispatcher.emit(
                ChannelsSdkEvent.RequestToOpenPausedSubscriptionPaywall(
                    context = ChannelsSdkEvent.PayWallContext(
                        channelName = initParams.channelTitle,
                        channelId = initParams.channelId
                    ),
                    callback = { sendOpenSubscriptionUrl() })
            )
            _oneTimerEvents.emit(ExamPrepPracticeAssetEvents.ShowFreemiumSubPausedPopupAtPracticeScreen)
        }
    }

    /**
     * Sends the close-button analytics for the current asset, then tells the UI to close the
     * popup. Without a current asset, neither happens.
     */
    internal fun onPopupClosed() {
        val state = state.value
        if (state !is ExamPrepPracticeAssetState.PracticeAssetState) return

        val actualAsset = state.practiceAsset ?: return
        analyticsMediator.clickedOnSubscriptionPopupCloseButton(actualAsset)
        viewModelScope.launch {
            _oneTimerEvents.emit(ExamPrepPracticeAssetEvents.ClosePopupAtPracticeScreen)
        }
    }

    /**
     * Once the authorization change is reported, subscription data, remote stats and chapter
     * completion info are refreshed, and playback is requested again for the current card. Only
     * after that is the SDK sign-in event sent.
     */
    internal fun onSignInButtonClicked(causingAsset: ChannelAsset) {
        analyticsMediator.userSignInClickedEvent(
            causingAsset, NonAuthEventLocationInApp.STUDY_ASSET
        )
        viewModelScope.launch {
            freemiumUseCase.onUserAuthorizationChanged()

            subscriptionManager.fetchSubscriptionData()
            getAssetStats(
                initParams.channelId, initParams.chapter.id, initParams.tocId,
                forceRemoteUpdate = true
            )
            completionInteractor.updateChapterAssetsInfo(
                tocId = initParams.tocId,
                chapterId = initParams.chapter.id
            )

            // The state is read again here because the suspending calls above may have let it
            // change.
            val state = _state.value
            if (state !is ExamPrepPracticeAssetState.PracticeAssetState) return@launch
            requestVideoPlayback(
                initParams.chosenAsset,
                initParams.channelId,
                initParams.contentSource,
                state.cardState
            )
            sdkEventDispatcher.emit(ChannelsSdkEvent.RequestToSignIn)
        }
    }

    /**
     * Same refresh sequence as onSignInButtonClicked; only the analytics event and the final SDK
     * event differ.
     */
    internal fun onSignUpButtonClicked(causingAsset: ChannelAsset) {
        analyticsMediator.userSignUpClickedEvent(
            causingAsset, NonAuthEventLocationInApp.STUDY_ASSET
        )
        viewModelScope.launch {
            freemiumUseCase.onUserAuthorizationChanged()

            subscriptionManager.fetchSubscriptionData()
            getAssetStats(
                initParams.channelId, initParams.chapter.id, initParams.tocId,
                forceRemoteUpdate = true
            )
            completionInteractor.updateChapterAssetsInfo(
                tocId = initParams.tocId,
                chapterId = initParams.chapter.id
            )

            val state = _state.value
            if (state !is ExamPrepPracticeAssetState.PracticeAssetState) return@launch
            requestVideoPlayback(
                initParams.chosenAsset,
                initParams.channelId,
                initParams.contentSource,
                state.cardState
            )
            sdkEventDispatcher.emit(ChannelsSdkEvent.RequestToSignUp)
        }
    }

    /**
     * Handles a playback tick. It finds the playing video, passes the tick to the freemium logic,
     * reports completion progress for signed-in users, and marks the asset as viewed when the
     * second has changed.
     */
    private fun onVideoPlaybackSecondHasChanged(
        intent: ExamPrepPracticeAssetScreenIntent.PracticeAssetScreenVideoPlaybackSecondHasChangedIntent
    ) {
        val state = _state.value
        if (state !is ExamPrepPracticeAssetState.PracticeAssetState) return

        // First looks for a video solution directly on the card.
        var assetPeeked = (state.cardState.solutionState as? PracticeSolutionState.Video)?.asset

        // for simple question if exists
        if (assetPeeked == null) {
            // Otherwise looks one level deeper, for a simple-question card held as the solution
            // state. If neither holds a video, the tick is ignored.
            assetPeeked = ((state.cardState.solutionState as? PracticeCardState.SimpleQuestionPracticeCardState)
                ?.solutionState as? PracticeSolutionState.Video)?.asset
        }
        if (assetPeeked == null) return

        // The tick is attributed to the screen's current asset when there is one, and to the video
        // asset otherwise.
        val actualAsset = state.practiceAsset ?: assetPeeked

        // Only basic video params carry a duration; any other params give null.
        val duration = when (val params = assetPeeked.params) {
            is ChannelVideoBasicAssetParams -> params.durationSec
            else -> null
        }
        val playbackSecondHasChanged = PlaybackSecondHasChanged(
            asset = actualAsset,
            channelId = state.channelId,
            channelContentSource = initParams.contentSource,
            newSecond = intent.newSecond,
            durationSec = duration
        )

        freemiumUseCase.invoke(
            ExamPrepOnVideoPlaybackFreemiumIntent(
                playbackSecondHasChanged,
                FreemiumInteractorAnalyticsValuesContainer(
                    channelFlowAnalyticLabel = initParams.activeChannelType.analyticValue(),
                    chapterTitle = initParams.chapterTitle,
                    topicTitle = initParams.topicTitle,
                    conceptTitle = initParams.conceptTitle,
                    locationInApp = VideoEventLocationInApp.STUDY_ASSET
                )
            )
        )

        // Anonymous users send no completion analytics or progress.
        viewModelScope.launch {
            if (isUserAnonymous.invoke()) return@launch

            completionAnalyticsParams.emit(
                AssetCompletionAnalyticsParams(
                    channelTopicTitle = initParams.topicTitle,
                    assetType = CommonEventAssetType.getAssetTypeByAsset(initParams.chosenAsset),
                    asset = initParams.chosenAsset,
                    channelType = initParams.activeChannelType,
                    locationInApp = VideoEventLocationInApp.STUDY_ASSET,
                    section = initParams.contentSource
                )
            )
            completionInteractor.onPlaybackSecondHasChanged(playbackSecondHasChanged)
        }

        // Example: if the last stored second for this channel is 12f, a tick at 12f is skipped,
        // while a tick at 13f stores 13f and marks the asset viewed. With no entry the default is
        // 0f, so a first tick at 0f marks nothing.
        val newPosition = playbackSecondHasChanged.newSecond
        val lastRegisteredPosition =
            lastPlaybackPositions[playbackSecondHasChanged.channelId] ?: 0f
        val peekedAssetId = playbackSecondHasChanged.asset.id

        viewModelScope.launch {
            if (newPosition != lastRegisteredPosition) {
                lastPlaybackPositions[playbackSecondHasChanged.channelId] = newPosition
                markAssetAsViewed(peekedAssetId, state)
            }
        }
    }

    /**
     * Anonymous users get the sign-in request instead. Otherwise the commentsId from the intent,
     * null included, is copied into either state variant, and the analytics event fires only for a
     * non-null id, with a null topic title sent as "".
     */
    private fun openComments(
        intent: ExamPrepPracticeAssetScreenIntent.OpenCommentsIntent
    ) {
        viewModelScope.launch {
            if (isUserAnonymous.invoke()) {
                requestToSignIn()
                return@launch
            }

            val state = _state.value
            if (state !is ExamPrepPracticeAssetState.PracticeAssetState) return@launch

            val newState = when (state) {
                is ExamPrepPracticeAssetState.PracticeAssetState.MultipleChoiceAssetState -> state.copy(
                    commentsId = intent.commentsId
                )
                is ExamPrepPracticeAssetState.PracticeAssetState.SimpleQuestionAssetState -> state.copy(
                    commentsId = intent.commentsId
                )
            }

            _state.emit(newState)
            if (intent.commentsId != null) {
                state.practiceAsset?.let { asset ->
                    analyticsMediator.openComments(state.topicTitle ?: "", asset)
                }
            }
        }
    }

    /**
     * Needs a current asset and sends its id with the channel id from initParams.
     */
    internal fun requestOpenMyAccount() {
        val state = _state.value
        if (state !is ExamPrepPracticeAssetState.PracticeAssetState) return

        val actualAsset = state.practiceAsset ?: return

        viewModelScope.launch {
            openMyAccountEventSender.sendOpenMyAccountEventAtExplore(
                initParams.channelId,
                actualAsset.id
            )
        }
    }

    /**
     * Sends the popup analytics, then the regular paywall request with a close handler bound to
     * this view model, then the popup event for the UI. Without a current asset, none of this
     * happens.
     */
    internal fun requestToBuySubscription() {
        val state = state.value
        if (state !is ExamPrepPracticeAssetState.PracticeAssetState) return

        val actualAsset = state.practiceAsset ?: return

        analyticsMediator.subscriptionPopupShownEvent(actualAsset)

        viewModelScope.launch {
            sdkEventDispatcher.emit(
                ChannelsSdkEvent.RequestToOpenRegularPaywall(
                    context = ChannelsSdkEvent.PayWallContext(
                        channelName = initParams.channelTitle,
                        channelId = initParams.channelId
                    ),
                    callback = ExamPrepRequestToBuySubscriptionCloseHandler(this@ExamPrepPracticeAssetViewModel))
            )
            _oneTimerEvents.emit(ExamPrepPracticeAssetEvents.ShowFreemiumPopupAtPracticeScreen)
        }
    }

    /**
     * The asset defaults to the current state's asset. When neither is available, the method
     * returns without analytics or events.
     */
    internal fun requestToSignIn(
        causingAsset: ChannelAsset? = null
    ) {
        val state = _state.value as? ExamPrepPracticeAssetState.PracticeAssetState

        val actualCausingAsset = causingAsset ?: (state?.practiceAsset) ?: return

        analyticsMediator.registrationPopupShownEvent(actualCausingAsset)

        viewModelScope.launch {
            _oneTimerEvents.emit(ExamPrepPracticeAssetEvents.ShowNotAuthorizedPopupAtPracticeScreen)
            // The reg wall callback runs the full sign-in refresh in onSignInButtonClicked for the
            // same asset.
            sdkEventDispatcher.emit(ChannelsSdkEvent.RequestToOpenRegWall(resources.getString(R.string.non_auth_dialog_explanation)) {
                onSignInButtonClicked(
                    actualCausingAsset
                )
            })
        }
    }

    /**
     * Only wraps the arguments into a freemium intent; this method changes no state itself.
     */
    internal fun requestVideoPlayback(
        asset: ChannelAsset,
        channelId: String,
        channelContentSource: ChannelContentSource,
        cardState: PracticeCardState
    ) {
        freemiumUseCase.invoke(
            ExamPrepRequestVideoPlaybackFreemiumIntent(asset, channelId, channelContentSource, cardState)
        )
    }

    /**
     * The analytics emit runs in a coroutine, while the answer reset and the card reset below run
     * at once, so they may happen before the emit finishes.
     */
    private fun resetAssetCompletion(
        intent: ExamPrepPracticeAssetScreenIntent.CompletionAssetIntent.ResetAssetIntent
    ){
        viewModelScope.launch {
            completionAnalyticsParams.emit(
                AssetCompletionAnalyticsParams(
                    channelTopicTitle = initParams.topicTitle,
                    assetType = CommonEventAssetType.getAssetTypeByAsset(initParams.chosenAsset),
                    asset = initParams.chosenAsset,
                    channelType = initParams.activeChannelType,
                    locationInApp = VideoEventLocationInApp.STUDY_ASSET,
                    section = initParams.contentSource
                )
            )
        }

        completionInteractor.resetAnswer(initParams.chapter, intent.assetId)
        dispatchMultipleChoiceCardIntent(MultipleChoiceCardIntent.OnButtonResetIntent)
    }

    /**
     * An empty answerId stands for the correct answer: with answers A and B where only B is
     * correct, "" selects B. If no answer is correct, the method returns before recording any
     * progress. Otherwise it records the answer and the channel progress, then adds a practice
     * activation and marks the asset viewed.
     */
    internal fun selectAnswer(
        assetId: String, answerId: String
    ) {
        val state = _state.value
        if (state !is ExamPrepPracticeAssetState.PracticeAssetState) return

        val asset = state.practiceAsset ?: return
        val actualAsset = (asset.params as? ChannelMultipleChoiceAssetParams) ?: return

        if (answerId.isEmpty()) {
            val correct = actualAsset.answers.find { it.correct }?.id ?: return
            completionInteractor.selectAnswer(initParams.activeChannelType, assetId, correct)
        } else {
            completionInteractor.selectAnswer(initParams.activeChannelType, assetId, answerId)
        }

        channelProgressRepository.addChannelProgress(state.channelId)
        viewModelScope.launch {

            channelProgressRepository.addMeaningfulActivation(
                Activation(
                    channelId = state.channelId,
                    assetId = assetId,
                    channelThumbnail = if (initParams.isAiGen) initParams.channelHeroUrl
                    else imageRetrieverHelper.getGridImageUrl(initParams.channelId),
                    channelName = state.channelTitle,
                    practiceTopicName = state.topicTitle,
                    practiceTopicDescription = actualAsset.question.text,
                    totalNumberOfTopics = state.totalAssetNumber,
                    indexOfSelectedTopic = state.currentAssetDisplayableNumber,
                    channelFlowType = state.activeChannelType,
                    activationType = ActivationType.PRACTICE,
                    topicId = state.topicId,
                    chapterId = initParams.chapter.id,
                    isAiGen = initParams.isAiGen
                )
            )
        }

        markAssetAsViewed(assetId, state)
    }

    /**
     * Sends the upgrade-button analytics, then runs the coroutine with the state read here.
     * Without a current asset, nothing happens.
     */
    internal fun sendOpenSubscriptionUrl() {
        val state = state.value
        if (state !is ExamPrepPracticeAssetState.PracticeAssetState) return

        val actualAsset = state.practiceAsset ?: return

        analyticsMediator.clickedOnSubscriptionPopupUpgradeButton(actualAsset)
        viewModelScope.launch {
            ExamPrepSendOpenSubscriptionUrlCoroutine(state, this@ExamPrepPracticeAssetViewModel).invokeSuspend()
        }
    }

    /**
     * Reads the latest state, so it reports whichever asset is shown when it is called.
     */
    internal fun sendPracticeEventAnalytics(
        locationInApp: PracticeEventLocationInApp
    ) {
        val state = state.value
        if (state !is ExamPrepPracticeAssetState.PracticeAssetState) return

        val actualAsset = state.practiceAsset ?: return

        analyticsMediator.mcqPracticeClickedEvent(actualAsset, locationInApp)
    }

    /**
     * Has no state check, so it emits even while the screen is Loading.
     */
    internal fun sendScrollToTopEvent() {
        viewModelScope.launch {
            _oneTimerEvents.emit(ExamPrepPracticeAssetEvents.ScrollToTop)
        }
    }

    /**
     * Called from the completion interactor's callback set up in initPracticeScreen.
     */
    internal fun showCompletionSnackBar(isCompleted: Boolean) {
        viewModelScope.launch {
            ExamPrepShowCompletionSnackBarCoroutine(isCompleted, this@ExamPrepPracticeAssetViewModel).invokeSuspend()
        }
    }

    /**
     * A null card state means the current card. The card passed in must match the state's variant,
     * because a mismatched one makes the cast throw ClassCastException.
     */
    private fun updateFreemiumPlaybackState(
        cardState: PracticeCardState?, freemiumState: FreemiumVideoPlayerWrapperState
    ) {
        val state = _state.value
        if (state !is ExamPrepPracticeAssetState.PracticeAssetState) return

        val actualCardState = cardState ?: state.cardState

        val newState = when(state){
            is ExamPrepPracticeAssetState.PracticeAssetState.MultipleChoiceAssetState ->
                state.copy(
                    freemiumPlayerState = freemiumState,
                    cardState = actualCardState as PracticeCardState.MultipleChoicePracticeCardState
                )
            is ExamPrepPracticeAssetState.PracticeAssetState.SimpleQuestionAssetState ->
                state.copy(
                    freemiumPlayerState = freemiumState,
                    cardState = actualCardState as PracticeCardState.SimpleQuestionPracticeCardState
                )
        }

        viewModelScope.launch {
            _state.emit(newState)
        }
    }

    /**
     * Returns the launched Job. Anonymous users get the sign-in request; otherwise the vote is
     * sent as -1 for a downvote or 1 for an upvote, with the ids taken from the current state, and
     * then the vote analytics are recorded.
     */
    private fun voteAsset(
        intent: ExamPrepPracticeAssetScreenIntent.VotePracticeAssetIntent
    ) = viewModelScope.launch {
        val state = _state.value

        if (state !is ExamPrepPracticeAssetState.PracticeAssetState) return@launch

        if (isUserAnonymous.invoke()) {
            requestToSignIn()
        } else {
            val decision = when (intent) {
                is ExamPrepPracticeAssetScreenIntent.VotePracticeAssetIntent.DownvotePracticeAssetIntent -> -1
                is ExamPrepPracticeAssetScreenIntent.VotePracticeAssetIntent.UpvotePracticeAssetIntent -> 1
            }

            votingUseCase.invoke(
                VoteAssetInputIntent(
                    state.channelId,
                    state.chapterId,
                    state.tocId,
                    intent.assetId,
                    decision
                )
            )
            analyticsMediator.userVotedAsset(intent.userRank, decision)
        }
    }

    /**
     * Sends the video playing event only when the current card shows a video solution that has an
     * asset.
     */
    fun initAnalyticsWithPlayerState() {
        val state = state.value
        if (state !is ExamPrepPracticeAssetState.PracticeAssetState) return

        val solution = state.cardState.solutionState as? PracticeSolutionState.Video ?: return
        val asset = solution.asset ?: return

        analyticsMediator.videoPlayingEvent(asset)
    }

    /**
     * Routes each intent to its handler. Intents without a branch here fall into else and are
     * ignored.
     */
    fun dispatchIntent(intent: ExamPrepPracticeAssetScreenIntent) {
        when (intent) {
            is ExamPrepPracticeAssetScreenIntent.RequestVideoPlaybackIntent -> initVideoProcessing(
                intent
            )

            is ExamPrepPracticeAssetScreenIntent.VotePracticeAssetIntent -> voteAsset(intent)
            // this intent is for generic intent, which will be wrapped within card intent
            is ExamPrepPracticeAssetScreenIntent.PracticeAssetScreenMultipleChoiceCardIntent ->
                dispatchMultipleChoiceCardIntent(
                    intent.wrappedIntent
                )

            is ExamPrepPracticeAssetScreenIntent.NavigationAtPracticeScreenIntent ->
                dispatchPracticeNavigationIntent(
                    intent
                )

            is ExamPrepPracticeAssetScreenIntent.PracticeAssetScreenVideoPlaybackSecondHasChangedIntent -> onVideoPlaybackSecondHasChanged(
                intent
            )

            // Completions
            is ExamPrepPracticeAssetScreenIntent.CompletionAssetIntent.ResetAssetIntent -> resetAssetCompletion(intent)
            is ExamPrepPracticeAssetScreenIntent.CompletionAssetIntent.CompleteAssetIntent -> changeAssetCompletion(
                intent
            )

            is ExamPrepPracticeAssetScreenIntent.OpenCommentsIntent -> {
                openComments(intent)
            }

            is ExamPrepPracticeAssetScreenIntent.VideoInFullScreenIntent.RequestFullScreenIntent -> {
                dispatchRequestFullScreenIntent(intent)
            }

            is ExamPrepPracticeAssetScreenIntent.VideoInFullScreenIntent.ExitingFullScreenIntent -> {
                dispatchExitFullScreenIntent(intent)
            }

            else -> {}
        }
    }

    /**
     * Loads the launch params and builds the first state; see initPracticeScreen.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        initPracticeScreen()
    }

    /**
     * Clears the captured video id so that a later screen starts without it.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)

        analyticsMediator.resetCapturedVideoAssetId()
    }

    /**
     * Refetches subscription data every time the owner starts, not only the first time.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        viewModelScope.launch {
            subscriptionManager.fetchSubscriptionData()
        }
    }
}
