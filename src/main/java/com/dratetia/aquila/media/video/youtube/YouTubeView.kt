/*
 * Hosts a YouTubePlayerView that fills this FrameLayout, passes player-ready callbacks through a
 * private forwarding wrapper, and destroys the player on ON_DESTROY. That destroy hook runs only
 * if the view is registered as an observer on a Lifecycle; otherwise callers must call release
 * themselves.
 */
package com.dratetia.aquila.media.video.youtube

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import youtube.player.YouTubePlayer
import youtube.player.YouTubePlayerCallback
import youtubeplayer.YouTubePlayerView

class YouTubeView(context: Context,
                  attrs: AttributeSet?,
                  defStyle: Int) :
        FrameLayout(context, attrs, defStyle), LifecycleObserver {
    private val playerView: YouTubePlayerView

    init {
        // Runs for both constructors, so the player child always exists before initialize or
        // measuring.
        playerView = YouTubePlayerView(context)

        addView(playerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    fun initialize(youTubePlayerInitListener: YouTubePlayerCallback) {
        // The caller's listener is wrapped, not passed directly; the wrapper only forwards
        // onPlayerAvailable.
        playerView.initialize(InitListenerWrapper(youTubePlayerInitListener))
    }

    // A wrap-content height is derived from the width with a 16:9 aspect ratio.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = if (layoutParams.height == LayoutParams.WRAP_CONTENT) {
        // Multiplying before dividing keeps integer precision: width 1601 gives 14409 / 16 = 900
        // pixels, forced with EXACTLY.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec) * 9 / 16, View.MeasureSpec.EXACTLY))
    } else {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Called by a Lifecycle this view observes, or directly by callers.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() = playerView.destroy()

    private class InitListenerWrapper(private val youTubePlayerInitListener: YouTubePlayerCallback) : YouTubePlayerCallback {
        override fun onPlayerAvailable(youTubePlayer: YouTubePlayer) = youTubePlayerInitListener.onPlayerAvailable(youTubePlayer)
    }
}
