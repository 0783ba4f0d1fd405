package com.melvivik.sdk.channels.main.features.channel.common.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.PlaybackSecondHasChanged

/**
 * Input of the freemium interactor, which checks if the playback of the video or practice is allowed:
 *    - [RequestVideoPlaybackIntent.RequestVideoPlaybackForAssetIntent] - request for regular video playback
 *    - [RequestVideoPlaybackIntent.RequestVideoPlaybackForPracticeIntent] - request for playback of a practice card
 *
 * Answers are delivered as [FreemiumInteractorOutputIntent].
 * */
sealed class FreemiumInteractorInputIntent {
  /**
   * Both playback requests carry the same asset, channel and content source, so they can be
   * handled through this common parent.
   */
  sealed class RequestVideoPlaybackIntent(
    open val asset: ChannelAsset,
    open val channelId: String,
    open val channelContentSource: ChannelContentSource
  ) : FreemiumInteractorInputIntent() {

    /**
     * Request for a regular video, which carries no practice card state.
     */
    data class RequestVideoPlaybackForAssetIntent(
      override val asset: ChannelAsset,
      override val channelId: String,
      override val channelContentSource: ChannelContentSource
    ) : RequestVideoPlaybackIntent(asset, channelId, channelContentSource)

    /**
     * Adds the practice card state, which output intents can carry back alongside the asset.
     */
    data class RequestVideoPlaybackForPracticeIntent(
      override val asset: ChannelAsset,
      override val channelId: String,
      override val channelContentSource: ChannelContentSource,
      val cardState: PracticeCardState
    ) : RequestVideoPlaybackIntent(asset, channelId, channelContentSource)
  }

  /**
   * Delivers a change of the playback position together with the analytics values of the played video.
   * */
  class FreemiumVideoPlaybackSecondHasChangedIntent(
    val playback: PlaybackSecondHasChanged,
    val analyticsValuesContainer: FreemiumInteractorAnalyticsValuesContainer
  ) : FreemiumInteractorInputIntent()


  /**
   * Request to download the work sheet of a chapter.
   * */
  class FreemiumDownloadWorkSheetIntent(
    val chapterId: String,
    val channelId: String,
    val tocId: String,
    val chapterTitle: String
  ) : FreemiumInteractorInputIntent()
}
