/*
 * Renders the video asset player screen from a view model's state flows and turns user actions
 * into intents sent back to that view model. Screen state, per-asset view stats and a completion
 * map are collected as Compose state. Only the player state gets the full layout; every other
 * state gets a plain background box. A player is built once per asset id through the view model's
 * player factory, and its playback seconds are reported back as intents. One-time events either
 * pause the player for a popup request or show a completion snackbar, and a comments bottom sheet
 * appears while the state carries a comments id.
 */
package com.melvivik.sdk.channels.main.features.asset.video.compose

import android.content.Context
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.RelatedAssetType
import com.melvivik.sdk.channels.base.network.models.channels.comments.AnnotationLink
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.extensions.CollectAsEffect
import com.melvivik.sdk.channels.main.common.ui.extensions.observeLifecycle
import com.melvivik.sdk.channels.main.features.asset.freemium.compose.FreemiumVideoPlayerWrapper
import com.melvivik.sdk.channels.main.features.asset.freemium.compose.FreemiumVideoPlayerWrapperState
import com.melvivik.sdk.channels.main.features.asset.practice.compose.FreemiumShownPopupType
import com.melvivik.sdk.channels.main.features.asset.video.external.ChannelVideoAssetScreenActions
import com.melvivik.sdk.channels.main.features.asset.video.internal.AssetPlayerScreenIntent
import com.melvivik.sdk.channels.main.features.asset.video.internal.ChannelsVideoAssetPlayerScreenState
import com.melvivik.sdk.channels.main.features.asset.video.internal.ChannelsVideoAssetPlayerViewModel
import com.melvivik.sdk.channels.main.features.asset.video.internal.VideoAssetPlayerScreenOneTimerEvent
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.BasePearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.PearsonVideoPlayerConfig
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlaybackSecondHasChanged
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerIntent
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerVideoParams
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.ExoPlayerFullScreenListener
import com.melvivik.sdk.channels.main.features.channel.common.internal.ChannelVideoAssetCardLocation
import com.melvivik.sdk.channels.main.features.comments.ui.feed.CommentsBottomSheet
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The Box holds either the player layout or an empty background, with the snackbar host drawn over
 * it. The comments sheet is composed after the Box, as a sibling rather than inside it.
 */
