/*
 * Renders the learn section of a channel. LearnScreen picks between a loading skeleton, an empty
 * placeholder and the asset list, based on the skeleton view state and the asset count.
 * LearnScreenContent gathers completion and view state from both view models and builds a video
 * player factory. It provides the video and audio players to the list through composition locals,
 * then fills a LazyColumn. The list state is shared by the paging panel and the list. The item
 * keys recorded while the list is built let a back-swipe event scroll to the matching item.
 */
package com.melvivik.sdk.channels.main.features.channel.learn

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewModelScope

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.isInfoBlockType
import com.melvivik.sdk.channels.main.common.ui.extensions.ViewState
import com.melvivik.sdk.channels.main.features.asset.audio.player.rememberAudioPlayer
import com.melvivik.sdk.channels.main.features.asset.practice.compose.FreemiumShownPopupType
import com.melvivik.sdk.channels.main.features.asset.video.internal.ChannelVideoAssetPlayerFactory
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.PearsonVideoPlayerConfig
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.PlaybackSecondHasChanged
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.getVideoParamsByAssetParams
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.ExoPlayerFullScreenListener
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentInGeneralActions
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentLearnSectionActions
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelTabRow
import com.melvivik.sdk.channels.main.features.channel.content.compose.GenerateAssetsEmptyItem
import com.melvivik.sdk.channels.main.features.channel.content.compose.PlayerInFullscreenWrapper
import com.melvivik.sdk.channels.main.features.channel.content.compose.TocPagingPanelBoxContainer
import com.melvivik.sdk.channels.main.features.channel.content.compose.generateChannelFlowsMenuItems
import com.melvivik.sdk.channels.main.features.channel.content.compose.LocalProviderOfAudioPlayer
import com.melvivik.sdk.channels.main.features.channel.content.compose.LearnScreenHighEducationLoading
import com.melvivik.sdk.channels.main.features.channel.content.compose.LearnScreenProCourseLoading
import com.melvivik.sdk.channels.main.features.channel.content.compose.LocalProviderOfVideoPlayer
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenOneTimeEvent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharedFlow

/**
 * Shows the channel tab row and the topic paging panel, followed by either the loading skeleton
 * or the learn content of the current topic.
 */
@Composable
internal fun LearnScreen(
  parentViewModel: ChannelContentViewModel,
  viewModel: LearnViewModel,
  videoPlayerFactory: ChannelVideoAssetPlayerFactory,
  state: ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState,
  oneTimeEventsState: SharedFlow<ChannelContentScreenOneTimeEvent>,
  actions: ChannelContentInGeneralActions,
  youtubeFullscreenListener: FullscreenListener,
  exoPlayerFullscreenListener: ExoPlayerFullScreenListener,
  learnActions: ChannelContentLearnSectionActions,
) {
  // One list state is passed to both the paging panel and the list content, so both work on the
  // same scroll position.
  val listState = rememberLazyListState()
  val isHighEdContentSource = state.data.details.contentSource == ChannelContentSource.HIGH_EDUCATION

  // the loading skeleton differs for high education content
  val skeleton = remember<@Composable () -> Unit>(isHighEdContentSource) {
    if (isHighEdContentSource) {
      { LearnScreenHighEducationLoading() }
    } else {
      { LearnScreenProCourseLoading() }
    }
  }

  Column(
    modifier = Modifier.fillMaxSize(),
    horizontalAlignment = Alignment.Start,
  ) {
    ChannelTabRow(
      tabRowItems = generateChannelFlowsMenuItems(state),
      onTabItemClick = actions.onTabItemClick,
    )
    TocPagingPanelBoxContainer(
      listState = listState,
      state = state,
      actions = actions,
      onPrevTopicClick = learnActions.onPrevTopicClick,
      onNextTopicClick = learnActions.onNextTopicClick,
    )
    // Initial shows the skeleton and Next shows the empty item or the content; every other view
    // state draws nothing below the paging panel.
    when (state.skeletonViewState) {
      ViewState.Initial -> {
        skeleton()

        // the skeleton stays on screen for a second before it is reported as shown
        LaunchedEffect(Unit) {
          // Keyed on Unit, the wait starts once each time this branch enters composition; if the
          // state leaves Initial before the second is up, the effect is cancelled and no intent is
          // sent.
          delay(1000L)
          parentViewModel.dispatchIntent(ChannelContentIntent.SkeletonViewShown)
        }
      }

      ViewState.Next -> {
        // An empty asset list shows the placeholder instead, so LearnScreenContent never runs with
        // no assets.
        if (state.assets.isEmpty()) {
          GenerateAssetsEmptyItem(
            modifier = Modifier.padding(top = 1.dp),
          )
        } else {
          LearnScreenContent(
            parentViewModel = parentViewModel,
            viewModel = viewModel,
            videoPlayerFactory = videoPlayerFactory,
            state = state,
            oneTimeEventsState = oneTimeEventsState,
            youtubeFullscreenListener = youtubeFullscreenListener,
            exoPlayerFullscreenListener = exoPlayerFullscreenListener,
            learnActions = learnActions,
            listState = listState,
          )
        }
      }

      else -> {

      }
    }
  }
}

