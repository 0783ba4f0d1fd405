/*
 * Backs the practice-asset screen, showing multiple-choice and simple-question cards with an
 * optional video solution. On lifecycle onCreate it reads launcher params from the repository and
 * builds the first shown state. It wires voting, completion and freemium use cases whose callbacks
 * feed back into the state. UI input arrives through dispatchIntent, each handler replaces _state
 * with a copied shown state. Popups travel through _oneTimerEvents, and SDK-level requests go out
 * as ChannelsSdkEvent values. initParams, _state, lastMeaningfulAssetId and the completion state
 * are shared by every handler, and nearly all of them do nothing until a PracticeAssetShownState
 * is present.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.internal

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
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
import com.melvivik.sdk.channels.base.models.channels.pojo.Activation
import com.melvivik.sdk.channels.base.models.channels.pojo.ActivationType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelMultipleChoiceAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelPracticeAssetLauncherParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelSimpleQuestionsAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.RelatedAssetType
import com.melvivik.sdk.channels.base.repositories.channels.AssetCountViewingRepository
import com.melvivik.sdk.channels.base.repositories.channels.ChannelProgressRepository
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.base.repositories.usecases.LoadMSQTextualSolutionUseCase
import com.melvivik.sdk.channels.main.ChannelsSdkEventDispatcher
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.analytics.completion.AssetCompletionAnalyticsParams
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelPracticeAssetScreenAnalyticsMediator
import com.melvivik.sdk.channels.main.common.viewmodels.BaseStateViewModel
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent
import com.melvivik.sdk.channels.main.features.asset.common.compose.MultipleChoiceCardIntent
import com.melvivik.sdk.channels.main.features.asset.examprep.PracticeSolutionState
import com.melvivik.sdk.channels.main.features.asset.freemium.compose.FreemiumVideoPlayerWrapperState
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

/**
 * Serves as both the screen's state holder and a lifecycle observer: initialisation is driven by
 * onCreate, not by construction, so the screen must register it as an observer for anything beyond
 * the freemium and analytics wiring in init to happen.
 */
