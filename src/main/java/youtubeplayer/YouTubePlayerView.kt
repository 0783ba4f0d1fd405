package youtubeplayer

import android.content.Context
import android.widget.FrameLayout
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import youtube.player.PlayerListener
import youtube.player.YouTubePlayer
import youtube.player.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer as IFramePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView as IFramePlayerView

/**
 * The YouTube player view that YouTubeView hosts: the IFrame player of android-youtube-player,
 * handed to the app as its own [YouTubePlayer] (states and errors as the player's names).
 */
class YouTubePlayerView(context: Context) : FrameLayout(context) {

    private val playerView = IFramePlayerView(context).apply { enableAutomaticInitialization = false }

    init {
        addView(playerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** [callback] gets the player once its page is ready. */
    fun initialize(callback: YouTubePlayerCallback) {
        playerView.initialize(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: IFramePlayer) {
                callback.onPlayerAvailable(PlayerAdapter(youTubePlayer))
            }
        })
    }

    fun destroy() = playerView.release()

    private class PlayerAdapter(private val player: IFramePlayer) : YouTubePlayer {
        override fun loadVideo(videoId: String, startSeconds: Float) = player.loadVideo(videoId, startSeconds)

        // The player is handed over once its page is ready, so a listener added to it is told so at once (its onReady loads the video).
        override fun addListener(listener: PlayerListener): Boolean = player.addListener(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: IFramePlayer) = listener.onReady()
            override fun onError(youTubePlayer: IFramePlayer, error: PlayerConstants.PlayerError) = listener.onError(error.name)
            override fun onStateChange(youTubePlayer: IFramePlayer, state: PlayerConstants.PlayerState) = listener.onStateChange(state.name)
            override fun onVideoDuration(youTubePlayer: IFramePlayer, duration: Float) = listener.onVideoDuration(duration)
            override fun onCurrentSecond(youTubePlayer: IFramePlayer, second: Float) = listener.onCurrentSecond(second)
        }).also { listener.onReady() }
    }
}
