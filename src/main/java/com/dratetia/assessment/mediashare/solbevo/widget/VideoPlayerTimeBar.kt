/*
 * Time bar that shows only a window of the player's timeline. The window start comes from
 * hlsSource when that is set, otherwise from source, otherwise 0. It is subtracted from the
 * duration, position and buffered position before display. TimeBarListener adds it back to every
 * scrub position before forwarding it to the caller's listener.
 */
package com.dratetia.assessment.mediashare.solbevo.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.TimeBar
import com.dratetia.aquila.media.video.source.HlsSource
import com.dratetia.assessment.mediashare.solbevo.VideoSource

class VideoPlayerTimeBar(
    context: Context,
    attrs: AttributeSet?
) : DefaultTimeBar(context, attrs) {
    /**
     * Read on every call, so a change here affects only values passed in afterwards.
     */
    var source: VideoSource? = null
    var hlsSource: HlsSource? = null

    private val listener: TimeBarListener

    init {
        listener = TimeBarListener()
    }

    /**
     * The wrapper holds a single delegate, so only the last listener passed here receives scrub
     * callbacks.
     */
    override fun addListener(listener: TimeBar.OnScrubListener) {
        this.listener.setDelegateListener(listener)
        super.addListener(this.listener)
    }

    override fun setDuration(duration: Long) {
        val start = hlsSource?.start ?: source?.startPosition ?: 0L
        val end = hlsSource?.end ?: source?.endPosition ?: duration
        // With start 10000, end 40000 and duration 60000, the bar shows 30000; an end of 0 or past
        // the duration falls back to duration - start, here 50000.
        super.setDuration(if (end > 0 && end <= duration) end - start else duration - start)
    }

    override fun setPosition(position: Long) {
        val start = hlsSource?.start ?: source?.startPosition ?: 0L
        super.setPosition(position - start)
    }

    override fun setBufferedPosition(bufferedPosition: Long) {
        val start = hlsSource?.start ?: source?.startPosition ?: 0L
        super.setBufferedPosition(bufferedPosition - start)
    }

    private inner class TimeBarListener : TimeBar.OnScrubListener {
        private var delegateListener: TimeBar.OnScrubListener? = null

        override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
            val start = hlsSource?.start ?: source?.startPosition ?: 0L
            // A bar position of 5000 with a start of 10000 reaches the delegate as 15000, which is
            // a position on the player's timeline.
            delegateListener?.onScrubStop(timeBar, position + start, canceled)
        }

        override fun onScrubMove(timeBar: TimeBar, position: Long) {
            val start = hlsSource?.start ?: source?.startPosition ?: 0L
            delegateListener?.onScrubMove(timeBar, position + start)
        }

        override fun onScrubStart(timeBar: TimeBar, position: Long) {
            val start = hlsSource?.start ?: source?.startPosition ?: 0L
            delegateListener?.onScrubStart(timeBar, position + start)
        }

        fun setDelegateListener(listener: TimeBar.OnScrubListener?) {
            delegateListener = listener
        }
    }
}