@Suppress("EXPERIMENTAL_API_USAGE")
internal class ChannelPracticeAssetViewModel(
    val videoAssetPlayerFactory: ChannelVideoAssetPlayerFactory,
    val commentsViewModel: CommentsViewModel,
    internal val repository: PearsonChannelsRepository,
    internal val assetCountViewingRepository: AssetCountViewingRepository,
    private val subscriptionManager: FreemiumSubscriptionManager,
    private val freemiumUseCase: FreemiumAsMediatorUseCase,
    private val votingUseCase: AssetVotingUseCase,
    private val completionInteractor: CompletionInteractor,
    private val openSubscriptionUrlEventSender: OpenSubscriptionUrlEventSender,
    private val openMyAccountEventSender: OpenMyAccountEventSender,
    internal val analyticsMediator: ChannelPracticeAssetScreenAnalyticsMediator,
    internal val isUserAnonymous: IsUserAnonymousUseCase,
    private val sdkEventDispatcher: ChannelsSdkEventDispatcher,
    private val resources: Resources,
    private val imageRetrieverHelper: ImageRetrieverHelper,
    private val channelProgressRepository: ChannelProgressRepository,
    internal val loadMSQTextualSolutionUseCase: LoadMSQTextualSolutionUseCase,
) : BaseStateViewModel<ChannelPracticeAssetState>(), DefaultLifecycleObserver {

    /**
     * Assigned only in initPracticeScreen, and only when the repository holds launcher params;
     * every handler that reads it relies on onCreate having run first, since reading an unassigned
     * lateinit property throws.
     */
    internal lateinit var initParams: ChannelPracticeAssetLauncherParams
    /**
     * Id of the asset for which playback last recorded a meaningful activation; it keeps repeated
     * playback-second ticks on the same asset from recording the activation again.
     */
    private var lastMeaningfulAssetId: String? = null

    /**
     * Starts as Loading and becomes a PracticeAssetShownState only when
     * PracticeAssetShownStateFactory returns a state in initPracticeScreen; while it is still
     * Loading, the handlers that cast to the shown state return without effect.
     */
    public override val _state = MutableStateFlow<ChannelPracticeAssetState>(ChannelPracticeAssetState.Loading)

    /**
     * Holds four empty maps until stats from getAssetStats are mapped and emitted through
     * emitAssetsStats.
     */
    private val _assetsViewState = MutableStateFlow(
        ChannelAssetsViewsPojo(emptyMap(), emptyMap(), emptyMap(), emptyMap())
    )
    val assetsViewState: StateFlow<ChannelAssetsViewsPojo> = _assetsViewState.asStateFlow()

    /**
     * Completion info from the interactor, looked up by asset id for the completed flag and the
     * selected answerId.
     */
    val assetsCompletionState = completionInteractor.assetsInfoState

    /**
     * A MutableSharedFlow with no replay, so a popup or snackbar event emitted while nothing
     * collects oneTimerEvents is not delivered later.
     */
    internal val _oneTimerEvents = MutableSharedFlow<ChannelPracticeAssetScreenOneTimerEvent>()
    val oneTimerEvents: SharedFlow<ChannelPracticeAssetScreenOneTimerEvent> = _oneTimerEvents.asSharedFlow()
    /**
     * Feeds the interactor through the distinctUntilChanged pipeline set up in init, so emitting
     * parameters equal to the previous ones does not reach passAnalyticsParams a second time.
     */
    private val completionAnalyticsParams = MutableSharedFlow<AssetCompletionAnalyticsParams>()

    internal val textSolutions = mutableMapOf<String, String>()
    /**
     * Looked up by channel id rather than asset id; a missing entry counts as position 0f in the
     * 30-second check.
     */
    private val lastPlaybackPositions = mutableMapOf<String, Float>()

    /**
     * The first two lambdas flip the shown card's freemium player state to ACTIVE or REFUSED; the
     * rest route paywall, paused-subscription and sign-in requests back into this view model, all
     * run in viewModelScope.
     */
    init {
        freemiumUseCase.initUseCase(
            { updateFreemiumPlaybackState(it, FreemiumVideoPlayerWrapperState.ACTIVE) },
            { updateFreemiumPlaybackState(it, FreemiumVideoPlayerWrapperState.REFUSED) },
            ::requestToBuySubscription,
            ::notifySubscriptionPaused,
            ::requestToSignIn,
            viewModelScope
        )
        // Runs for the whole life of viewModelScope; equal consecutive parameter objects are
        // collapsed, so repeated completion taps on one asset pass the analytics context once.
        completionAnalyticsParams
            .distinctUntilChanged()
            .onEach { completionInteractor.passAnalyticsParams(it) }
            .launchIn(viewModelScope)
    }

    /**
     * Logs a click event only for PRACTICE and VIDEO; other types are recorded silently. The new
     * params are written only to the repository, leaving this view model's initParams and state
     * untouched, so they matter wherever practiceLauncherParams is read next, such as
     * initPracticeScreen.
     */
    fun onRelatedAssetClicked(asset: ChannelAsset, relatedAssetType: RelatedAssetType) {
        when (relatedAssetType) {
            RelatedAssetType.PRACTICE -> analyticsMediator.relatedPracticeClickedEvent(asset)
            RelatedAssetType.VIDEO -> analyticsMediator.relatedVideoClickedEvent(asset)
            else -> {}
        }
        val launcherPramsContainer = repository.practiceLauncherParams
        // A null container stays null, because the safe call skips the copy.
        val launcherParams = launcherPramsContainer?.copy(chosenAsset = asset, relatedAssetType = relatedAssetType)
        repository.practiceLauncherParams = launcherParams
    }

    /**
     * Converts the DTO with the shared mapper and replaces the whole views state rather than
     * merging into it.
     */
    internal fun emitAssetsStats(stats: ChannelAssetsStatsDto) = viewModelScope.launch {
        _assetsViewState.emit(ChannelAssetsStatsDtoToAssetsViewsPojoMapper.map(stats))
    }

    /**
     * Passed false from initPracticeScreen and true after sign-in or sign-up, so stats are
     * refetched remotely once the user's identity changes. Separate handlers receive fresh data,
     * cached data and errors.
     */
    private fun getAssetStats(channelId: String, chapterId: String, tocId: String, forceRemoteUpdate: Boolean) {
        doBackground(
            work = repository.getChannelAssetsStats(channelId, chapterId, tocId, forceRemoteUpdate),
            onDataSuccess = GetAssetStatsEmitAssetsStatsFirst(this),
            onCacheSuccess = GetAssetStatsEmitAssetsStatsSecond(this),
            onError = GetAssetStatsErrorHandler()
        )
    }

    /**
     * Returns early when the repository has no launcher params, leaving the screen in Loading with
     * no use case set up. The analytics mediator, stats, voting, completion and chapter info are
     * prepared synchronously; the shown state is built in a coroutine after the subscription
     * fetch.
     */
    private fun initPracticeScreen() {
        val launcherParams = repository.practiceLauncherParams ?: return
        initParams = launcherParams
        analyticsMediator.initMediator(initParams)
        getAssetStats(initParams.channelId, initParams.chapter.id, initParams.tocId, false)
        // A failed vote shows the failure snackbar.
        // right now we do not have batch assets, so we do not have to pass the updated info to the download repo
        votingUseCase.initUseCase(viewModelScope, InitPracticeScreenEmitStats(this), InitPracticeScreenErrorHandler)
        completionInteractor.setUpInteractor(
            viewModelScope, initParams.channelId, ChannelType.EXPLORE, InitPracticeScreenCompletionSnackBar(this)
        )
        // Asks the interactor to refresh completion info for the chapter; the selectedAnswer below
        // reads whatever completion state holds when the coroutine reaches that line.
        completionInteractor.updateChapterAssetsInfo(initParams.tocId, initParams.chapter.id)
        viewModelScope.launch {
            // Suspends until subscription data is fetched, so the initial state is only built
            // afterwards.
            subscriptionManager.fetchSubscriptionData()
            // If the factory returns null the launch ends here: the state stays Loading and no
            // viewing is counted.
            val initState = PracticeAssetShownStateFactory.getDefaultState(
                channelId = initParams.channelId,
                chapterId = initParams.chapter.id,
                topicId = initParams.topic.id,
                tocId = initParams.tocId,
                channelTitle = initParams.channelTitle,
                topicTitle = initParams.topicTitle,
                asset = initParams.chosenAsset,
                assets = initParams.practiceAssetsAtBatch,
                relatedVideos = initParams.relatedVideos,
                selectedAnswer = assetsCompletionState.value[initParams.chosenAsset.id]?.answerId,
                activeChannelType = initParams.activeChannelType,
            ) ?: return@launch
            // Viewing is counted before the state is emitted, and updateSolutionState runs only
            // after the shown state is in _state.
            countAssetViewing(initState)
            _state.emit(initState)
            updateSolutionState(initParams.chosenAsset)
        }
    }

    /**
     * Does nothing unless a shown state is present. The video action runs in its own coroutine
     * while the card's practice asset, if it has an id, is marked viewed against the state
     * captured before that action runs.
     */
    private fun initVideoProcessing(intent: ChannelPracticeAssetScreenIntent.RequestVideoPlaybackIntent) {
        val currenState = _state.value as? ChannelPracticeAssetState.PracticeAssetShownState ?: return

        viewModelScope.launch {
            InitVideoProcessingAction(intent, this@ChannelPracticeAssetViewModel).invoke(this)
        }
        intent.cardState.practiceAsset?.id?.let { markAssetAsViewed(it, currenState) }
    }

    /**
     * The call inside the coroutine takes the state first and the id second, so it resolves to the
     * other markAssetAsViewed overload rather than recursing.
     */
    private fun markAssetAsViewed(assetId: String, currentState: ChannelPracticeAssetState.PracticeAssetShownState) {
        viewModelScope.launch {
            markAssetAsViewed(currentState, assetId)
        }
    }

    /**
     * A null cardState keeps the current card. The card must be the subtype matching the shown
     * state (multiple-choice with multiple-choice, simple-question with simple-question), because
     * each branch casts it. Called through the ACTIVE and REFUSED callbacks registered with the
     * freemium use case.
     */
    private fun updateFreemiumPlaybackState(
        cardState: PracticeCardState?,
        freemiumState: FreemiumVideoPlayerWrapperState
    ) {
        val currentState = _state.value as? ChannelPracticeAssetState.PracticeAssetShownState ?: return
        val requiredCardState = cardState ?: currentState.cardState
        val updatedCurrentState = when (currentState) {
            is ChannelPracticeAssetState.PracticeAssetShownState.MultipleChoiceAssetShownState ->
                currentState.copy(
                    cardState = requiredCardState as PracticeCardState.MultipleChoicePracticeCardState,
                    freemiumPlayerState = freemiumState
                )

            is ChannelPracticeAssetState.PracticeAssetShownState.SimpleQuestionAssetShownState ->
                currentState.copy(
                    cardState = requiredCardState as PracticeCardState.SimpleQuestionPracticeCardState,
                    freemiumPlayerState = freemiumState,
                )
        }

        viewModelScope.launch { _state.emit(updatedCurrentState) }
    }

    /**
     * Order matters: a non-shown state ends it, anonymous users get the sign-in flow instead of a
     * change, and analytics parameters are emitted before the completion toggle so the interactor
     * has them.
     */
    private fun changeAssetCompletion(intent: ChannelPracticeAssetScreenIntent.CompletionAssetIntent.CompleteAssetIntent) {
        viewModelScope.launch {
            currentState.let {
                // no point to perform the following block if we are not on a practice question page
                if (it !is ChannelPracticeAssetState.PracticeAssetShownState) return@launch

                // if we are anonymous user we ask for registration
                if (isUserAnonymous()) {
                    requestToSignIn()
                    return@launch
                }

                // otherwise we check choosing method based on completion state and channel
                completionAnalyticsParams.emit(
                    AssetCompletionAnalyticsParams(
                        channelTopicTitle = initParams.topicTitle,
                        assetType = CommonEventAssetType.Companion.getAssetTypeByAsset(initParams.chosenAsset),
                        asset = initParams.chosenAsset,
                        channelType = initParams.activeChannelType,
                        locationInApp = VideoEventLocationInApp.STUDY_ASSET,
                        section = initParams.contentSource
                    )
                )

                // A missing completion entry counts as not completed. In a PRACTICE channel a
                // completed asset is reset; any other case, including a completed asset in another
                // channel type, is marked completed again with MARKED.
                val completed = assetsCompletionState.value[intent.assetId]?.completed ?: false
                if (initParams.activeChannelType == ChannelType.PRACTICE && completed) {
                    completionInteractor.resetAnswer(initParams.chapter, intent.assetId)
                } else {
                    completionInteractor.setCompleted(intent.assetId, CompletionAction.MARKED)
                }
            }
        }
    }

    /**
     * Delegates to CountAssetViewingAction in a new coroutine, so the caller does not wait for the
     * count.
     */
    private fun countAssetViewing(state: ChannelPracticeAssetState.PracticeAssetShownState) {
        viewModelScope.launch {
            CountAssetViewingAction(state, this@ChannelPracticeAssetViewModel).invoke(this)
        }
    }

    /**
     * Anonymous users are sent to sign-in and the state is untouched. Otherwise commentsId is
     * copied into the shown state even when null. The comments analytics event fires only for a
     * non-null id and a present practice asset, with a null topic title sent as an empty string.
     */
    private fun openComments(intent: ChannelPracticeAssetScreenIntent.OpenCommentsIntent) {
        viewModelScope.launch {
            if (isUserAnonymous()) {
                requestToSignIn()
                return@launch
            }

            val currentState = _state.value as? ChannelPracticeAssetState.PracticeAssetShownState
                ?: return@launch

            val updatedState = when (currentState) {
                is ChannelPracticeAssetState.PracticeAssetShownState.MultipleChoiceAssetShownState ->
                    currentState.copy(commentsId = intent.commentsId)
                is ChannelPracticeAssetState.PracticeAssetShownState.SimpleQuestionAssetShownState ->
                    currentState.copy(commentsId = intent.commentsId)
            }

            _state.emit(updatedState)

            if (intent.commentsId != null) {
                currentState.practiceAsset?.let { asset ->
                    val topicTitle = currentState.topicTitle ?: ""
                    analyticsMediator.openComments(topicTitle, asset)
                }
            }
        }
    }

    /**
     * Only wraps the arguments into a freemium intent; whether playback is allowed is decided by
     * the use case, which answers through the ACTIVE or REFUSED callbacks registered in init.
     */
    internal fun requestVideoPlayback(
        asset: ChannelAsset,
        channelId: String,
        channelContentSource: ChannelContentSource,
        cardState: PracticeCardState
    ) {
        val freemiumIntent =
            RequestVideoPlaybackFreemiumIntent(asset, channelId, channelContentSource, cardState)
        freemiumUseCase.invoke(freemiumIntent)
    }

    /**
     * Registered as the reg-wall callback in requestToSignIn. After the freemium use case learns
     * of the auth change, subscription data, stats (forced remote) and chapter completion info are
     * refreshed. Playback is requested again for initParams.chosenAsset with the current card, and
     * only then is the SDK sign-in request emitted. Steps after the shown-state check are skipped
     * while Loading.
     */
    internal fun onSignInButtonClicked(causingAsset: ChannelAsset) {
        analyticsMediator.userSignInClickedEvent(causingAsset, NonAuthEventLocationInApp.STUDY_ASSET)
        viewModelScope.launch {
            freemiumUseCase.onUserAuthorizationChanged()
            subscriptionManager.fetchSubscriptionData()
            getAssetStats(initParams.channelId, initParams.chapter.id, initParams.tocId, true)
            completionInteractor.updateChapterAssetsInfo(initParams.tocId, initParams.chapter.id)
            val currentState = _state.value as? ChannelPracticeAssetState.PracticeAssetShownState
                ?: return@launch
            requestVideoPlayback(
                asset = initParams.chosenAsset,
                channelId = initParams.channelId,
                channelContentSource = initParams.contentSource,
                cardState = currentState.cardState
            )
            sdkEventDispatcher.emit(ChannelsSdkEvent.RequestToSignIn)
        }
    }

    /**
     * Follows the same refresh-then-replay sequence as onSignInButtonClicked; only the analytics
     * event and the final SDK event differ.
     */
    internal fun onSignUpButtonClicked(causingAsset: ChannelAsset) {
        analyticsMediator.userSignUpClickedEvent(causingAsset, NonAuthEventLocationInApp.STUDY_ASSET)
        viewModelScope.launch {
            freemiumUseCase.onUserAuthorizationChanged()
            subscriptionManager.fetchSubscriptionData()
            getAssetStats(initParams.channelId, initParams.chapter.id, initParams.tocId, true)
            completionInteractor.updateChapterAssetsInfo(initParams.tocId, initParams.chapter.id)
            val currentState = _state.value as? ChannelPracticeAssetState.PracticeAssetShownState
                ?: return@launch
            requestVideoPlayback(
                asset = initParams.chosenAsset,
                channelId = initParams.channelId,
                channelContentSource = initParams.contentSource,
                cardState = currentState.cardState
            )
            sdkEventDispatcher.emit(ChannelsSdkEvent.RequestToSignUp)
        }
    }

    private fun onVideoPlaybackSecondHasChanged(intent: ChannelPracticeAssetScreenIntent.PracticeAssetScreenVideoPlaybackSecondHasChangedIntent) {
        // Expects a shown state; unlike the other handlers this is a plain cast, so it throws
        // ClassCastException while the state is Loading.
        val currentState = _state.value as ChannelPracticeAssetState.PracticeAssetShownState
        // Only a video solution with an asset is tracked; the practice asset falls back to that
        // video asset when the state has none.
        val currentSolutionState = currentState.cardState.solutionState as? PracticeSolutionState.Video ?: return
        val currentAsset = currentSolutionState.asset ?: return
        val practiceAsset = currentState.practiceAsset ?: currentAsset

        // durationSec is filled only when the video asset's params are
        // ChannelVideoBasicAssetParams, and is null otherwise.
        val playbackSecondHasChanged = com.melvivik.sdk.channels.main.features.asset.video.internal.player.PlaybackSecondHasChanged(
            asset = practiceAsset,
            channelId = currentState.channelId,
            channelContentSource = initParams.contentSource,
            newSecond = intent.newSecond,
            durationSec = (currentAsset.params as? ChannelVideoBasicAssetParams)?.durationSec
        )

        // Every tick goes to the freemium use case, anonymous or not, so it can enforce the free
        // playback limit with this analytics context.
        val freemiumIntent = VideoPlaybackSecondFreemiumIntent(
            changed = playbackSecondHasChanged,
            container = FreemiumInteractorAnalyticsValuesContainer(
                channelFlowAnalyticLabel = initParams.activeChannelType.analyticValue(),
                chapterTitle = initParams.chapterTitle,
                topicTitle = initParams.topicTitle,
                conceptTitle = initParams.conceptTitle,
                locationInApp = VideoEventLocationInApp.STUDY_ASSET
            )
        )
        freemiumUseCase.invoke(freemiumIntent)

        // Completion tracking is skipped for anonymous users; for others the deduplicated
        // analytics params are emitted before the tick is forwarded to the interactor.
        viewModelScope.launch {
            if (isUserAnonymous()) {
                return@launch
            }
            completionAnalyticsParams.emit(
                AssetCompletionAnalyticsParams(
                    channelTopicTitle = initParams.topicTitle,
                    assetType = CommonEventAssetType.Companion.getAssetTypeByAsset(initParams.chosenAsset),
                    asset = initParams.chosenAsset,
                    channelType = initParams.activeChannelType,
                    locationInApp = VideoEventLocationInApp.STUDY_ASSET,
                    section = initParams.contentSource
                )
            )
            completionInteractor.onPlaybackSecondHasChanged(playbackSecondHasChanged)
        }

        val currentPosition = playbackSecondHasChanged.newSecond
        val previousPosition = lastPlaybackPositions[playbackSecondHasChanged.channelId] ?: 0f

        val playedAssetId = playbackSecondHasChanged.asset.id
        val isSimpleQuestionAsset = (currentState.practiceAsset?.type == ChannelAssetType.SIMPLE_QUESTIONS)

        // Records one activation per asset once playback is meaningful: at second 12 from a stored
        // 0 neither check passes, but at second 31 the first one does. Only simple-question
        // practice assets count, and repeat ticks on the same asset stop at the
        // lastMeaningfulAssetId check.
        if ((currentPosition >= 30f || currentPosition - previousPosition >= 30f) && isSimpleQuestionAsset && lastMeaningfulAssetId != playedAssetId) {
            val practiceParams = playbackSecondHasChanged.asset.params as? ChannelSimpleQuestionsAssetParams
            // Set synchronously before the launch, so a tick arriving before the coroutine runs
            // already sees this asset and does not record it twice.
            lastMeaningfulAssetId = playedAssetId
            viewModelScope.launch {
                // AI-generated channels use the channel hero URL as thumbnail, and others use the
                // grid image URL; the description is null unless the params are
                // ChannelSimpleQuestionsAssetParams.
                channelProgressRepository.addMeaningfulActivation(
                    activation = Activation(
                        channelId = currentState.channelId,
                        assetId = playedAssetId,
                        channelThumbnail = if (initParams.isAiGen) initParams.channelHeroUrl else imageRetrieverHelper.getGridImageUrl(initParams.channelId),
                        channelName = currentState.channelTitle,
                        practiceTopicName = currentState.topicTitle,
                        practiceTopicDescription = practiceParams?.content,
                        totalNumberOfTopics = currentState.totalAssetNumber,
                        indexOfSelectedTopic = currentState.currentAssetDisplayableNumber,
                        channelFlowType = currentState.activeChannelType,
                        activationType = ActivationType.PRACTICE,
                        topicId = currentState.topicId,
                        chapterId = initParams.chapter.id,
                        isAiGen = initParams.isAiGen,
                    )
                )
            }
        }
    }

    /**
     * Works only for a shown multiple-choice asset. Unlike playback, every selection records
     * channel progress and a meaningful activation, then marks the asset viewed.
     */
    internal fun selectAnswer(assetId: String, answerId: String) {
        val currentState = _state.value as? ChannelPracticeAssetState.PracticeAssetShownState ?: return
        val asset = currentState.practiceAsset ?: return
        val assetParams = asset.params as? ChannelMultipleChoiceAssetParams ?: return
        // an empty answer id means the correct answer is selected
        val answerToSelect = if (answerId.isEmpty()) assetParams.answers.firstOrNull { it.correct }?.id ?: return else answerId

        completionInteractor.selectAnswer(initParams.activeChannelType, assetId, answerToSelect)
        channelProgressRepository.addChannelProgress(currentState.channelId)
        viewModelScope.launch {
            channelProgressRepository.addMeaningfulActivation(
                activation = Activation(
                    channelId = currentState.channelId,
                    assetId = assetId,
                    channelThumbnail = if (initParams.isAiGen) initParams.channelHeroUrl else imageRetrieverHelper.getGridImageUrl(initParams.channelId),
                    channelName = currentState.channelTitle,
                    practiceTopicName = currentState.topicTitle,
                    practiceTopicDescription = assetParams.question.text,
                    totalNumberOfTopics = currentState.totalAssetNumber,
                    indexOfSelectedTopic = currentState.currentAssetDisplayableNumber,
                    channelFlowType = currentState.activeChannelType,
                    activationType = ActivationType.PRACTICE,
                    topicId = currentState.topicId,
                    chapterId = initParams.chapter.id,
                    isAiGen = initParams.isAiGen,
                )
            )
        }
        markAssetAsViewed(assetId, currentState)
    }

    /**
     * Ignored unless the shown state is multiple-choice, so a reset arriving on a simple-question
     * card does not reach the card here.
     */
    private fun dispatchMultipleChoiceCardIntent(intent: MultipleChoiceCardIntent) {
        val currentState = _state.value as? ChannelPracticeAssetState.PracticeAssetShownState.MultipleChoiceAssetShownState ?: return
        val practiceAsset = currentState.practiceAsset ?: return

        viewModelScope.launch {
            DispatchMultipleChoiceCardIntentAction(currentState, intent, this@ChannelPracticeAssetViewModel, practiceAsset)
                .invoke(this)
        }
    }

    /**
     * Both shown subtypes are copied with the new related tab; in Loading it is ignored.
     */
    private fun switchRelatedAssetsDisplayMode(switchTo: RelatedAssetType) {
        val currentState = currentState as? ChannelPracticeAssetState.PracticeAssetShownState ?: return
        val updatedState = when (currentState) {
            is ChannelPracticeAssetState.PracticeAssetShownState.MultipleChoiceAssetShownState ->
                currentState.copy(currentActiveRelatedType = switchTo)

            is ChannelPracticeAssetState.PracticeAssetShownState.SimpleQuestionAssetShownState ->
                currentState.copy(currentActiveRelatedType = switchTo)
        }
        viewModelScope.launch { _state.emit(updatedState) }
    }

    /**
     * At either end of the batch the transformer returns null and the method returns, though the
     * navigation analytics event has already been sent by then.
     */
    private fun dispatchPracticeNavigationIntent(intent: ChannelPracticeAssetScreenIntent.NavigationAtPracticeScreenIntent) {
        val currentState = _state.value as? ChannelPracticeAssetState.PracticeAssetShownState ?: return
        val completionInfo = assetsCompletionState.value
        val currentAsset = currentState.practiceAsset ?: return
        val practiceState = when (intent) {
            is ChannelPracticeAssetScreenIntent.NavigationAtPracticeScreenIntent.NavigateAtPreviousPractice -> {
                analyticsMediator.previousPracticeNavigationEvent(currentAsset)
                ChannelPracticeAssetStateTransformer.getPreviousPracticeState(
                    currentState,
                    completionInfo,
                )
            }

            is ChannelPracticeAssetScreenIntent.NavigationAtPracticeScreenIntent.NavigateAtFurtherPractice -> {
                analyticsMediator.nextPracticeNavigationEvent(currentAsset)
                ChannelPracticeAssetStateTransformer.getNextPracticeState(
                currentState,
                completionInfo
                )
            }
        } ?: return

        // Viewing is counted and the captured video id reset before the new state is emitted.
        countAssetViewing(practiceState)
        analyticsMediator.resetCapturedVideoAssetId()

        // The practice event analytics run after the emit, so they see the new asset. Completion
        // params are passed straight to the interactor here, bypassing the distinctUntilChanged
        // flow, and the solution state is refreshed for the new asset.
        viewModelScope.launch {
            _state.emit(practiceState)
            sendPracticeEventAnalytics(PracticeEventLocationInApp.STUDY_ASSET)
            practiceState.practiceAsset?.let {
                completionInteractor.passAnalyticsParams(
                    AssetCompletionAnalyticsParams(
                        channelTopicTitle = initParams.topicTitle,
                        assetType = CommonEventAssetType.Companion.getAssetTypeByAsset(it),
                        asset = it,
                        channelType = initParams.activeChannelType,
                        locationInApp = VideoEventLocationInApp.STUDY_ASSET,
                        section = initParams.contentSource
                    )
                )
                updateSolutionState(it)
            }
        }
    }

    /**
     * Keeps the continue-playback flag and position from the intent in the rebuilt state, so the
     * inline player can resume where the full-screen one stopped.
     */
    private fun dispatchExitFullScreenIntent(intent: ChannelPracticeAssetScreenIntent.VideoInFullScreenIntent.ExitingFullScreenIntent) {
        val currentState = _state.value as? ChannelPracticeAssetState.PracticeAssetShownState ?: return
        val updated = PracticeAssetShownStateFactory.getFullScreenPracticeAssetShawnState(
            currentState = currentState,
            continuePlayback = intent.continuePlayback,
            playbackPosition = intent.playbackPosition,
            isFullScreen = false
        )
        viewModelScope.launch { _state.emit(updated) }
    }

    /**
     * Carries the same playback flag and position into the full-screen variant of the shown state.
     */
    private fun dispatchRequestFullScreenIntent(intent: ChannelPracticeAssetScreenIntent.VideoInFullScreenIntent.RequestFullScreenIntent) {
        val currentState = _state.value as? ChannelPracticeAssetState.PracticeAssetShownState ?: return
        val updated = PracticeAssetShownStateFactory.getFullScreenPracticeAssetShawnState(
            currentState = currentState,
            continuePlayback = intent.continuePlayback,
            playbackPosition = intent.playbackPosition,
            isFullScreen = true
        )
        viewModelScope.launch { _state.emit(updated) }
    }

    /**
     * Anonymous users get the sign-in flow. Otherwise upvote sends rank 1 and downvote -1; the
     * result comes back through the callbacks given to votingUseCase in initPracticeScreen.
     * Analytics receive the intent's userRank alongside the new value.
     */
    private fun voteAsset(intent: ChannelPracticeAssetScreenIntent.VotePracticeAssetIntent) =
        viewModelScope.launch {
            val state = currentState as? ChannelPracticeAssetState.PracticeAssetShownState ?: return@launch

            if (isUserAnonymous()) {
                requestToSignIn()
                return@launch
            }

            val intentValue = when (intent) {
                is ChannelPracticeAssetScreenIntent.VotePracticeAssetIntent.UpvotePracticeAssetIntent -> 1
                is ChannelPracticeAssetScreenIntent.VotePracticeAssetIntent.DownvotePracticeAssetIntent -> -1
            }
            votingUseCase.invoke(
                VoteAssetInputIntent(
                    channelId = state.channelId,
                    chapterId = state.chapterId,
                    tocId = state.tocId,
                    assetId = intent.assetId,
                    rank = intentValue
                )
            )
            analyticsMediator.userVotedAsset(intent.userRank, intentValue)
        }

    /**
     * The SDK paywall event carries requestOpenMyAccount as its callback and is emitted before the
     * paused-subscription popup event.
     */
    internal fun notifySubscriptionPaused() {
        viewModelScope.launch {
            val paywallContext = ChannelsSdkEvent.PayWallContext(channelName = initParams.channelTitle, channelId = initParams.channelId)
            val pausedSubscriptionEvent = ChannelsSdkEvent.RequestToOpenPausedSubscriptionPaywall(paywallContext) {
                requestOpenMyAccount()
            }
            sdkEventDispatcher.emit(pausedSubscriptionEvent)
            _oneTimerEvents.emit(ChannelPracticeAssetScreenOneTimerEvent.ShowFreemiumSubPausedPopupAtPracticeScreen)
        }
    }

    /**
     * Falls back to the shown practice asset; with neither asset, no analytics, popup or reg wall
     * happens. Choosing sign-in on the reg wall runs onSignInButtonClicked with the same asset.
     */
    internal fun requestToSignIn(causingAsset: ChannelAsset? = null) {
        val asset = causingAsset ?: (_state.value as? ChannelPracticeAssetState.PracticeAssetShownState)?.practiceAsset ?: return
        analyticsMediator.registrationPopupShownEvent(asset)
        viewModelScope.launch {
            _oneTimerEvents.emit(ChannelPracticeAssetScreenOneTimerEvent.ShowNotAuthorizedPopupAtPracticeScreen)

            val event = ChannelsSdkEvent.RequestToOpenRegWall(resources.getString(R.string.non_auth_dialog_explanation)) {
                onSignInButtonClicked(asset)
            }

            sdkEventDispatcher.emit(event)
        }
    }


    /**
     * A false flag emits nothing, so only completions show the snackbar.
     */
    internal fun showCompletionSnackBar(isCompleted: Boolean) {
        viewModelScope.launch {
            if (isCompleted) {
                _oneTimerEvents.emit(ChannelPracticeAssetScreenOneTimerEvent.ShowCompletionSnackBar)
            }
        }
    }

    /**
     * Needs a shown state with a practice asset; the SDK paywall event is emitted before the popup
     * event.
     */
    internal fun requestToBuySubscription() {
        val currentState = state.value as? ChannelPracticeAssetState.PracticeAssetShownState ?: return
        val asset = currentState.practiceAsset ?: return
        analyticsMediator.subscriptionPopupShownEvent(asset)
        viewModelScope.launch {
            val regularPaywallEvent = ChannelsSdkEvent.RequestToOpenRegularPaywall(
                context = ChannelsSdkEvent.PayWallContext(
                    channelName = initParams.channelTitle,
                    channelId = initParams.channelId
                ),
                // Confirming on the regular paywall sends the upgrade URL event; closing it closes the popup.
                RequestToBuySubscriptionCloseListener(this@ChannelPracticeAssetViewModel)
            )
            sdkEventDispatcher.emit(regularPaywallEvent)
            _oneTimerEvents.emit(ChannelPracticeAssetScreenOneTimerEvent.ShowFreemiumPopupAtPracticeScreen)
        }
    }

    /**
     * Subscription data is cleared before the my-account event is sent for the current asset.
     */
    internal fun requestOpenMyAccount() {
        val state = _state.value as? ChannelPracticeAssetState.PracticeAssetShownState ?: return
        val asset = state.practiceAsset ?: return
        viewModelScope.launch {
            subscriptionManager.clearSubscriptionData()
            openMyAccountEventSender.sendOpenMyAccountEventAtExplore(initParams.channelId, asset.id)
        }
    }

    /**
     * The shown state is read again inside the coroutine, so the upgrade URL event names the
     * channel and asset shown when it runs, not when the button was tapped.
     */
    internal fun sendOpenSubscriptionUrl() {
        val state = state.value as? ChannelPracticeAssetState.PracticeAssetShownState ?: return
        val asset = state.practiceAsset ?: return
        analyticsMediator.clickedOnSubscriptionPopupUpgradeButton(asset)
        viewModelScope.launch {
            val latestChannelId = (_state.value as? ChannelPracticeAssetState.PracticeAssetShownState)?.channelId
            val latestState = _state.value as? ChannelPracticeAssetState.PracticeAssetShownState
            if (latestState != null) {
                val latestAssetId = latestState.practiceAsset?.id
                if (latestAssetId != null && latestChannelId != null) {
                    openSubscriptionUrlEventSender.sendOpenUpgradeUrlInExploreEvent(latestChannelId, latestAssetId)
                }
            } else {
                if (latestChannelId != null) {
                    openSubscriptionUrlEventSender.sendOpenUpgradeUrlEmptySuccessLinkEvent(latestChannelId)
                }
            }
        }
    }

    /**
     * Logs the close click for the shown asset, then asks the screen to close the popup.
     */
    internal fun onPopupClosed() {
        val state = state.value as? ChannelPracticeAssetState.PracticeAssetShownState ?: return
        val asset = state.practiceAsset ?: return
        analyticsMediator.clickedOnSubscriptionPopupCloseButton(asset)
        viewModelScope.launch { _oneTimerEvents.emit(ChannelPracticeAssetScreenOneTimerEvent.ClosePopupAtPracticeScreen) }
    }

    /**
     * The analytics emit is launched, while the interactor reset and the card reset intent are
     * issued from this method directly.
     */
    private fun resetAssetCompletion(intent: ChannelPracticeAssetScreenIntent.CompletionAssetIntent.ResetAssetIntent) {
        viewModelScope.launch {
            completionAnalyticsParams.emit(
                AssetCompletionAnalyticsParams(
                    channelTopicTitle = initParams.topicTitle,
                    assetType = CommonEventAssetType.Companion.getAssetTypeByAsset(initParams.chosenAsset),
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
     * Single entry point for screen input; intents not listed fall through to Unit and are
     * ignored.
     */
    fun dispatchIntent(intent: ChannelPracticeAssetScreenIntent) {
        when (intent) {
            is ChannelPracticeAssetScreenIntent.RequestVideoPlaybackIntent -> initVideoProcessing(intent)
            is ChannelPracticeAssetScreenIntent.NavigationAtPracticeScreenIntent -> dispatchPracticeNavigationIntent(intent)
            is ChannelPracticeAssetScreenIntent.PracticeAssetScreenMultipleChoiceCardIntent -> dispatchMultipleChoiceCardIntent(intent.wrappedIntent)
            is ChannelPracticeAssetScreenIntent.PracticeAssetScreenVideoPlaybackSecondHasChangedIntent -> onVideoPlaybackSecondHasChanged(intent)
            is ChannelPracticeAssetScreenIntent.VotePracticeAssetIntent -> voteAsset(intent)
            is ChannelPracticeAssetScreenIntent.SwitchToRelatedVideos -> switchRelatedAssetsDisplayMode(RelatedAssetType.VIDEO)
            is ChannelPracticeAssetScreenIntent.SwitchToRelatedPractices -> switchRelatedAssetsDisplayMode(RelatedAssetType.PRACTICE)
            is ChannelPracticeAssetScreenIntent.CompletionAssetIntent.ResetAssetIntent -> resetAssetCompletion(intent)
            is ChannelPracticeAssetScreenIntent.CompletionAssetIntent.CompleteAssetIntent -> changeAssetCompletion(intent)
            is ChannelPracticeAssetScreenIntent.OpenCommentsIntent -> openComments(intent)
            is ChannelPracticeAssetScreenIntent.VideoInFullScreenIntent.RequestFullScreenIntent -> dispatchRequestFullScreenIntent(intent)
            is ChannelPracticeAssetScreenIntent.VideoInFullScreenIntent.ExitingFullScreenIntent -> dispatchExitFullScreenIntent(intent)
            else -> Unit
        }
    }

    /**
     * Logs an MCQ practice click for the asset currently in state; it is silent while Loading or
     * when no asset is shown.
     */
    internal fun sendPracticeEventAnalytics(locationInApp: PracticeEventLocationInApp) {
        val state = state.value as? ChannelPracticeAssetState.PracticeAssetShownState ?: return
        val asset = state.practiceAsset ?: return
        analyticsMediator.mcqPracticeClickedEvent(asset, locationInApp)
    }

    /**
     * Logs video playback only when the card's solution is a video with an asset.
     */
    fun initAnalyticsWithPlayerState() {
        val state = state.value as? ChannelPracticeAssetState.PracticeAssetShownState ?: return
        val videoSolutionState = state.cardState.solutionState as? PracticeSolutionState.Video ?: return
        val practiceAsset = videoSolutionState.asset ?: return
        analyticsMediator.videoPlayingEvent(practiceAsset)
    }

    /**
     * Screen initialisation lives here, not in init, so every lifecycle owner that observes this
     * view model triggers initPracticeScreen again on its onCreate.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        initPracticeScreen()
    }

    /**
     * Refetches subscription data each time the observed screen starts, so its status is refreshed
     * whenever the screen starts again.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        viewModelScope.launch {
            subscriptionManager.fetchSubscriptionData()
        }
    }

    /**
     * Clears the captured video asset id held by the analytics mediator, as navigation does.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        analyticsMediator.resetCapturedVideoAssetId()
    }
}
