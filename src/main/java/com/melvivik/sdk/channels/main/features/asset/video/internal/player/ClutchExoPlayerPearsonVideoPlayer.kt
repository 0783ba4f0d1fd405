/*
 * Plays Clutch channel videos through the ExoPlayer base, adding a WebVTT caption track and a
 * saved caption mode. On construction it starts an async load of the latest caption setting in
 * requestsCoroutineScope, and getCCSettings awaits that load on the UI scope. initializeWithParams
 * computes the caption URI first. It then either asks the signed-URL use case for a playable URL
 * or uses the asset URL directly. loadVideoAndPreparePlayer combines that URL with the caption
 * URI, prepares the player and starts listening for cues.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal.player

import android.net.Uri

import androidx.lifecycle.LifecycleOwner

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.util.MimeTypes
import com.melvivik.sdk.channels.base.delegate.captions.LatestCaptionsSettingsProvider
import com.melvivik.sdk.channels.base.models.channels.CaptionsMode
import com.melvivik.sdk.channels.base.models.channels.mode
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelClutchVideoAssetParams
import com.melvivik.sdk.channels.base.repositories.usecases.GetClutchVideoCaptionUrlUseCase
import com.melvivik.sdk.channels.base.repositories.usecases.ObtainClutchSignedVideoUrlUseCase
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.ExoPlayerFullScreenListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import com.google.android.exoplayer2.text.Cue

internal class ClutchExoPlayerPearsonVideoPlayer(
    videoParams: ClutchVideoParams,
    private val clutchSignedVideoUrlUseCase: ObtainClutchSignedVideoUrlUseCase,
    private val getClutchVideoCaptionUrlUseCase: GetClutchVideoCaptionUrlUseCase,
    private val latestCaptionsSettingsProvider: LatestCaptionsSettingsProvider,
    private val requestsCoroutineScope: CoroutineScope,
    uiCoroutineScope: CoroutineScope,
    override val lifecycleOwner: LifecycleOwner,
    fullScreenListener: ExoPlayerFullScreenListener?,
) : ExoPlayerPearsonVideoPlayer<VideoPlayerChannelsVideoParams>(
    videoParams,
    lifecycleOwner,
    uiCoroutineScope,
    fullScreenListener,
) {
    @Volatile
    private var captionSettings: CaptionsMode? = null
    private var captionURI: Uri? = null
    /**
     * Started once in init. Every await on it returns the same loaded mode without running the
     * provider again.
     */
    private val captionSettingsLoad: Deferred<CaptionsMode?>
    private val captionsUiScope = uiCoroutineScope

    init {
        captionSettingsLoad = requestsCoroutineScope.async {
            latestCaptionsSettingsProvider.getLatestSetting()?.mode().also { captionSettings = it }
        }
    }
    override fun getCCSettings(
        onResult: ((result: CaptionsMode?) -> Unit)
    ) {
        // Waits for the init load to finish, then passes the loaded setting.
        captionsUiScope.launch {
            // Suspends until the init load finishes. Calls made after that receive the stored
            // result at once.
            onResult(captionSettingsLoad.await())
        }
    }

    /**
     * Extracts the video ID from a given URL.
     The method finds the last segment of the path after the last "/" character and further truncates it at the ".mp4" file extension.
     [url] The URL string from which to extract the video ID
     * @return a string containing the extracted video ID
     */
    private fun extractVideoIdFromUrl(url: String): String {
        return url.substringAfterLast("/").substringBefore(".mp4")
    }

    override suspend fun saveCaptionSettings(mode: CaptionsMode) {
        latestCaptionsSettingsProvider.saveSetting(mode)
    }

    override fun initializeWithParams(
        params: VideoPlayerVideoParams,
        onPlayerReady: (Player) -> Unit,
        onCueChange: ((List<Cue>) -> Unit)?

    ): Boolean {
        var hasLoadedVideo = false

        val videoParams = params as? ClutchVideoParams
        if (videoParams == null) {
            return false
        }
        val videoAssetParams = params.assetParams as? ChannelClutchVideoAssetParams

        if (videoAssetParams == null) {
            return false
        }
        val videoId = extractVideoIdFromUrl(videoAssetParams.url)

        // Must run before any load, because loadVideoAndPreparePlayer reads captionURI. Pro
        // courses use the id taken from the video URL, and other assets use params.assetId.
        captionURI = getClutchVideoCaptionUrlUseCase.invoke(
            channelId = params.channelId,
            assetId = if (params.assetParams.isProCourse) videoId else params.assetId,
            isProCourses = (params.assetParams.isProCourse)
        )


        if (exoPlayer != null) {
            // True means loading has started. With a signed URL, the video is only loaded later,
            // when the use case calls back.
            hasLoadedVideo = true
            if (videoAssetParams.requiresToObtainSignedUrl) {
                // The signed URL is obtained with the channel and asset ids, using
                // requestsCoroutineScope. The callback then loads that URL with the same callbacks
                // as the direct path.
                clutchSignedVideoUrlUseCase.invoke(
                    params.channelId,
                    params.assetId,
                    requestsCoroutineScope,
                ) { signedUrl ->
                    loadVideoAndPreparePlayer(
                        signedUrl,
                        onPlayerReady,
                        onCueChange
                        )
                }
            } else {
                loadVideoAndPreparePlayer(
                    videoAssetParams.url,
                    onPlayerReady,
                    onCueChange
                    )
            }
        }
        return hasLoadedVideo
    }

    override fun loadVideoAndPreparePlayer(
        uri: String,
        onPlayerReady: (Player) -> Unit,
        onCueChange: ((List<Cue>) -> Unit)?
    ) {

        val subtitleConfiguration = captionURI?.let {
            // Marks the English WebVTT track as the default selection so captions are chosen
            // without user action.
            MediaItem.Subtitle(
                it, MimeTypes.TEXT_VTT, "en",
                C.SELECTION_FLAG_DEFAULT
            )
        }

        exoPlayer?.apply {
            if (subtitleConfiguration != null) {
                val mediaItem = MediaItem.Builder()
                    .setUri(uri)
                    .setSubtitleConfigurations(com.google.common.collect.ImmutableList.of<MediaItem.SubtitleConfiguration>(subtitleConfiguration))
                    .build()
                setMediaItem(mediaItem)
            }
            prepare()
            // Passes a no-op when no cue callback was given, so listenToCues always gets a
            // function.
            listenToCues(onCueChange ?: {})
            onPlayerReady.invoke(this)
        }
    }
}