/**
 * Shows the assets of the current topic inside a player wrapper that provides
 * the active video player and the shared audio player to the list content.
 */
@Composable
internal fun LearnScreenContent(
  parentViewModel: ChannelContentViewModel,
  viewModel: LearnViewModel,
  videoPlayerFactory: ChannelVideoAssetPlayerFactory,
  state: ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState,
  oneTimeEventsState: SharedFlow<ChannelContentScreenOneTimeEvent>,
  youtubeFullscreenListener: FullscreenListener,
  exoPlayerFullscreenListener: ExoPlayerFullScreenListener,
  learnActions: ChannelContentLearnSectionActions,
  listState: LazyListState,
) {

  val assets = state.assets
  val lifecycleOwner = LocalLifecycleOwner.current
  // Requests run in the parent view model's scope, which outlives this composable, while uiScope
  // is cancelled when this content leaves composition.
  val requestsScope = parentViewModel.viewModelScope
  val uiScope = rememberCoroutineScope()

  // One audio player is shared by every item through LocalProviderOfAudioPlayer, and each time
  // change it reports is sent to the parent view model as a playback intent.
  val sharedAudioPlayer = rememberAudioPlayer(
    lifecycleOwner = lifecycleOwner,
  ).withOnTimeChangeListener { playback ->
    parentViewModel.dispatchIntent(ChannelContentIntent.ChannelContentPlaybackSecondHasChangedIntent(playback))
  }

  // Playback starts on init unless continuePlayback is set and playOnInit is false:
  // continuePlayback=false gives true whatever playOnInit is, continuePlayback=true with
  // playOnInit=false gives false.
  val playOnInit =
    !state.continuePlayback || state.playOnInit

  // NONE means no popup is shown; the value is only remembered, so it resets when this content
  // leaves composition.
  var showSubscriptionDialog by remember { mutableStateOf(FreemiumShownPopupType.NONE) }

  // Filled again each time the LazyColumn content runs, so a key's position here is the index of
  // its item.
  val lazyListKeys = remember {
    mutableStateListOf<String>()
  }

  val assetsCompletionState = viewModel.assetsCompletionState.collectAsState().value

  // Keeps the completion entries whose asset belongs to the current assets and whose completed
  // flag is true; null entries drop out at the second filter. Example: entries a (completed), b
  // (not completed) and c (completed, not in the topic) leave only a.
  val completedAssets = assetsCompletionState.values
    .filter { completionAssetInfo ->
      assets.map { asset -> asset.id }.contains(completionAssetInfo?.assetId)
    }.filter { completionAssetInfo ->
      completionAssetInfo?.completed == true
    }

  val assetsViewsState = parentViewModel.assetsViewState.collectAsState().value
  val currentChapter = state.currentChapter

  val isHighEducation = state.data.details.contentSource == ChannelContentSource.HIGH_EDUCATION

  // Info blocks are left out here; this reduced list goes to the freemium block's assets argument,
  // while GenerateAssetsParams still gets the full list.
  val assetsInTopic = assets.filter { asset ->
    !asset.type.isInfoBlockType()
  }

  // Collects one-time events for as long as this content stays in composition; only back-swipe
  // events are acted on.
  LaunchedEffect(key1 = Unit, block = {
    oneTimeEventsState.collect {
      when (it) {
        is ChannelContentScreenOneTimeEvent.OnBackSwipeEvent -> {
          // A key that was never recorded gives -1, which becomes null so no scroll happens.
          val index =
            lazyListKeys.indexOf(it.key).takeIf { index -> index != -1 }
          if (index != null) {
            // Scrolls three items past the recorded index with no offset; a key found at index 2
            // scrolls to item 5.
            listState.scrollToItem(index + 3, 0)
          }
        }

        else -> {}
      }
    }
  })

  // The factory lambda is rebuilt only when the active video asset changes, so it keeps the state,
  // scopes and listeners captured at that time. It returns null for assets whose params are not
  // video params, or when the player factory itself returns null.
  val playerFactory = remember(state.activeVideoAsset) {
    { asset: ChannelAsset? ->
      (asset?.params as? ChannelVideoBasicAssetParams)?.let { videoParams ->

        val baseParams =
          getVideoParamsByAssetParams(
            assetParams = videoParams,
            channelId = state.data.id,
            assetId = asset.id
          )
        // The active practice asset takes precedence, so playback seconds are reported against the
        // practice asset rather than the video asset when one is set.
        val currentAsset = state.activePracticeAsset ?: asset

        // The player is configured not to start in fullscreen, and every time change it reports
        // goes through onVideoPlaybackAction.
        videoPlayerFactory.getPlayerByParams(
          playerParams = baseParams,
          lifecycleOwner = lifecycleOwner,
          requestsCoroutineScope = requestsScope,
          uiCoroutineScope = uiScope,
          youtubeFullscreenListener = youtubeFullscreenListener,
          exoPlayerFullscreenListener = exoPlayerFullscreenListener,
        )?.withConfig(
          PearsonVideoPlayerConfig(
            playOnInit = playOnInit,
            areInFullscreenFromStart = false,
            onTimeChangeListener = { playbackAction ->
              learnActions.onVideoPlaybackAction(playbackAction, currentAsset, state, videoParams)
            }
          )
        )
      }
    }
  }

  val showExamPrep = state.data.details.showExamPrep

  // The wrapper receives the active video asset and the factory, and hands the resulting player to
  // the content lambda, which exposes it to the list items through LocalProviderOfVideoPlayer.
  PlayerInFullscreenWrapper(
    activeAsset = state.activeVideoAsset,
    playerFactory = playerFactory,
    content = {
      val videoPlayer = it
      CompositionLocalProvider(
        LocalProviderOfVideoPlayer provides videoPlayer,
        LocalProviderOfAudioPlayer provides sharedAudioPlayer
      ) {
        LazyColumn(
          state = listState,
          modifier = Modifier
            .fillMaxSize(),
        ) {

          // The keys are recorded again on every rebuild of the list, so their positions match
          // the items' indexes.
          lazyListKeys.clear()
          // The first item is a 1 dp spacer whose key is the hash code of the asset list, so it is
          // recorded at index 0 and its key changes when the list's elements change.
          learnListItem(
            key = assets.hashCode().toString(),
            lazyListKeys = lazyListKeys,
          ) {
            Spacer(modifier = Modifier.height(1.dp))
          }

          // The subscription popup state is held in this composable and only changed through the
          // callback passed here; the block gets the completed entries as a list and the full
          // completion state as a map.
          generateDynamicIndependentStyleFreemiumBlock(
            generateAssetsParams = GenerateAssetsParams(
              parentViewModel = parentViewModel,
              state = state,
              learnActions = learnActions,
              assets = assets,
              assetsCompletionState = completedAssets,
              assetsViewState = assetsViewsState,
              lazyListKeys = lazyListKeys,
              assetsCompletionStateMap = assetsCompletionState,
              videoPlayer = videoPlayer,
              listState = listState,
            ),
            currentChapter = currentChapter,
            isHighEducation = isHighEducation,
            isShowExamPrep = showExamPrep,
            assetsCompletionStateList = completedAssets,
            assets = assetsInTopic,
            showSubscriptionDialog = showSubscriptionDialog,
            onShowSubscriptionDialogChange = { popupType -> showSubscriptionDialog = popupType },
          )

        }
      }
    }
  )
}


