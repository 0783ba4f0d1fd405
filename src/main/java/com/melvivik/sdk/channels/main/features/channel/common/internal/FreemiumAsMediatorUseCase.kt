package com.melvivik.sdk.channels.main.features.channel.common.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState
import kotlinx.coroutines.CoroutineScope

/**
 * Mediator between a FreemiumInteractor and a ViewModel.
 *
 * Translates outputs from the interactor into ViewModel callbacks and forwards inputs to the interactor.
 *
 * @see FreemiumUseCaseIntent for a list of interactions between a user and freemium feature
 */
class FreemiumAsMediatorUseCase(
    private val freemiumInteractor: FreemiumInteractor,
) : (FreemiumUseCaseIntent) -> Unit {

    /**
     * Is set to true when all callbacks are set.
     * Attempt to invoke the use case before that throws FreemiumInViewModelUseCaseInitException.
     */
    private var isInitialized: Boolean = false

    /**
     * List of callbacks
     */
    private var playVideo: (PracticeCardState) -> Unit = { }
    private var refusePlayVideo: (PracticeCardState) -> Unit = { }
    private var requestToBuySubscription: () -> Unit = { }
    /**
     * These two are optional in initUseCase; if left unset they stay no-ops, so their intents
     * trigger nothing.
     */
    private var downloadWorkSheet: (FreemiumDownloadWorkSheetData) -> Unit = { }
    private var refuseTodoAction: () -> Unit = { }
    private var notifyAboutPausedSubscription: () -> Unit = { }
    private var requestToSignIn: (ChannelAsset?) -> Unit = { }

    /**
     * Stores the callbacks, sets up the interactor and marks the use case as initialized.
     *
     * Output intents from the interactor are wrapped into FreemiumUseCaseIntent.FreemiumUseCaseOutputIntent
     * and passed to invoke, which then calls the matching callback.
     */
    fun initUseCase(
        playVideo: (PracticeCardState) -> Unit,
        refusePlayVideo: (PracticeCardState) -> Unit,
        requestToBuySubscription: () -> Unit,
        notifyAboutPausedSubscription: () -> Unit,
        requestToSignIn: (ChannelAsset?) -> Unit,
        scope: CoroutineScope,
        downloadWorkSheet: (FreemiumDownloadWorkSheetData) -> Unit = { },
        refuseTodoAction: () -> Unit = { },
    ) {
        // Callbacks are stored before the interactor is set up, because every output it emits is
        // routed through invoke to them.
        this.playVideo = playVideo
        this.refusePlayVideo = refusePlayVideo
        this.requestToBuySubscription = requestToBuySubscription
        this.notifyAboutPausedSubscription = notifyAboutPausedSubscription
        this.requestToSignIn = requestToSignIn
        this.downloadWorkSheet = downloadWorkSheet
        this.refuseTodoAction = refuseTodoAction

        freemiumInteractor.setUpInteractor(scope) { outputIntent ->
            invoke(
                FreemiumUseCaseIntent.FreemiumUseCaseOutputIntent(outputIntent)
            )
        }

        // Set last. Until this runs, invoke throws for every intent, including outputs emitted by
        // the interactor during setUpInteractor.
        isInitialized = true
    }

    /**
     * Forwards to the interactor and discards the value it returns.
     */
    fun onUserAuthorizationChanged() {
        freemiumInteractor.updateUserAuthorization()
    }

    /**
     * - FreemiumUseCaseOutputIntent - calls the matching callback
     * - FreemiumUseCaseInputIntent - forwarded to the Interactor
     */
    override fun invoke(intent: FreemiumUseCaseIntent) {
        // The guard covers both directions, so input intents are never forwarded before
        // initUseCase.
        if (isInitialized.not()) {
            throw FreemiumInViewModelUseCaseInitException()
        }

        when (intent) {
            is FreemiumUseCaseIntent.FreemiumUseCaseInputIntent -> {
                // UserSubscriptionInteractorInitException is not caught here, so it reaches the
                // caller of invoke.
                freemiumInteractor.dispatchInputIntent(intent.wrapped)
            }

            is FreemiumUseCaseIntent.FreemiumUseCaseOutputIntent -> {
                dispatchFreemiumOutputIntent(intent.wrapped)
            }
        }
    }

    /**
     * Maps each interactor output intent to the callback that handles it.
     */
    private fun dispatchFreemiumOutputIntent(outputIntent: FreemiumInteractorOutputIntent) {
        when (outputIntent) {
            is FreemiumInteractorOutputIntent.StartPlaybackWithoutRestrictionsIntent -> {
                // Both start variants call playVideo with only the card state, so any time
                // restriction is not passed on here.
                playVideo.orNull()(outputIntent.cardState)
            }
            is FreemiumInteractorOutputIntent.StartPlaybackWithPlaybackTimeRestrictionsIntent -> {
                playVideo.orNull()(outputIntent.cardState)
            }
            is FreemiumInteractorOutputIntent.JustRefuseStartPlaybackIntent -> {
                refusePlayVideo.orNull()(outputIntent.cardState)
            }
            is FreemiumInteractorOutputIntent.PausePlaybackWithSubscriptionModalIntent -> {
                // Any cause other than these three triggers no callback.
                when (outputIntent.cause) {
                    // Only this path passes an asset to requestToSignIn; RequestSignInIntent
                    // passes null.
                    PauseFreemiumPlaybackCause.ANONYMOUS -> requestToSignIn(outputIntent.asset)
                    PauseFreemiumPlaybackCause.FREEMIUM_ENDED -> requestToBuySubscription()
                    PauseFreemiumPlaybackCause.SUBSCRIPTION_PAUSED -> notifyAboutPausedSubscription()
                    else -> Unit
                }
            }
            is FreemiumInteractorOutputIntent.StartDownloadingSheetsWithRestrictionsIntent -> {
                // A restricted download asks for a subscription instead of calling
                // downloadWorkSheet.
                requestToBuySubscription()
            }
            is FreemiumInteractorOutputIntent.StartDownloadingSheetsWithoutRestrictionsIntent -> {
                downloadWorkSheet(outputIntent.data)
            }
            is FreemiumInteractorOutputIntent.JustRefuseTodoAction -> {
                refuseTodoAction()
            }
            is FreemiumInteractorOutputIntent.RequestSignInIntent -> {
                requestToSignIn(null)
            }
        }
    }

    /**
     * Video requests carry no card state; the callbacks of video screens ignore their argument,
     * so the card state is handed on as it is, null included.
     */
    @Suppress("UNCHECKED_CAST")
    private fun ((PracticeCardState) -> Unit).orNull() = this as (PracticeCardState?) -> Unit
}