@Composable
internal fun ChannelVideoAssetScreen(
    viewModel: ChannelsVideoAssetPlayerViewModel,
    youtubeFullscreenListener: FullscreenListener,
    exoPlayerFullscreenListener: ExoPlayerFullScreenListener,
    onOpenRelatedAsset: (ChannelAsset, RelatedAssetType) -> Unit,
    onOpenNavigatedAsset: (index: Int) -> Unit,
    isFullScreen: Boolean,
) {
    // forwards lifecycle events of the current owner to the view model
    viewModel.observeLifecycle(LocalLifecycleOwner.current.lifecycle)
    
    // Core screen state
    val screenStateBlock by viewModel.state.collectAsState()
    
    // Asset view stats, including the user ranks per asset
    val combinedAssetViewsPojoValue by viewModel.assetsViewState.collectAsState()
    
    // Completed assets map
    val completionStateMapValue by viewModel.assetsCompletionState.collectAsState()
    
    // There may be no dispatcher owner in the composition, so the dispatcher is nullable and the
    // back action then does nothing.
    val backDispatcherOwnerValue = LocalOnBackPressedDispatcherOwner.current
    val backDispatcherValue = backDispatcherOwnerValue?.onBackPressedDispatcher
    
    // Holds the popup type requested by the last one-time event, and remember keeps it across
    // recompositions. It is reset to NONE once the player has been paused (see the effect near the
    // end of the player branch).
    val subscriptionDialogPopupVisibility = remember {
        mutableStateOf(FreemiumShownPopupType.NONE)
    }
    
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val snackBarState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()

    // Every event overwrites the popup type. The completion snackbar and any unmatched event both
    // leave it at NONE, so neither of them pauses the video.
    viewModel.oneTimerEvents.CollectAsEffect {
        subscriptionDialogPopupVisibility.value = when (it) {
            is VideoAssetPlayerScreenOneTimerEvent.ShowFreemiumPopupAtVideoAssetPlayerScreen -> FreemiumShownPopupType.SUB_WALL
            is VideoAssetPlayerScreenOneTimerEvent.ShowFreemiumPausedPopupAtVideoAssetPlayerScreen -> FreemiumShownPopupType.SUB_PAUSED
            is VideoAssetPlayerScreenOneTimerEvent.ShowNotAuthorizedPopupAtVideoAssetPLayerScreen -> FreemiumShownPopupType.NON_AUTH
            is VideoAssetPlayerScreenOneTimerEvent.ShowCompletionSnackBar -> {
                // Runs in the composition's scope because showSnackbar suspends until the snackbar
                // is dismissed, so the event handler returns at once.
                coroutineScope.launchSnackBar(snackBarState, context)
                FreemiumShownPopupType.NONE
            }
            else -> FreemiumShownPopupType.NONE
        }
    }
    
    // The lambdas capture the state and userRanks passed in at creation time. For example, actions
    // built while userRanks is 3 send 3 in every vote intent, which is why the remember call below
    // rebuilds them when the rank changes.
    fun create(state: ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState, userRanks: Int = 0, backDispatcher: OnBackPressedDispatcher? = null): ChannelVideoAssetScreenActions {
        return ChannelVideoAssetScreenActions(onVideoClick = {
            viewModel.dispatchIntent(AssetPlayerScreenIntent.AnonymousUserVideoPlaybackIntent)
        }, onUpvoteClick = {
            viewModel.dispatchIntent(AssetPlayerScreenIntent.VoteVideoAssetIntent.UpvoteVideoAssetIntent(state.assetState.data.id, userRanks))
        }, onDownvoteClick = {
            viewModel.dispatchIntent(AssetPlayerScreenIntent.VoteVideoAssetIntent.DownvoteVideoAssetIntent(state.assetState.data.id, userRanks))
        }, onCommentsButtonClick = {
            viewModel.dispatchIntent(AssetPlayerScreenIntent.OpenCommentsIntent(state.assetState.data.id))
        }, onBackButtonClick = {
            backDispatcher?.onBackPressed()
        }, onSwitchRelatedTab = {
            when (it) {
                // Any other related type is ignored and sends no intent.
                RelatedAssetType.VIDEO -> viewModel.dispatchIntent(AssetPlayerScreenIntent.SwitchToRelatedVideos)
                RelatedAssetType.PRACTICE -> viewModel.dispatchIntent(AssetPlayerScreenIntent.SwitchToRelatedPractices)
                else -> {}
            }
        }, onOpenRelatedAsset = onOpenRelatedAsset, onOpenNavigatedAsset = onOpenNavigatedAsset, onCompletionButtonClick = {
            viewModel.dispatchIntent(AssetPlayerScreenIntent.CompleteAssetIntent( it))
        })
    }

    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // Reads each delegated value into a local once per composition, so the branches below all
        // see the same snapshot.
        val completionStateMap = completionStateMapValue
        val combinedAssetViewsPojo = combinedAssetViewsPojoValue
        
        // Binding to a local lets the sealed state be smart-cast inside each branch.
        when (val screenState = screenStateBlock) {
            is ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState -> {
                // Remembered inside this branch, so it starts again at 0 whenever the screen
                // leaves the player state and comes back.
                val userRanks = remember { mutableIntStateOf(0) }

                // recreated whenever the state or the rank changes
                val actions = remember(screenState, userRanks.value) {
                    // A new state instance or a new rank yields a new actions object, so vote
                    // intents always carry the latest rank.
                    create(screenState, userRanks.value, backDispatcher = backDispatcherValue)
                }

                // Keyed only on the asset id, so moving between sub-states of the same asset
                // (preparing, playing, refused) reuses one player. A new id builds a fresh one.
                val videoPlayerWrapper = remember(screenState.assetState.data.id) {
                    createPlayer(viewModel, screenState, lifecycleOwner, youtubeFullscreenListener, exoPlayerFullscreenListener)
                }

                // Restarts whenever the view stats change. It looks up the current asset's rank
                // and falls back to 0 when the map has no entry, and changing the rank in turn
                // rebuilds the actions.
                LaunchedEffect(combinedAssetViewsPojo) {
                    userRanks.value = combinedAssetViewsPojo.userRanks[screenState.assetState.data.id] ?: 0
                }

                // Kept outside the player slot so that analytics initialization runs once, even if
                // the slot leaves and re-enters composition and its LaunchedEffect(Unit) starts
                // again.
                val isAnalyticsInitialized = remember {
                    mutableStateOf(false)
                }

                // The player slot maps each of the four player sub-states to a wrapper state.
                // Preparing maps to PREPARING, anonymous playback to NONE, refused to REFUSED and
                // playing to ACTIVE.
                VideoAssetScreen(
                    state = screenState.assetState,
                    assetsViewsState = combinedAssetViewsPojo,
                    assetsCompletionState = completionStateMap,
                    videoPlayerView = {
                        val viewState = when (screenState) {
                            is ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState.AssetPreparingState ->
                                FreemiumVideoPlayerWrapperState.PREPARING
                            is ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState.AssetAnonymousPlayingState ->
                                FreemiumVideoPlayerWrapperState.NONE
                            is ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState.AssetRefusedPlayState ->
                                FreemiumVideoPlayerWrapperState.REFUSED
                            is ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState.AssetPlayingState ->
                                FreemiumVideoPlayerWrapperState.ACTIVE
                        }

                        FreemiumVideoPlayerWrapper(
                            modifier = it,
                            wrapperState = viewState,
                            asset = screenState.assetState.data,
                            location = ChannelVideoAssetCardLocation.EXPLORE,
                            playerView = {
                                videoPlayerWrapper.value?.InflatePlayer(this)

                                LaunchedEffect (Unit) {
                                    // The LaunchedEffect fires on every entry of the slot, so this
                                    // flag is what limits the call to one.
                                    if (isAnalyticsInitialized.value == false) {
                                        viewModel.initAnalyticsWithPlayerState()
                                        isAnalyticsInitialized.value = true
                                    }
                                }
                            },
                            onVideoClick = { actions.onVideoClick(screenState.assetState.data) })
                    },
                    currentActiveRelatedType = screenState.currentActiveRelatedType,
                    relatedVideos = screenState.relatedVideos,
                    relatedPractices = screenState.relatedPractices,
                    actions = actions,
                    playerType = videoPlayerWrapper.value,
                    currentAssetPosition = screenState.currentAssetDisplayableNumber,
                    isFullScreen = isFullScreen
                )
                
                // A SUB_WALL, SUB_PAUSED or NON_AUTH request starts an effect that pauses the
                // current video, if a player exists, and then sets the type back to NONE. That
                // removes the effect on the next recomposition, so each event pauses only once.
                if (subscriptionDialogPopupVisibility.value != FreemiumShownPopupType.NONE) {
                    LaunchedEffect(subscriptionDialogPopupVisibility.value) {
                        videoPlayerWrapper.value?.dispatchIntent(VideoPlayerIntent.VideoReadyPlayerIntent.PauseCurrentVideo)
                        subscriptionDialogPopupVisibility.value = FreemiumShownPopupType.NONE
                    }
                }
            }
            else -> {
                // Fills the screen with the theme background while no player state is available.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(color = getPearsonChannelsColors().background)
                )
            }
        }

        // Declared after the content in the same Box so that it draws on top, anchored to the
        // bottom center.
        SnackbarHost(
            hostState = snackBarState,
            modifier = Modifier.align(Alignment.BottomCenter)
        ) {
            Snackbar(it)
        }
    }

    // The sheet is shown only in the player state and only while commentsId is non-null.
    if (screenStateBlock is ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState) {
        // screenStateBlock is a delegated property, which Kotlin cannot smart-cast, so it is cast
        // explicitly here.
        val screenState = screenStateBlock as ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState
        screenState.commentsId?.let {
            // Nests the comments id as a sub-link under the channel id, with the channel title as
            // the outer link's data.
            val annotationLink = AnnotationLink(
                id = screenState.channelId,
                data = viewModel.initParams.channelTitle,
                subLink =
                AnnotationLink(
                    id = screenState.commentsId!!
                )
            )

            // Runs on every recomposition while the sheet is shown, so the comments view model
            // receives the link before the sheet reads it.
            viewModel.commentsViewModel.setAnnotationLink(annotationLink)

            // On dismiss it sends OpenCommentsIntent with a null id.
            CommentsBottomSheet(
                viewModel = viewModel.commentsViewModel,
                onDismiss = {
                    viewModel.dispatchIntent(AssetPlayerScreenIntent.OpenCommentsIntent(null))
                },
            )
        }
    }
}

