/*
 * Builds the video player for a channel asset by matching the asset params inside
 * VideoPlayerChannelsVideoParams against four kinds: YouTube, Pearson, Boclips and Clutch. The
 * factory keeps the repository, use cases and captions provider, and passes them only to the
 * Boclips and Clutch players. The caller's lifecycle owner, coroutine scopes and fullscreen
 * listeners are passed through. Params that match no kind give null instead of a player.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal

import androidx.lifecycle.LifecycleOwner

import com.melvivik.sdk.channels.base.delegate.captions.LatestCaptionsSettingsProvider
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelBoclipsVideoAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelClutchVideoAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelPearsonVideoAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelYoutubeVideoAssetParams
import com.melvivik.sdk.channels.base.repositories.channels.BoclipsVideoInfoRepository
import com.melvivik.sdk.channels.base.repositories.usecases.GetClutchVideoCaptionUrlUseCase
import com.melvivik.sdk.channels.base.repositories.usecases.ObtainClutchSignedVideoUrlUseCase
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.BasePearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.BoclipsExoPlayerPearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.BoclipsVideoParams
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.ClutchExoPlayerPearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.ClutchVideoParams
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.JustLinkExoPlayerPearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerChannelsVideoParams
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerVideoParams
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.YoutubeVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.ExoPlayerFullScreenListener

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener

import kotlinx.coroutines.CoroutineScope

/**
 * The same repository, use case and provider instances are handed to every Boclips or Clutch
 * player this factory builds.
 */
internal class ChannelVideoAssetPlayerFactory(
    private val boclipsVideoInfoRepository: BoclipsVideoInfoRepository,
    private val clutchSignedVideoUrlUseCase: ObtainClutchSignedVideoUrlUseCase,
    private val clutchVideoCaptionUrlUseCase: GetClutchVideoCaptionUrlUseCase,
    private val latestCaptionsSettingsProvider: LatestCaptionsSettingsProvider,
) {

    /**
     * Returns null in four cases: playerParams is null, it is not VideoPlayerChannelsVideoParams,
     * its asset params are of another kind, or for Boclips and Clutch it is not the matching
     * BoclipsVideoParams or ClutchVideoParams. The unchecked casts widen each concrete player to
     * BasePearsonVideoPlayer<VideoPlayerVideoParams>. Generics are erased at runtime, so these
     * casts are not checked here.
     */
    @Suppress("CyclomaticComplexMethod", "UNCHECKED_CAST")
    fun getPlayerByParams(
        playerParams: VideoPlayerVideoParams?,
        lifecycleOwner: LifecycleOwner,
        requestsCoroutineScope: CoroutineScope,
        uiCoroutineScope: CoroutineScope,
        youtubeFullscreenListener: FullscreenListener?,
        exoPlayerFullscreenListener: ExoPlayerFullScreenListener?,
    ): BasePearsonVideoPlayer<VideoPlayerVideoParams>? {

        // The safe cast makes both a null playerParams and one of another class fall through to
        // the else branch.
        return when ((playerParams as? VideoPlayerChannelsVideoParams)?.assetParams) {
            is ChannelYoutubeVideoAssetParams -> {
                // YouTube assets take the YouTube library's FullscreenListener and only the UI
                // scope. They get neither the requests scope nor any injected dependency.
                YoutubeVideoPlayer(
                    params = playerParams,
                    lifecycleOwner = lifecycleOwner,
                    fullScreenListener = youtubeFullscreenListener,
                    uiCoroutineScope = uiCoroutineScope,
                )
            }
            is ChannelPearsonVideoAssetParams -> {
                // Pearson assets get no injected dependency and no requests scope, only the UI
                // scope and the ExoPlayer fullscreen listener.
                JustLinkExoPlayerPearsonVideoPlayer(
                    playerParams = playerParams,
                    lifecycleOwner = lifecycleOwner,
                    uiCoroutineScope = uiCoroutineScope,
                    fullScreenListener = exoPlayerFullscreenListener,
                ) as BasePearsonVideoPlayer<VideoPlayerVideoParams>
            }
            is ChannelBoclipsVideoAssetParams -> {
                // If the asset params are Boclips but playerParams is not BoclipsVideoParams, the
                // elvis return makes the whole function return null. The player receives the
                // requests scope together with the Boclips repository.
                BoclipsExoPlayerPearsonVideoPlayer(
                    playerParams = playerParams as? BoclipsVideoParams ?: return null,
                    boclipsVideoInfoRepository = boclipsVideoInfoRepository,
                    requestsCoroutineScope = requestsCoroutineScope,
                    uiCoroutineScope = uiCoroutineScope,
                    lifecycleOwner = lifecycleOwner,
                    fullScreenListener = exoPlayerFullscreenListener,
                ) as BasePearsonVideoPlayer<VideoPlayerVideoParams>
            }
            is ChannelClutchVideoAssetParams -> {
                // The same elvis rule applies to ClutchVideoParams. This is the only branch that
                // receives the captions provider and both Clutch use cases.
                ClutchExoPlayerPearsonVideoPlayer(
                    videoParams = playerParams as? ClutchVideoParams ?: return null,
                    clutchSignedVideoUrlUseCase = clutchSignedVideoUrlUseCase,
                    getClutchVideoCaptionUrlUseCase = clutchVideoCaptionUrlUseCase,
                    latestCaptionsSettingsProvider = latestCaptionsSettingsProvider,
                    requestsCoroutineScope = requestsCoroutineScope,
                    uiCoroutineScope = uiCoroutineScope,
                    lifecycleOwner = lifecycleOwner,
                    fullScreenListener = exoPlayerFullscreenListener,
                ) as BasePearsonVideoPlayer<VideoPlayerVideoParams>
            }
            else -> null
        }
    }

}
