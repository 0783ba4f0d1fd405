/*
 * Runs a full-screen video player for one asset and decides, through a freemium use case, whether
 * it may play. init(data) checks that the user is signed in, validates the asset, sets up
 * completion tracking, publishes an Active state and then asks the use case to allow playback. The
 * use case answers through callbacks registered in the init block, which mark the player as active
 * or refused or raise subscription dialogs. Dialog requests go through dispatchIntent into paywall
 * events, and those paywalls' close callbacks lead to account or upgrade navigation followed by
 * Finish. Playback ticks feed channel progress, freemium limits and completion analytics, using
 * state kept in internalState and channelFlowAnalyticLabel.
 */
package com.melvivik.sdk.channels.main.features.fullScreenPlayer

import androidx.lifecycle.DefaultLifecycleObserver
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.melvivik.sdk.channels.base.analytics.parameters.fields.ChannelFlowAnalyticLabel
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.managers.subscription.FreemiumSubscriptionManager
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetContentType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.FullScreenVideoResult
import com.melvivik.sdk.channels.base.network.services.channels.ChannelsLocalDataSource
import com.melvivik.sdk.channels.base.repositories.channels.ChannelProgressRepository
import com.melvivik.sdk.channels.base.storage.brisabex.BrisaBexStorage
import com.melvivik.sdk.channels.main.ChannelsSdkEventDispatcher
import com.melvivik.sdk.channels.main.analytics.completion.AssetCompletionAnalyticsParams
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent
import com.melvivik.sdk.channels.main.features.asset.freemium.compose.FreemiumVideoPlayerWrapperState
import com.melvivik.sdk.channels.main.features.asset.video.internal.ChannelVideoAssetPlayerFactory
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.PlaybackSecondHasChanged
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumAsMediatorUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorAnalyticsValuesContainer
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorInputIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumUseCaseIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.OpenMyAccountEventSender
import com.melvivik.sdk.channels.main.features.channel.common.internal.OpenSubscriptionUrlEventSender
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenOneTimeEvent
import com.melvivik.sdk.channels.main.features.completion.CompletionInteractor
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.external.FullScreenPlayerData
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.external.FullScreenVideoEntryPoint
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

