/*
 * Drives the video asset screen: it turns screen intents into state changes, host SDK events and
 * analytics calls, and lets a freemium use case decide whether the video may play. The freemium
 * callbacks are registered in init. On InitializeWithParamsAssetPlayerIntent,
 * initializeAssetPlayer copies the launcher params out of the repository into initParams, sets up
 * the analytics, voting and completion helpers, and emits a preparing state. It then asks the
 * freemium use case to allow playback, and that use case answers through playVideo,
 * refusePlayVideo or one of the paywall and sign-in callbacks. Most other methods read initParams,
 * so they need initialization to have succeeded first. Playback-second updates feed the freemium
 * check, completion tracking and a once-per-asset meaningful activation record.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal

import com.melvivik.sdk.channels.base.analytics.parameters.fields.NonAuthEventLocationInApp
import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope

import com.melvivik.sdk.channels.base.addons.Resources
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventLocationInApp
import com.melvivik.sdk.channels.base.managers.subscription.FreemiumSubscriptionManager
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelAssetsStatsDtoToAssetsViewsPojoMapper
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetsStatsDto
import com.melvivik.sdk.channels.base.models.channels.dto.assetsviewed.AssetViewedRequestDto
import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.Activation
import com.melvivik.sdk.channels.base.models.channels.pojo.ActivationType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetContentType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoAssetLauncherParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.RelatedAssetType
import com.melvivik.sdk.channels.base.repositories.channels.AssetCountViewingRepository
import com.melvivik.sdk.channels.base.repositories.channels.ChannelProgressRepository
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.main.ChannelsSdkEventDispatcher
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.analytics.completion.AssetCompletionAnalyticsParams
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelVideoAssetScreenAnalyticsMediator
import com.melvivik.sdk.channels.main.common.viewmodels.BaseStateViewModel
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState
import com.melvivik.sdk.channels.main.features.asset.video.internal.ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.PlaybackSecondHasChanged
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.getVideoParamsByAssetParams
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerChannelsVideoParams
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumAsMediatorUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorAnalyticsValuesContainer
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorInputIntent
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
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds screen state in _state, view counts in _assetsViewState and one-off UI events in
 * _oneTimerEvents; it is also a lifecycle observer, so onStart and onDestroy run only if the owner
 * registers it.
 */
