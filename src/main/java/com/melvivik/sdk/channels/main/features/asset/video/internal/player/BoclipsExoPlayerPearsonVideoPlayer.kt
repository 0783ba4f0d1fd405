/*
 * Plays a Boclips asset through the shared ExoPlayer base. initializeWithParams takes the last URL
 * path segment as the asset id and asks the repository for video info. For each remote success, it
 * loads the stream link as an HLS source, prepares the player and passes it to onPlayerReady. The
 * request is collected in requestsCoroutineScope, so the returned flag only means a request was
 * started, not that the video loaded.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal.player

import android.net.Uri

import androidx.lifecycle.LifecycleOwner

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.melvivik.sdk.channels.base.network.Resource
import com.melvivik.sdk.channels.base.repositories.channels.BoclipsVideoInfoRepository
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.ExoPlayerFullScreenListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import com.google.android.exoplayer2.text.Cue

internal class BoclipsExoPlayerPearsonVideoPlayer(
    playerParams: BoclipsVideoParams,
    private val boclipsVideoInfoRepository: BoclipsVideoInfoRepository,
    private val requestsCoroutineScope: CoroutineScope,
    uiCoroutineScope: CoroutineScope,
    override val lifecycleOwner: LifecycleOwner,
    fullScreenListener: ExoPlayerFullScreenListener?
) : ExoPlayerPearsonVideoPlayer<BoclipsVideoParams>(
    playerParams,
    lifecycleOwner,
    uiCoroutineScope,
    fullScreenListener
) {
    override fun initializeWithParams(
        params: VideoPlayerVideoParams,
        onPlayerReady: (Player) -> Unit,
        onCueChange: ((List<Cue>) -> Unit)?
    ): Boolean {
        var hasLoadedVideo = false
        val assetUrl = (params as? BoclipsVideoParams)?.assetParams?.url
        val assetId = assetUrl?.substringAfterLast('/')?.ifEmpty { null }
        if (assetId != null && exoPlayer != null) {
            boclipsVideoInfoRepository.getBoclipsVideoInfo(assetId)
                .onEach { sdkResult ->
                    if (sdkResult is Resource.SuccessRemote) {
                        // Only SuccessRemote results load the video, and other Resource states are
                        // ignored. Every remote success emitted by the flow loads and prepares the
                        // player again. A null stream link skips loading.
                        sdkResult.data?.getStreamLink()?.also { loadVideoAndPreparePlayer(it, onPlayerReady) }
                    }
                }
                .launchIn(requestsCoroutineScope)
            // Set as soon as collection is launched, before any result has arrived.
            hasLoadedVideo = true
        }
        return hasLoadedVideo
    }

    override fun loadVideoAndPreparePlayer(
        uri: String,
        onPlayerReady: (Player) -> Unit,
        onCueChange: ((List<Cue>) -> Unit)?
    ) {
        // Returns without loading anything when the base class has no data source factory.
        val dataSourceFactory = dataSourceFactory ?: return
        val fileUri = Uri.parse(uri)
        HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(fileUri)).apply source@{
            exoPlayer?.apply {
                setMediaSource(this@source)
                prepare()
                onPlayerReady.invoke(this)
            }
        }
    }
}