internal class FullScreenPlayerViewModel(
    val videoPlayerFactory: ChannelVideoAssetPlayerFactory,
    private val freemiumUseCase: FreemiumAsMediatorUseCase,
    private val subscriptionManager: FreemiumSubscriptionManager,
    private val openSubscriptionUrlEventSender: OpenSubscriptionUrlEventSender,
    private val fullScreenPlayerAnalyticsMediator: FullScreenPlayerAnalyticsMediator,
    private val openMyAccountEventSender: OpenMyAccountEventSender,
    private val eventDispatcher: ChannelsSdkEventDispatcher,
    private val channelProgressRepository: ChannelProgressRepository,
    private val completionInteractor: CompletionInteractor,
    private val isUserAnonymousUseCase: IsUserAnonymousUseCase,
    private val brisaBexStorage: BrisaBexStorage,
    private val gson: Gson,
    private val localDataSource: ChannelsLocalDataSource
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * Set in init from the entry point: HW_HELP for AI_TUTOR and null for EREADER. Both the
     * playback ticks and the analytics mediator params read it.
     */
    private var channelFlowAnalyticLabel: ChannelFlowAnalyticLabel? = null

    /**
     * Stays None until init emits Active. playVideo and refuseVideoPlay change playerState on
     * whatever value is current and then emit that same instance.
     */
    private val _state = MutableStateFlow<FullScreenPlayerState>(FullScreenPlayerState.None)

    /**
     * A Channel created with no capacity argument is a rendezvous channel, so every send suspends
     * until the UI receives the event.
     */
    private val _events = Channel<FullScreenPlayerEvent>()

    /**
     * With replay = 1, each new subscriber first gets the most recent dialog or snackbar event.
     */
    internal val _oneTimeEvents = MutableSharedFlow<ChannelContentScreenOneTimeEvent>(replay = 1)
    val oneTimeEvents: SharedFlow<ChannelContentScreenOneTimeEvent>
        get() = _oneTimeEvents.asSharedFlow()

    /**
     * The handler shares the _events channel. In init, a null result from any of its parse or
     * extract calls ends setup with no further events sent from the view model.
     */
    private val validationHandler = FullScreenPlayerValidationHandler(gson, _events)
    /**
     * Scalar fields are replaced through copy(), but lastPlaybackPositions is written in place on
     * each playback tick.
     */
    private var internalState = FullScreenPlayerVMInternalState()

    init {
        // Callbacks and viewModelScope are handed over here, before init or any playback tick
        // calls invoke. Sign-in requests are ignored here.
        freemiumUseCase.initUseCase(
            // There is no practice card here, so the use case hands the callbacks a null card state.
            playVideo = { _: PracticeCardState? -> playVideo() },
            refusePlayVideo = { _: PracticeCardState? -> refuseVideoPlay() },
            requestToBuySubscription = this::requestToBuySubscription,
            notifyAboutPausedSubscription = this::notifyAboutPausedSubscription,
            requestToSignIn = {},
            scope = viewModelScope,
        )
        // This runs after initUseCase, so any callback it triggers is already wired.
        freemiumUseCase.onUserAuthorizationChanged()
    }

    /**
     * Each read builds a new receiveAsFlow over the same channel. With several collectors, each
     * event reaches only one of them.
     */
    val events: Flow<FullScreenPlayerEvent>
        get() = _events.receiveAsFlow()

    val state: StateFlow<FullScreenPlayerState>
        get() = _state.asStateFlow()

    /**
     * Handles one playback tick in three steps: a one-time channel progress record, forwarding to
     * the freemium use case, and completion analytics for assets that are not solutions.
     */
    private fun onPlaybackSecondHasChanged(intent: PlaybackSecondHasChanged): Unit = with(intent) {
        // -- update statistics
        val lastPlaybackPosition = internalState.lastPlaybackPositions[channelId] ?: 0f
        // Progress is recorded once per view model, on the first tick at or after second 30. For
        // example, ticks at 12 and 25 do nothing, a tick at 30 records progress and sets the flag,
        // and every later tick skips the block.
        if ((newSecond >= 30 || newSecond - lastPlaybackPosition >= 30) && !internalState.channelProgressUpdated) {
            internalState = internalState.copy(channelProgressUpdated = true)

            channelProgressRepository.addChannelProgress(
                channelId = channelId,
            )
        }
        // The position is stored after the check, so the comparison always uses the previous tick
        // for this channel.
        internalState.lastPlaybackPositions[channelId] = newSecond

        // Every tick reaches the freemium use case, along with an analytics container. Missing
        // location titles become empty strings and conceptTitle is always null.
        freemiumUseCase.invoke(
            object : FreemiumUseCaseIntent.FreemiumUseCaseInputIntent {
                override val wrapped: FreemiumInteractorInputIntent =
                    FreemiumInteractorInputIntent.FreemiumVideoPlaybackSecondHasChangedIntent(
                        playback = intent,
                        analyticsValuesContainer = FreemiumInteractorAnalyticsValuesContainer(
                            channelFlowAnalyticLabel = channelFlowAnalyticLabel,
                            chapterTitle = internalState.locationData?.chapterTitle ?: "",
                            topicTitle = internalState.locationData?.topicTitle ?: "",
                            conceptTitle = null,
                            locationInApp = internalState.entryPoint.locationInApp()
                        )
                    )
            }
        )

        // Solution assets are left out of completion tracking entirely.
        if (intent.asset.contentType != ChannelAssetContentType.SOLUTION) {
            // The search term comes from shared storage for AI_TUTOR and from the value passed to
            // init for EREADER. The when covers both entry points.
            val searchTerm = when (internalState.entryPoint) {
                FullScreenVideoEntryPoint.AI_TUTOR -> brisaBexStorage.searchTerm
                FullScreenVideoEntryPoint.EREADER -> internalState.searchTerm
            }
            val topicTitle = internalState.locationData?.topicTitle ?: ""
            // These params are rebuilt on every tick. The chapter carries only the title, with an
            // empty id and no assets.
            val params = AssetCompletionAnalyticsParams(
                channelTopicTitle = topicTitle,
                assetType = CommonEventAssetType.getAssetTypeByAsset(intent.asset),
                asset = intent.asset,
                channelType = internalState.activeTab,
                locationInApp = internalState.entryPoint.locationInApp(),
                section = intent.channelContentSource,
                chapter = ChannelTocChapter("", internalState.locationData?.chapterTitle ?: "", listOf()),
                searchTerm = searchTerm,
                assetContentType = intent.asset.contentType
            )
            // The params are passed before the tick, so they are in place when the interactor
            // handles that second.
            completionInteractor.passAnalyticsParams(params)
            completionInteractor.onPlaybackSecondHasChanged(intent)
        }
    }

    /**
     * Called by the freemium use case. It first emits the dialog event and then routes to
     * showSubscriptionPausedDialog, which emits the same dialog event again and may open the
     * paused paywall.
     */
    internal fun notifyAboutPausedSubscription() {
        viewModelScope.launch {
            _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.ShowSubscriptionPausedDialog())
            dispatchIntent(FullScreenPlayerIntent.ShowSubscriptionPausedPopupIntent)
        }
    }

    /**
     * Reached from the regular paywall when it closes with CLOSE. It logs the close click, then
     * asks the screen to dismiss the active dialog.
     */
    internal fun onPopupClosed() {
        fullScreenPlayerAnalyticsMediator.clickedOnSubscriptionPopupCloseButton()

        viewModelScope.launch {
            _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.CloseActiveDialog())
        }
    }

    /**
     * Freemium callback that allows playback. Before init publishes Active, this mutates the None
     * state.
     */
    private fun playVideo() {
        _state.value.playerState = FreemiumVideoPlayerWrapperState.ACTIVE

        viewModelScope.launch {
            _state.emit(_state.value)
        }
    }

    /**
     * Freemium callback that denies playback. The UI is expected to show the refused wrapper
     * state.
     */
    private fun refuseVideoPlay() {
        _state.value.playerState = FreemiumVideoPlayerWrapperState.REFUSED

        viewModelScope.launch {
            _state.emit(_state.value)
        }
    }

    /**
     * Reached when the paused paywall closes with UPGRADE. The ids are read before the
     * subscription data is cleared, and missing values become empty strings. Finish is sent last
     * and suspends until the UI receives it.
     */
    internal fun requestOpenMyAccount() {
        viewModelScope.launch {
            val channelId = _state.value.channelId.orEmpty()
            val assetId = _state.value.activeVideoAsset?.id.orEmpty()
            subscriptionManager.clearSubscriptionData()

            openMyAccountEventSender.sendOpenMyAccountEventAtExplore(channelId, assetId)
            _events.send(FullScreenPlayerEvent.Finish)
        }
    }

    /**
     * Freemium callback for users who need to upgrade. It logs the popup as shown, emits the
     * upgrade dialog event and then routes to the regular paywall.
     */
    internal fun requestToBuySubscription() {
        fullScreenPlayerAnalyticsMediator.subscriptionPopupShownEvent()

        viewModelScope.launch {
            _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.ShowSubscriptionUpgradeDialog())
            dispatchIntent(FullScreenPlayerIntent.ShowSubscriptionPopupIntent)
        }
    }

    /**
     * Reached when the regular paywall closes with UPGRADE. It logs the click, clears subscription
     * data, sends the upgrade-URL event and then finishes the screen.
     */
    internal fun sendOpenSubscriptionUrl() {
        fullScreenPlayerAnalyticsMediator.clickedOnSubscriptionPopupUpgradeButton()

        viewModelScope.launch {
            val channelId = _state.value.channelId.orEmpty()
            subscriptionManager.clearSubscriptionData()

            openSubscriptionUrlEventSender.sendOpenUpgradeUrlEmptySuccessLinkEvent(channelId)

            _events.send(FullScreenPlayerEvent.Finish)
        }
    }

    /**
     * Completion listener registered with the completion interactor in init. A false value is
     * ignored, so a snackbar appears only on completion.
     */
    internal fun showCompletionSnackBar(isCompleted: Boolean) {
        viewModelScope.launch {
            if (isCompleted) {
                _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.ShowCompletionSnackBar())
            }
        }
    }

    /**
     * The dialog event is always emitted. The paywall request is sent only when both channelId and
     * channelTitle are non-null, for example after init has emitted Active.
     */
    private fun showSubscriptionPausedDialog() {
        viewModelScope.launch {
            _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.ShowSubscriptionPausedDialog())

            val channelId = _state.value.channelId ?: return@launch
            val channelTitle = _state.value.channelTitle ?: return@launch

            val event = ChannelsSdkEvent.RequestToOpenPausedSubscriptionPaywall(
                context = ChannelsSdkEvent.PayWallContext(channelTitle, channelId),
                callback = { closeReason ->
                    if (closeReason == ChannelsSdkEvent.PayWallCloseReason.UPGRADE) {
                        // On the paused paywall, UPGRADE leads to the account screen rather than
                        // the upgrade URL. Every other close reason does nothing.
                        requestOpenMyAccount()
                    }
                }
            )
            eventDispatcher.emit(event)
        }
    }

    /**
     * Opens the regular paywall under the same non-null channelId and channelTitle condition, with
     * no dialog event of its own.
     */
    private fun showSubscriptionUpdateDialog() {
        viewModelScope.launch {
            val channelId = _state.value.channelId ?: return@launch
            val channelTitle = _state.value.channelTitle ?: return@launch
            val event = ChannelsSdkEvent.RequestToOpenRegularPaywall(
                context = ChannelsSdkEvent.PayWallContext(channelTitle, channelId),
                callback = { closeReason ->
                    if (closeReason == ChannelsSdkEvent.PayWallCloseReason.UPGRADE) {
                        // UPGRADE opens the upgrade URL and CLOSE dismisses the dialog. Any other
                        // close reason is ignored.
                        sendOpenSubscriptionUrl()
                    } else if ((closeReason == ChannelsSdkEvent.PayWallCloseReason.CLOSE)) {
                        onPopupClosed()
                    }
                }
            )

            eventDispatcher.emit(event)
        }
    }

    /**
     * Only these three intent types are handled, and any other intent is silently dropped. The
     * freemium callbacks also reach the paywalls through here.
     */
    fun dispatchIntent(intent: FullScreenPlayerIntent) {
        if (intent is FullScreenPlayerIntent.PlaybackSecondHasChangedIntent) {
            onPlaybackSecondHasChanged(intent.playback)
        } else if (intent is FullScreenPlayerIntent.ShowSubscriptionPopupIntent) {
            showSubscriptionUpdateDialog()
        } else if (intent is FullScreenPlayerIntent.ShowSubscriptionPausedPopupIntent) {
            showSubscriptionPausedDialog()
        }
    }

    fun init(data: FullScreenPlayerData) {
        viewModelScope.launch {
            // Entry data is stored before the auth and validation checks, so these fields are set
            // even when setup stops early.
            internalState = internalState.copy(
                entryPoint = data.entryPoint,
                asset = data.asset,
                searchTerm = data.analyticParams.searchTerm,
                activeTab = data.analyticParams.activeTab,
                practiceId = data.analyticParams.practiceId
            )

            // Anonymous users get AuthError and nothing else is set up, so the state stays None.
            if (isUserAnonymousUseCase()) {
                _events.send(FullScreenPlayerEvent.Error(FullScreenVideoResult.FullScreenVideoError.AuthError))
                return@launch
            }

            val assetType = validationHandler.parseAssetType(assetType = data.asset.type) ?: return@launch
            val channelId = validationHandler.extractChannelId(data.asset.channelsUrl) ?: return@launch
            // AI_TUTOR maps to HIGH_EDUCATION and EREADER to null. This value goes only to the
            // analytics params, because the freemium request below always passes HIGH_EDUCATION.
            val channelContentSource = when (data.entryPoint) {
                FullScreenVideoEntryPoint.AI_TUTOR -> {
                    channelFlowAnalyticLabel = ChannelFlowAnalyticLabel.HW_HELP
                    ChannelContentSource.HIGH_EDUCATION
                }
                FullScreenVideoEntryPoint.EREADER -> {
                    channelFlowAnalyticLabel = null
                    null
                }
            }
            // The interactor is set up with the GUIDED flow before chapter info is loaded into it.
            completionInteractor.setUpInteractor(
                coroutineScope = viewModelScope,
                channelId = channelId,
                channelFlow = ChannelType.GUIDED,
                onCompleteListener = ::showCompletionSnackBar
            )

            // With no location data, the chapter id passed on is an empty string.
            val tocId = localDataSource.getTocId(channelId, true)
            completionInteractor.updateChapterAssetsInfo(tocId, data.asset.locationData?.chapterId ?: "")

            // The title falls back to an empty string when the channel is missing, has no details
            // or title, or when the lookup throws.
            val channelTitle = try {
                val channel = localDataSource.getChannelById(channelId)
                channel?.details?.title?.let {
                    it
                } ?: ""
            } catch (e: Exception) {
                ""
            }

            val durationInMilliseconds = validationHandler.validateDuration(data.asset.params.duration)

            val videoAsset = validationHandler.createChannelAsset(
                asset = data.asset,
                type = assetType,
                durationSec = durationInMilliseconds
            )
            // locationData is stored only here, so ticks that arrive earlier report empty chapter
            // and topic titles.
            internalState = internalState.copy(locationData = data.asset.locationData)

            // Playback starts at position 0 with playOnInit set. Whether it may actually play is
            // decided by the freemium request that follows.
            _state.emit(
                FullScreenPlayerState.Active(
                    channelId = channelId,
                    channelTitle = channelTitle,
                    activeVideoAsset = videoAsset,
                    assetPlaybackPosition = 0L,
                    playOnInit = true
                )
            )
            // The use case replies through the callbacks from the init block, which either allow
            // playback, refuse it or ask for a subscription.
            freemiumUseCase.invoke(
                ChannelContentIntent.ChannelContentScreenFreemiumInputIntent(
                    wrapped = FreemiumInteractorInputIntent.RequestVideoPlaybackIntent.RequestVideoPlaybackForAssetIntent(
                        asset = videoAsset,
                        channelId = channelId,
                        channelContentSource = ChannelContentSource.HIGH_EDUCATION
                    )
                )
            )
            // Analytics are configured only after a successful setup. The click and playing events
            // are then logged in that order.
            fullScreenPlayerAnalyticsMediator.initMediator(
                FullScreenPlayerAnalyticsParams(
                    chosenAsset = videoAsset,
                    channelId = channelId,
                    channelTitle = channelTitle,
                    channelSection = channelContentSource,
                    channelFlowAnalyticLabel = channelFlowAnalyticLabel,
                    activeTab = internalState.activeTab,
                    chapterTitle = data.asset.locationData?.chapterTitle ?: "",
                    topicTitle = data.asset.locationData?.topicTitle ?: "",
                    entryPoint = internalState.entryPoint,
                    searchTerm = internalState.searchTerm,
                    practiceId = internalState.practiceId
                )
            )
            fullScreenPlayerAnalyticsMediator.trackVideoClick()
            fullScreenPlayerAnalyticsMediator.videoPlayingEvent()
        }
    }
}