internal class ChannelsVideoAssetPlayerViewModel(
    internal val playerFactory: ChannelVideoAssetPlayerFactory,
    internal val commentsViewModel: CommentsViewModel,
    private val repository: PearsonChannelsRepository,
    private val assetCountViewingRepository: AssetCountViewingRepository,
    private val subscriptionManager: FreemiumSubscriptionManager,
    private val freemiumUseCase: FreemiumAsMediatorUseCase,
    private val votingUseCase: AssetVotingUseCase,
    private val completionInteractor: CompletionInteractor,
    private val openSubscriptionUrlEventSender: OpenSubscriptionUrlEventSender,
    private val openMyAccountEventSender: OpenMyAccountEventSender,
    private val analyticsMediator: ChannelVideoAssetScreenAnalyticsMediator,
    private val sdkEventDispatcher: ChannelsSdkEventDispatcher,
    private val isUserAnonymous: IsUserAnonymousUseCase,
    private val resources: Resources,
    private val channelProgressRepository: ChannelProgressRepository,
    private val imageRetrieverHelper: ImageRetrieverHelper,
) : BaseStateViewModel<ChannelsVideoAssetPlayerScreenState>(),
    DefaultLifecycleObserver {

    /**
     * Starts in AssetPlayerInitializingState; handlers that need a player state return early or do
     * nothing until initializeAssetPlayer has emitted AssetPreparingState.
     */
    override val _state = MutableStateFlow<ChannelsVideoAssetPlayerScreenState>(
        ChannelsVideoAssetPlayerScreenState.AssetPlayerInitializingState
    )

    /**
     * Set only by initializeAssetPlayer, and only when the repository's launcher params carry
     * ChannelVideoBasicAssetParams; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var initParams: ChannelVideoAssetLauncherParams
        private set

    /**
     * Seeded with four empty maps so collectors get a value before the first stats request
     * returns.
     */
    private val _assetsViewState = MutableStateFlow<ChannelAssetsViewsPojo>(
        ChannelAssetsViewsPojo(emptyMap(), emptyMap(), emptyMap(), emptyMap())
    )

    val assetsViewState: StateFlow<ChannelAssetsViewsPojo>
        = _assetsViewState.asStateFlow()

    /**
     * Passes the completion interactor's own flow through, so completion changes made by
     * setCompleted or playback progress show up here without this class emitting anything.
     */
    internal val assetsCompletionState: StateFlow<Map<String, CompletionAssetInfoDto>>
        = completionInteractor.assetsInfoState

    /**
     * A MutableSharedFlow with no replay: an event emitted while nothing collects is dropped, and
     * emit suspends until the current collectors have taken it.
     */
    internal val _oneTimerEvents = MutableSharedFlow<VideoAssetPlayerScreenOneTimerEvent>()
    val oneTimerEvents: SharedFlow<VideoAssetPlayerScreenOneTimerEvent>
        = _oneTimerEvents.asSharedFlow()

    /**
     * Registers the freemium callbacks at construction, before any intent can reach
     * freemiumUseCase.invoke.
     */
    init {
        initFreemium()
    }

    /**
     * Routes each screen intent to its handler; NonAuthPopupCloseButtonClickedIntent is handled as
     * a no-op.
     */
    internal fun dispatchIntent(intent: AssetPlayerScreenIntent) {
        when (intent) {
            is AssetPlayerScreenIntent.InitializeWithParamsAssetPlayerIntent -> initializeAssetPlayer()

            is AssetPlayerScreenIntent.AssetPlayerScreenFreemiumInputIntent ->
                freemiumUseCase.invoke(intent)

            is AssetPlayerScreenIntent.AssetPlayerScreenVideoPlaybackSecondHasChangedIntent ->
                onVideoPlaybackSecondHasChanged(intent)

            is AssetPlayerScreenIntent.AnonymousUserVideoPlaybackIntent -> tryPlayVideo()

            is AssetPlayerScreenIntent.NonAuthPopupSignInButtonClickedIntent -> onSignInButtonClicked(intent)

            is AssetPlayerScreenIntent.NonAuthPopupSignUpButtonClickedIntent -> onSignUpButtonClicked(intent)

            is AssetPlayerScreenIntent.NonAuthPopupCloseButtonClickedIntent -> {}

            is AssetPlayerScreenIntent.VoteVideoAssetIntent -> voteAsset(intent)

            is AssetPlayerScreenIntent.SwitchToRelatedVideos -> switchRelatedAssetsDisplayMode(RelatedAssetType.VIDEO)
            is AssetPlayerScreenIntent.SwitchToRelatedPractices -> switchRelatedAssetsDisplayMode(RelatedAssetType.PRACTICE)

            is AssetPlayerScreenIntent.CompleteAssetIntent -> changeAssetCompletion(intent)

            is AssetPlayerScreenIntent.OpenCommentsIntent -> openComments(intent)

            AssetPlayerScreenIntent.FreemiumUpgradeButtonClickedIntent -> sendOpenSubscriptionUrl()
            AssetPlayerScreenIntent.FreemiumToMyAccountButtonClickedIntent -> requestOpenMyAccount()
            AssetPlayerScreenIntent.FreemiumClosePopupButtonClickedIntent -> onPopupClosed()
        }
    }

    /**
     * Ignores the intent unless the screen is in a player state. Anonymous users get the sign-in
     * wall; signed-in users have the analytics params handed over first and the asset then marked
     * completed with CompletionAction.MARKED.
     */
    private fun changeAssetCompletion(intent: AssetPlayerScreenIntent.CompleteAssetIntent) {
        viewModelScope.launch {
            val currentState = currentState as? ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState
                ?: return@launch

            if (isUserAnonymous()) {
                requestToSignIn()
            } else {
                completionInteractor.passAnalyticsParams(
                    AssetCompletionAnalyticsParams(
                        channelTopicTitle = initParams.topic.title,
                        assetType = CommonEventAssetType.VIDEO,
                        asset = initParams.videoAsset,
                        channelType = ChannelType.EXPLORE,
                        locationInApp = VideoEventLocationInApp.STUDY_ASSET,
                        section = initParams.contentSource
                    )
                )

                completionInteractor.setCompleted(
                    assetId = intent.assetId,
                    completionAction = CompletionAction.MARKED
                )
            }
        }
    }

    /**
     * Maps the stats DTO to the views pojo and publishes it; it is also the success callback for
     * stats loads and votes, so every stats source ends up in assetsViewState.
     */
    internal fun emitAssetsStats(stats: ChannelAssetsStatsDto): Job {
        return viewModelScope.launch {
            val viewedAssets = ChannelAssetsStatsDtoToAssetsViewsPojoMapper.map(stats)
            _assetsViewState.emit(viewedAssets)
        }
    }

    /**
     * Loads view stats through the base class's doBackground; cached and fresh results both go
     * through emitAssetsStats, so the state may be set twice, first from cache and then from fresh
     * data.
     */
    private fun getAssetStats(
        channelId: String,
        chapterId: String,
        tocId: String,
        forceRemoteUpdate: Boolean
    ): Job {
        return doBackground(
            work = repository.getChannelAssetsStats(
                channelId = channelId,
                chapterId = chapterId,
                tocId = tocId,
                forceRemoteUpdate = forceRemoteUpdate
            ),
            onCacheSuccess = { emitAssetsStats(it) },
            onDataSuccess = { emitAssetsStats(it) },
            onError = { false }
        )
    }

    /**
     * Returns null and logs when the asset params are not ChannelVideoBasicAssetParams; otherwise
     * it builds player params from the asset params, channel id and asset id.
     */
    private fun getPlayerParams(
        launcherParams: ChannelVideoAssetLauncherParams = initParams
    ): VideoPlayerChannelsVideoParams? {
        val videoParams = launcherParams.videoAsset.params as? ChannelVideoBasicAssetParams

        if (videoParams == null) {
            Log.e("VideoPlayerViewModel", "videoParams is wrong")
            return null
        }

        return getVideoParamsByAssetParams(
            assetParams = videoParams,
            channelId = launcherParams.channelId,
            assetId = launcherParams.videoAsset.id
        )
    }

    /**
     * Hands the use case, in order: the allow-play callback, the refuse-play callback, the
     * buy-subscription, paused-subscription and sign-in callbacks, and the scope to run in.
     */
    private fun initFreemium() {
        freemiumUseCase.initUseCase(
            // A video has no practice card, so the use case hands the callbacks a null card state.
            { _: PracticeCardState? ->
                playVideo()
            },
            { _: PracticeCardState? ->
                refusePlayVideo()
            },
            ::requestBuySubscription,
            ::notifyAboutPausedSubscription,
            ::requestToSignIn,
            viewModelScope
        )
    }

    /**
     * Stops with only a log when the repository has no launcher params or their asset params are
     * not ChannelVideoBasicAssetParams; in that case initParams stays unset and the state stays
     * initializing.
     */
    private fun initializeAssetPlayer() {
        val launcherParams = repository.videoLauncherParams

        val videoParams = launcherParams?.videoAsset?.params as? ChannelVideoBasicAssetParams

        if (videoParams == null) {
            Log.e("VideoPlayerViewModel", "videoParams is wrong")
            return
        }

        // Everything after this point reads initParams, so it has to be assigned before the
        // helpers below are set up.
        initParams = launcherParams

        // The analytics mediator gets the launcher params before any of the calls below can
        // produce analytics events.
        analyticsMediator.initMediator(initParams)

        // Uses cached stats when they exist; the sign-in and sign-up handlers repeat this call
        // with forceRemoteUpdate = true.
        getAssetStats(
            channelId = initParams.channelId,
            chapterId = initParams.chapter.id,
            tocId = initParams.tocId,
            forceRemoteUpdate = false
        )

        // Vote results come back as stats and go through emitAssetsStats, so a vote updates
        // assetsViewState the same way a stats load does.
        votingUseCase.initUseCase(
            viewModelScope,
            { emitAssetsStats(it) },
            { false }
        )

        // Binds completion tracking to this channel and the EXPLORE flow; when an asset completes,
        // the interactor calls showCompletionSnackBar.
        completionInteractor.setUpInteractor(
            coroutineScope = viewModelScope,
            channelId = initParams.channelId,
            channelFlow = ChannelType.EXPLORE,
            onCompleteListener = ::showCompletionSnackBar
        )
        // Loads completion info for the chapter so assetsCompletionState covers the related assets
        // as well as the current one.
        completionInteractor.updateChapterAssetsInfo(initParams.tocId, initParams.chapter.id)
        completionInteractor.passAnalyticsParams(
            AssetCompletionAnalyticsParams(
                channelTopicTitle = initParams.topic.title,
                assetType = CommonEventAssetType.VIDEO,
                asset = initParams.videoAsset,
                channelType = ChannelType.EXPLORE,
                locationInApp = VideoEventLocationInApp.STUDY_ASSET,
                section = initParams.contentSource
            )
        )

        // The steps in this coroutine run in order: count the view, emit the preparing state, ask
        // freemium for playback, then mark the asset viewed.
        viewModelScope.launch {
            assetCountViewingRepository.countAssetViewed(
                assetId = launcherParams.videoAsset.id,
                channelType = launcherParams.activeChannelType
            )

            // Replaces the asset's basic params with player params inside the coroutine; this
            // local hides the outer videoParams from here on.
            val videoParams = getVideoParamsByAssetParams(
                assetParams = videoParams,
                channelId = launcherParams.channelId,
                assetId = launcherParams.videoAsset.id
            )

            // Emitted before the freemium request because playVideo and refusePlayVideo return
            // early unless the current state is a player state with an active related type; this
            // state starts with RelatedAssetType.VIDEO.
            _state.emit(
                AssetScreenWithPlayerState.AssetPreparingState(
                    initParams.channelId,
                    initParams.chapter.id,
                    initParams.tocId,
                    ChannelVideoAssetScreenState(
                        launcherParams.videoAsset,
                        launcherParams.topic.title,
                        launcherParams.channelCreator
                    ),
                    videoParams,
                    RelatedAssetType.VIDEO,
                    initParams.relatedVideos,
                    initParams.relatedPractices,
                    null
                )
            )

            // The use case answers through the callbacks registered in initFreemium: play, refuse,
            // paywall, paused paywall or sign-in.
            freemiumUseCase.invoke(
                AssetPlayerScreenIntent.AssetPlayerScreenFreemiumInputIntent(
                    FreemiumInteractorInputIntent.RequestVideoPlaybackIntent.RequestVideoPlaybackForAssetIntent(
                        asset = launcherParams.videoAsset,
                        channelId = launcherParams.channelId,
                        channelContentSource = initParams.contentSource
                    )
                )
            )

            // Records the view as an EXPLORE view for this channel, table of contents, chapter,
            // topic and asset.
            repository.setViewed(
                channelId = initParams.channelId,
                tocId = initParams.tocId,
                chapterId = initParams.chapter.id,
                topicId = initParams.topic.id,
                assetId = launcherParams.videoAsset.id,
                type = AssetViewedRequestDto.TYPE.EXPLORE
            )

        }
    }

    /**
     * Asks the host to open the paused-subscription paywall, whose close callback goes to
     * onPopupClosed. The popup event is emitted only after the dispatcher's emit returns.
     */
    internal fun notifyAboutPausedSubscription() {
        viewModelScope.launch {
            sdkEventDispatcher.emit(
                ChannelsSdkEvent.RequestToOpenPausedSubscriptionPaywall(
                    context = ChannelsSdkEvent.PayWallContext(
                        channelName = initParams.channelTitle,
                        channelId = initParams.channelId
                    ),
                    callback = {
                        onPopupClosed()
                    }
                )
            )

            _oneTimerEvents.emit(
                VideoAssetPlayerScreenOneTimerEvent.ShowFreemiumPausedPopupAtVideoAssetPlayerScreen
            )
        }
    }

    /**
     * Sends the close-button analytics with the current player state, or with null when the screen
     * is in some other state, then tells the UI to hide the popup.
     */
    internal fun onPopupClosed() {
        analyticsMediator.clickedOnSubscriptionPopupCloseButton(state.value as? ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState)

        viewModelScope.launch {
            _oneTimerEvents.emit(
                VideoAssetPlayerScreenOneTimerEvent.HidePopupAtVideoAssetPlayerScreen
            )
        }
    }

    /**
     * After sign-in, the coroutine refreshes the freemium auth state and subscription data, forces
     * remote stats and reloads chapter completion. The playback request below is dispatched
     * outside that coroutine, so it is issued once the coroutine first suspends and does not wait
     * for the refresh to finish.
     */
    private fun onSignInButtonClicked(intent: AssetPlayerScreenIntent.NonAuthPopupSignInButtonClickedIntent) {
        analyticsMediator.userSignInClickedEvent(intent.causingAsset, intent.locationInApp)

        viewModelScope.launch {
            freemiumUseCase.onUserAuthorizationChanged()
            subscriptionManager.fetchSubscriptionData()
            getAssetStats(
                channelId = initParams.channelId,
                chapterId = initParams.chapter.id,
                tocId = initParams.tocId,
                forceRemoteUpdate = true
            )
            completionInteractor.updateChapterAssetsInfo(initParams.tocId, initParams.chapter.id)
        }

        dispatchIntent(
            AssetPlayerScreenIntent.AssetPlayerScreenFreemiumInputIntent(
                FreemiumInteractorInputIntent.RequestVideoPlaybackIntent.RequestVideoPlaybackForAssetIntent(
                    asset = initParams.videoAsset,
                    channelId = initParams.channelId,
                    channelContentSource = initParams.contentSource
                )
            )
        )
    }

    /**
     * Same sequence as onSignInButtonClicked; only the analytics event differs.
     */
    private fun onSignUpButtonClicked(intent: AssetPlayerScreenIntent.NonAuthPopupSignUpButtonClickedIntent) {
        analyticsMediator.userSignUpClickedEvent(intent.causingAsset, intent.locationInApp)

        viewModelScope.launch {
            freemiumUseCase.onUserAuthorizationChanged()
            subscriptionManager.fetchSubscriptionData()
            getAssetStats(
                channelId = initParams.channelId,
                chapterId = initParams.chapter.id,
                tocId = initParams.tocId,
                forceRemoteUpdate = true
            )
            completionInteractor.updateChapterAssetsInfo(initParams.tocId, initParams.chapter.id)
        }

        dispatchIntent(
            AssetPlayerScreenIntent.AssetPlayerScreenFreemiumInputIntent(
                FreemiumInteractorInputIntent.RequestVideoPlaybackIntent.RequestVideoPlaybackForAssetIntent(
                    asset = initParams.videoAsset,
                    channelId = initParams.channelId,
                    channelContentSource = initParams.contentSource
                )
            )
        )
    }

    /**
     * Each playback tick goes to the freemium use case, then may record a meaningful activation,
     * then stores the position, and finally goes to completion tracking for signed-in users.
     */
    private fun onVideoPlaybackSecondHasChanged(
        intent: AssetPlayerScreenIntent.AssetPlayerScreenVideoPlaybackSecondHasChangedIntent
    ) {
        // Analytics labels the freemium use case attaches to its events for this tick, taken from
        // initParams rather than from the playback.
        val observationsValues = FreemiumInteractorAnalyticsValuesContainer(
            channelFlowAnalyticLabel = initParams.activeChannelType.analyticValue(),
            chapterTitle = initParams.chapter.title,
            topicTitle = initParams.topic.title,
            conceptTitle = initParams.conceptTitle,
            locationInApp = VideoEventLocationInApp.STUDY_ASSET
        )

        // durationSec comes from the playback's videoAsset params and is null when they are not
        // ChannelVideoBasicAssetParams; the completion interactor receives this same object
        // further down.
        val changed = PlaybackSecondHasChanged(
            asset = intent.videoPlayback.asset,
            channelId = intent.videoPlayback.channelId,
            channelContentSource = intent.videoPlayback.channelContentSource,
            newSecond = intent.videoPlayback.newSecond,
            durationSec = (intent.videoPlayback.videoAsset.params as? ChannelVideoBasicAssetParams)?.durationSec
        )

        freemiumUseCase.invoke(
            AssetPlayerScreenIntent.AssetPlayerScreenFreemiumInputIntent(
                FreemiumInteractorInputIntent.FreemiumVideoPlaybackSecondHasChangedIntent(
                    playback = changed,
                    analyticsValuesContainer = observationsValues
                )
            )
        )

        val newSecond = intent.videoPlayback.newSecond
        val channelId = intent.videoPlayback.channelId
        // The last second stored for this channel, or 0 when none has been stored yet; positions
        // are keyed by channel, not by asset.
        val lastSecsFromLockLastPlayed = lastPlaybackPositions[channelId] ?: 0f
        val lastPlayedAssetId = intent.videoPlayback.asset.id
        // The asset's basic params, or null; they supply the duration, title and thumbnail of the
        // activation below.
        val durationOfPlayingAsset = intent.videoPlayback.asset.params as? ChannelVideoBasicAssetParams

        // a non-solution asset counts as a meaningful activation once 30 seconds have been watched
        if (((newSecond >= 30) || ((newSecond - lastSecsFromLockLastPlayed) >= 30))
            && intent.videoPlayback.asset.contentType != ChannelAssetContentType.SOLUTION
            && lastMeaningfulAssetId != lastPlayedAssetId
        ) {

            // Storing the id before launching keeps one activation per asset: if a video reaches
            // second 31 the activation is added, and at second 32 the id already matches, so
            // nothing more is sent until a different asset plays.
            lastMeaningfulAssetId = lastPlayedAssetId

            // AI-generated channels use initParams.channelHeroUrl as the thumbnail; other channels
            // get a grid image URL looked up by channel id. An empty duration string becomes
            // "00:00", and missing basic params give an empty duration.
            viewModelScope.launch {
                channelProgressRepository.addMeaningfulActivation(
                    activation = Activation(
                        channelId = channelId,
                        assetId = lastPlayedAssetId,
                        channelThumbnail = if (initParams.isAiGen) {
                            initParams.channelHeroUrl
                        } else {
                            imageRetrieverHelper.getGridImageUrl(initParams.channelId)
                        },
                        channelName = initParams.channelTitle,
                        topicId = initParams.topic.id,
                        chapterId = initParams.chapter.id,
                        videoDuration = durationOfPlayingAsset?.getDurationTimeString()?.ifEmpty { "00:00" }.orEmpty(),
                        videoTitle = durationOfPlayingAsset?.title,
                        videoThumbnail = durationOfPlayingAsset?.thumbnailUrl,
                        activationType = ActivationType.VIDEO,
                        channelFlowType = initParams.activeChannelType,
                        isAiGen = initParams.isAiGen
                    )
                )
            }
        }

        // Saved after the activation check, so that check compares against the previous tick's
        // second for this channel.
        lastPlaybackPositions[channelId] = newSecond

        // Anonymous users still go through the freemium check above, but their progress never
        // reaches the completion interactor.
        viewModelScope.launch {
            if (!isUserAnonymous()) {
                completionInteractor.onPlaybackSecondHasChanged(changed)
            }
        }
    }

    /**
     * Anonymous users get the sign-in wall instead. Otherwise the comments id is copied onto
     * whichever of the four player states is current, and other states are left as they are.
     */
    private fun openComments(
        intent: AssetPlayerScreenIntent.OpenCommentsIntent
    ) {
        viewModelScope.launch {
            if (isUserAnonymous()) {
                requestToSignIn()
                return@launch
            }
            val oldState = _state.value as? ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState ?: return@launch

            val newState = when (oldState) {
                is AssetScreenWithPlayerState.AssetPreparingState -> oldState.copy(commentsId = intent.commentsId)
                is AssetScreenWithPlayerState.AssetAnonymousPlayingState -> oldState.copy(commentsId = intent.commentsId)
                is AssetScreenWithPlayerState.AssetPlayingState -> oldState.copy(commentsId = intent.commentsId)
                is AssetScreenWithPlayerState.AssetRefusedPlayState -> oldState.copy(commentsId = intent.commentsId)
            }

            _state.emit(newState)

            // Analytics fire only when a comments id is set; a null id changes the state and sends
            // no event.
            if (intent.commentsId != null) {
                analyticsMediator.openComments(
                    topicTitle = oldState.assetState.topicTitle.orEmpty(),
                    asset = oldState.assetState.data,
                )
            }
        }
    }

    /**
     * Freemium allow-play callback. The player params always come from initParams, while the
     * asset, topic and creator come from launcherParams; the related-list choice from the current
     * state is kept.
     */
    private fun playVideo(launcherParams: ChannelVideoAssetLauncherParams = initParams) {
        val videoParams = getPlayerParams() ?: return
        val currentState = currentState as? ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState
            ?: return
        val activeRelatedType = currentState.currentActiveRelatedType ?: return

        viewModelScope.launch {
            _state.emit(
                AssetScreenWithPlayerState.AssetPlayingState(
                    initParams.channelId,
                    initParams.chapter.id,
                    initParams.tocId,
                    ChannelVideoAssetScreenState(
                        launcherParams.videoAsset,
                        launcherParams.topic.title,
                        launcherParams.channelCreator
                    ),
                    videoParams,
                    activeRelatedType,
                    initParams.relatedVideos,
                    initParams.relatedPractices,
                    null
                )
            )
        }
    }

    /**
     * Freemium refuse callback; it builds the state the same way as playVideo but emits
     * AssetRefusedPlayState.
     */
    private fun refusePlayVideo(launcherParams: ChannelVideoAssetLauncherParams = initParams) {
        val videoParams = getPlayerParams() ?: return
        val currentState = currentState as? ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState
            ?: return
        val activeRelatedType = currentState.currentActiveRelatedType ?: return

        viewModelScope.launch {
            _state.emit(
                AssetScreenWithPlayerState.AssetRefusedPlayState(
                    initParams.channelId,
                    initParams.chapter.id,
                    initParams.tocId,
                    ChannelVideoAssetScreenState(
                        launcherParams.videoAsset,
                        launcherParams.topic.title,
                        launcherParams.channelCreator
                    ),
                    videoParams,
                    activeRelatedType,
                    initParams.relatedVideos,
                    initParams.relatedPractices,
                    null
                )
            )
        }
    }

    /**
     * Clears the cached subscription data before asking the host to open the upgrade page for this
     * channel and asset.
     */
    internal fun sendOpenSubscriptionUrl() {
        analyticsMediator.clickedOnSubscriptionPopupUpgradeButton(state.value as? ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState)

        viewModelScope.launch {
            subscriptionManager.clearSubscriptionData()
            openSubscriptionUrlEventSender.sendOpenUpgradeUrlInExploreEvent(
                channelId = initParams.channelId,
                assetId = initParams.videoAsset.id,
            )
        }
    }

    /**
     * Host paywall event first, then the popup-shown analytics with the current player state or
     * null, then the UI popup event.
     */
    internal fun requestBuySubscription() {
        viewModelScope.launch {
            sdkEventDispatcher.emit(
                ChannelsSdkEvent.RequestToOpenRegularPaywall(
                    context = ChannelsSdkEvent.PayWallContext(
                        channelName = initParams.channelTitle,
                        channelId = initParams.channelId,
                    ),
                    // the host answers how the paywall closed: UPGRADE opens the subscription page
                    callback = BuySubscriptionCloseHandler(this@ChannelsVideoAssetPlayerViewModel)
                )
            )

            analyticsMediator.subscriptionPopupShownEvent(state.value as? ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState)

            _oneTimerEvents.emit(
                VideoAssetPlayerScreenOneTimerEvent.ShowFreemiumPopupAtVideoAssetPlayerScreen
            )
        }
    }

    /**
     * Clears the cached subscription data before asking the host to open the account screen.
     */
    internal fun requestOpenMyAccount() {
        viewModelScope.launch {
            subscriptionManager.clearSubscriptionData()
            openMyAccountEventSender.sendOpenMyAccountEventAtExplore(
                channelId = initParams.channelId,
                assetId = initParams.videoAsset.id
            )
        }
    }

    /**
     * Falls back to the asset in the current player state; with no asset from either source it
     * returns before any analytics or events. Accepting the host's reg wall dispatches the same
     * sign-in intent the in-screen button does.
     */
    internal fun requestToSignIn(asset: ChannelAsset? = null) {
        val currentState = state.value as? ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState
        val assetToPass = asset ?: currentState?.assetState?.data ?: return

        analyticsMediator.registrationPopupShownEvent()

        viewModelScope.launch {
            sdkEventDispatcher.emit(
                ChannelsSdkEvent.RequestToOpenRegWall(
                    message = resources.getString(R.string.non_auth_dialog_explanation),
                    callback = {
                        dispatchIntent(
                            AssetPlayerScreenIntent.NonAuthPopupSignInButtonClickedIntent(
                                assetToPass,
                                NonAuthEventLocationInApp.STUDY_ASSET
                            )
                        )
                    }
                )
            )

            _oneTimerEvents.emit(
                VideoAssetPlayerScreenOneTimerEvent.ShowNotAuthorizedPopupAtVideoAssetPLayerScreen
            )
        }
    }

    /**
     * Called by the completion interactor with the new completion flag; it only launches the
     * shared emitCompletionSnackBar helper on this view model.
     */
    internal fun showCompletionSnackBar(isCompleted: Boolean) {
        viewModelScope.launch {
            emitCompletionSnackBar(this@ChannelsVideoAssetPlayerViewModel, isCompleted)
        }
    }

    /**
     * The first start is skipped because initialization already triggers the freemium check; every
     * later start refetches subscription data. The flag is flipped inside the coroutine.
     */
    override fun onStart(owner: LifecycleOwner) {
        viewModelScope.launch {
            if (isFirstLaunch) {
                isFirstLaunch = false
            } else {
                subscriptionManager.fetchSubscriptionData()
            }
        }
    }

    /**
     * Runs the freemium playback check again for the asset in initParams.
     */
    private fun tryPlayVideo() {
        viewModelScope.launch {
            freemiumUseCase.invoke(
                AssetPlayerScreenIntent.AssetPlayerScreenFreemiumInputIntent(
                    wrapped = FreemiumInteractorInputIntent.RequestVideoPlaybackIntent.RequestVideoPlaybackForAssetIntent(
                        asset = initParams.videoAsset,
                        channelId = initParams.channelId,
                        channelContentSource = initParams.contentSource
                    )
                )
            )
        }
    }

    /**
     * Only the four player states carry a related-asset type; in any other state the method
     * returns without emitting.
     */
    private fun switchRelatedAssetsDisplayMode(switchTo: RelatedAssetType) {
        val currentState = currentState

        val newState = when (currentState) {
            is AssetScreenWithPlayerState.AssetAnonymousPlayingState -> {
                currentState.copy(
                    currentActiveRelatedType = switchTo
                )
            }

            is AssetScreenWithPlayerState.AssetRefusedPlayState -> {
                currentState.copy(
                    currentActiveRelatedType = switchTo
                )
            }

            is AssetScreenWithPlayerState.AssetPlayingState -> {
                currentState.copy(
                    currentActiveRelatedType = switchTo
                )
            }

            is AssetScreenWithPlayerState.AssetPreparingState -> {
                currentState.copy(
                    currentActiveRelatedType = switchTo
                )
            }

            else -> return
        }

        viewModelScope.launch {
            _state.emit(newState)
        }
    }

    /**
     * Upvote maps to rank 1 and downvote to -1. Channel, chapter and toc ids come from the current
     * player state, and the asset id comes from the intent.
     */
    private fun voteAsset(
        intent: AssetPlayerScreenIntent.VoteVideoAssetIntent
    ) = viewModelScope.launch {
        val currentState = currentState as? ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState
            ?: return@launch

        if (isUserAnonymous()) {
            requestToSignIn()
        } else {
            val voteResultAction: Int =
                when (intent) {
                    is AssetPlayerScreenIntent.VoteVideoAssetIntent.UpvoteVideoAssetIntent -> 1
                    is AssetPlayerScreenIntent.VoteVideoAssetIntent.DownvoteVideoAssetIntent -> -1
                }

            votingUseCase.invoke(
                VoteAssetInputIntent(
                    channelId = currentState.channelId,
                    chapterId = currentState.chapterId,
                    tocId = currentState.tocId,
                    assetId = intent.assetId,
                    rank = voteResultAction
                )
            )

            analyticsMediator.userVotedAsset(
                rank = intent.userRank,
                userRank = voteResultAction
            )
        }
    }

    /**
     * Sends the video-playing analytics event; nothing here checks the current state.
     */
    fun initAnalyticsWithPlayerState() {
        analyticsMediator.videoPlayingEvent()
    }

    /**
     * Clears the video asset id captured by the analytics mediator when the lifecycle owner is
     * destroyed.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)

        resetAnalytics()
    }

    private fun resetAnalytics() = analyticsMediator.resetCapturedVideoAssetId()

    /**
     * Needs the screen to be in a player state, because the cast here is unchecked and throws
     * otherwise. Only the repository's launcher params are rewritten; initializeAssetPlayer reads
     * them again on its next run.
     */
    fun onNavigatedAssetClicked(diff: Int) {
        val amendedState = _state.value as ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState
        val videoLauncherParams = repository.videoLauncherParams ?: return

        val asset = (videoLauncherParams.videoAsset) ?: return
        val actualChannelAsset = amendedState.getVideoByDiff(asset, diff)

        repository.videoLauncherParams =
            repository.videoLauncherParams?.copy(
                videoAsset = actualChannelAsset,
            )

        // Next and previous analytics name the asset being left; a diff matching neither direction
        // sends only videoSelected, which names the new asset.
        when (diff) {
            NavDirection.Next.diff -> analyticsMediator.nextVideoClickEvent(asset)
            NavDirection.Previous.diff -> analyticsMediator.previousVideoClickEvent(asset)
        }

        analyticsMediator.videoSelected(actualChannelAsset)
    }

    /**
     * Stores the clicked asset and its related type in the repository's launcher params; when
     * those params are null they stay null.
     */
    fun onRelatedAssetClicked(
        asset: ChannelAsset,
        relatedAssetType: RelatedAssetType
    ) {
        when (relatedAssetType) {
            RelatedAssetType.VIDEO -> analyticsMediator.relatedVideoClickedEvent(asset)
            RelatedAssetType.PRACTICE -> analyticsMediator.relatedPracticeClickedEvent(asset)
        }

        repository.videoLauncherParams =
            repository.videoLauncherParams?.copy(
                videoAsset = asset,
                relatedAssetType = relatedAssetType
            )
    }

    /**
     * Id of the last asset that got a meaningful activation, so each asset is recorded once in a
     * row.
     */
    private var lastMeaningfulAssetId: String? = null
    /**
     * Last playback second seen for each channel id, read before and written after each activation
     * check.
     */
    private val lastPlaybackPositions = mutableMapOf<String, Float>()
    /**
     * True until the first onStart coroutine runs, so the first start does not refetch
     * subscription data.
     */
    private var isFirstLaunch: Boolean = true
}
