/*
 * Plays one video from a direct URL with a progressive media source. The constructor converts any
 * params into JustLinkVideoParams with getCompatibleParams; a failed conversion hands null to the
 * base class, which then loads nothing. The base class calls initializeWithParams right after
 * creating the player and its factories, so by then the player and both factories already exist.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal.player

import android.net.Uri
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.text.Cue
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelClutchVideoAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelPearsonVideoAssetParams
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.ExoPlayerFullScreenListener
import kotlinx.coroutines.CoroutineScope

internal open class JustLinkExoPlayerPearsonVideoPlayer(
    playerParams: VideoPlayerVideoParams,
    override val lifecycleOwner: LifecycleOwner,
    uiCoroutineScope: CoroutineScope,
    fullScreenListener: ExoPlayerFullScreenListener?
) :
    ExoPlayerPearsonVideoPlayer<JustLinkVideoParams>(getCompatibleParams(playerParams), lifecycleOwner, uiCoroutineScope, fullScreenListener) {

    override fun initializeWithParams(
        params: VideoPlayerVideoParams,
        onPlayerReady: (player: Player) -> Unit,
        onCueChange: ((List<Cue>) -> Unit)?,
    ): Boolean {
        // Returns false for any other params type or when there is no player, and nothing is
        // loaded.
        if (params is JustLinkVideoParams) {
            val uri = params.url
            if (uri != null && exoPlayer != null) {
                loadVideoAndPreparePlayer(uri, onPlayerReady)
                return true
            }
        }
        return false
    }

    override fun loadVideoAndPreparePlayer(
        uri: String,
        onPlayerReady: (player: Player) -> Unit,
        onCueChange: ((List<Cue>) -> Unit)?,
    ) {
        // For example, ".../clip.mp4" gives "mp4" and is not logged, while ".../clip.mp4?x=1"
        // gives "mp4?x=1" and is logged. Either way, loading continues.
        val extension = uri.substringAfterLast('.', "")
        // TODO: check if content by this link is really video but not HTML:
        if (extension.isEmpty() || !VIDEO_EXTENSIONS.contains(extension)) {
            Log.e(TAG, "TODO: check if content by this link is really video but not HTML:$uri")
        }
        // Both factories are set only by the base initializePlayer; without them the call returns
        // silently.
        val extractorsFactory = extractorsFactory ?: return
        val dataSourceFactory = dataSourceFactory ?: return
        val videoUri = Uri.parse(uri)
        // A progressive source reads a single media file through the extractors.
        val mediaSource: MediaSource =
            ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(
                MediaItem.fromUri(
                    videoUri
                )
            )
        exoPlayer?.let { exoPlayer ->
            exoPlayer.setMediaSource(mediaSource)
            exoPlayer.prepare()
            // Called right after prepare, before buffering finishes. The base callback's seek and
            // playWhenReady apply to the prepared player.
            onPlayerReady(exoPlayer)
        }
    }
}

/**
 * Maps player params to a direct URL. Existing JustLinkVideoParams pass through; channel params
 * yield a URL only for Pearson or Clutch asset params; anything else yields null.
 */
private fun getCompatibleParams(params: VideoPlayerVideoParams?): JustLinkVideoParams? {
    return if (params is JustLinkVideoParams) {
        params as? JustLinkVideoParams
    } else if (params is VideoPlayerChannelsVideoParams) {
        val assetParams = params.assetParams
        val uri = if (assetParams is ChannelPearsonVideoAssetParams) {
            val originalUrl = assetParams.url
            // The signature is matched anywhere in the URL. For example,
            // ".../player/abc123?autoplay=1" becomes PEARSON_JS_PLAYER_URL followed by "abc123".
            if (originalUrl.contains(PEARSON_JS_PLAYER_SIGNATURE)) {
                // Turns a JS player link into a direct asset link: keeps the last path segment without the query
                PEARSON_JS_PLAYER_URL + originalUrl.substringBefore('?').substringAfterLast('/')
            } else {
                originalUrl
            }
        } else if (assetParams is ChannelClutchVideoAssetParams) {
            assetParams.url
        } else {
            null
        }
        uri?.let {
            JustLinkVideoParams(it)
        }
    } else {
        null
    }
}

/**
 * The text matched inside Pearson asset URLs; it also forms the host of PEARSON_JS_PLAYER_URL.
 */
const val PEARSON_JS_PLAYER_SIGNATURE = "mediaplayer.example"
const val PEARSON_JS_PLAYER_URL = "https://$PEARSON_JS_PLAYER_SIGNATURE/assets/_pmd.true/"
/**
 * Matched case-sensitively, and used only to decide whether to log.
 */
private val VIDEO_EXTENSIONS = listOf("avi", "mp4")