/**
 * Asks the view model's factory for a player that matches the state's video params and applies a
 * config that starts playback on init. If the factory returns null, the returned state holds null
 * and the safe calls on the player elsewhere are skipped.
 */
internal fun createPlayer(
    viewModel: ChannelsVideoAssetPlayerViewModel,
    assetState: ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState,
    lifecycleOwner: LifecycleOwner,
    youtubeFullscreenListener: FullscreenListener,
    exoPlayerFullscreenListener: ExoPlayerFullScreenListener
): MutableState<BasePearsonVideoPlayer<VideoPlayerVideoParams>?> {

    // The listener captures the asset from creation time, which stays correct because the player
    // is rebuilt whenever the asset id changes. Each reported second becomes an intent that
    // carries the asset, channel id, content source and new second.
    val playerConfig = PearsonVideoPlayerConfig(playOnInit = true, onTimeChangeListener = {
        viewModel.dispatchIntent(AssetPlayerScreenIntent.AssetPlayerScreenVideoPlaybackSecondHasChangedIntent(
            VideoPlaybackSecondHasChanged(
                asset = assetState.assetState.data,
                channelId = assetState.channelId,
                channelContentSource = viewModel.initParams.contentSource,
                newSecond = it
            )
        ))
    })

    // Requests run in viewModelScope, and each player also gets a new scope on the main
    // dispatcher. Wrapping the player in MutableState lets composables that read it recompose if
    // it is replaced.
    return mutableStateOf(
        viewModel.playerFactory.getPlayerByParams(
            playerParams = assetState.playerVideoParams,
            lifecycleOwner = lifecycleOwner,
            requestsCoroutineScope = viewModel.viewModelScope,
            CoroutineScope(Dispatchers.Main),
            youtubeFullscreenListener = youtubeFullscreenListener,
            exoPlayerFullscreenListener = exoPlayerFullscreenListener
        )?.withConfig(playerConfig)
    )
}

/**
 * Launches in the receiver scope because showSnackbar suspends until the snackbar is dismissed.
 * The message is the mark-as-complete string resource resolved through the given context.
 */
private fun CoroutineScope.launchSnackBar(
    snackBarState: SnackbarHostState,
    context: Context,
) {
    this.launch {
        snackBarState.showSnackbar(
            message = context.resources.getString(R.string.snack_bar_mark_as_complete),
        )
    }
}