/**
 * Adds a LazyColumn item and records its key in [lazyListKeys].
 */
@OptIn(ExperimentalFoundationApi::class)
private fun LazyListScope.learnListItem(
  key: String,
  lazyListKeys: MutableList<String>,
  contentType: Any? = null,
  content: @Composable LazyItemScope.() -> Unit
) {
  // The key is added in the same order as the item, so its position in lazyListKeys equals the
  // item's index only while every item in the column goes through this helper.
  lazyListKeys.add(key)
  item(
    key = key,
    contentType = contentType,
    content = content
  )
}

/**
 * Reports a playback second of the learn list's video to the channel screen, against the asset it
 * plays for (the practice asset when a solution video plays).
 */
private fun ChannelContentLearnSectionActions.onVideoPlaybackAction(
  second: Float,
  asset: ChannelAsset,
  state: ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState,
  videoParams: ChannelVideoBasicAssetParams,
) {
  // Channel id and content source come from the screen state and the duration from the video
  // params, so each reported second carries the asset's context together with the new position.
  dispatchIntent(
    ChannelContentIntent.ChannelContentPlaybackSecondHasChangedIntent(
      PlaybackSecondHasChanged(
        asset = asset,
        channelId = state.data.id,
        channelContentSource = state.data.details.contentSource,
        newSecond = second,
        durationSec = videoParams.durationSec
      )
    )
  )
}
