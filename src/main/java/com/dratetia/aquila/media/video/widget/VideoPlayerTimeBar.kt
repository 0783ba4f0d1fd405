/*
 * Extends ExoPlayer's DefaultTimeBar so it shows only the window of the media bounded by the
 * source's start and end. Incoming positions and durations are shifted to be relative to the
 * start. Outgoing scrub positions are shifted back to absolute media time before reaching both the
 * listener given to addListener and the TimeBarScrubListener. With a null source the shift is 0
 * and the full duration is used.
 */
package com.dratetia.aquila.media.video.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.TimeBar
import com.dratetia.aquila.media.video.VideoSource

class VideoPlayerTimeBar(context: Context, attrs: AttributeSet?) : DefaultTimeBar(context, attrs) {
    /**
     * The superclass only ever receives this forwarder, never the caller's listener.
     */
    private val scrubForwarder = ScrubForwarder()
    private var scrubListener: TimeBarScrubListener? = null
    var source: VideoSource? = null
    var duration: Int = 0

    /**
     * Each call replaces the delegate, so only the most recently added listener receives forwarded
     * events.
     */
    override fun addListener(listener: TimeBar.OnScrubListener) {
        scrubForwarder.setDelegate(listener)
        super.addListener(scrubForwarder)
    }

    override fun setPosition(position: Long) {
        super.setPosition(position - (source?.start ?: 0L))
    }

    override fun setBufferedPosition(bufferedPosition: Long) {
        super.setBufferedPosition(bufferedPosition - (source?.start ?: 0L))
    }

    fun setTimeBarChangeListener(timeBarChangeListener: TimeBarScrubListener) {
        this.scrubListener = timeBarChangeListener
    }

    /**
     * end is taken from source.end only when it is positive and within the media duration;
     * otherwise the full duration is used. For example, start 10000, end 40000 and duration 60000
     * give a bar 30000 long, while end 0 gives 50000.
     */
    override fun setDuration(duration: Long) {
        val start = source?.start ?: 0L
        // -9223372036854775807 is ExoPlayer's C.TIME_UNSET
        val end = source?.end?.takeIf { it > 0 && it <= duration && it != -9223372036854775807L } ?: duration

        // This Int copy is read by VideoPlayerSeekBar for pixel scaling, and toInt truncates
        // lengths outside the Int range.
        this.duration = (end - start).toInt()
        super.setDuration(end - start)
    }

    /**
     * Adds the source start back to every scrub position, then passes the result to both the
     * delegate and scrubListener, in that order.
     */
    private inner class ScrubForwarder : TimeBar.OnScrubListener {
        private var delegate: TimeBar.OnScrubListener? = null

        override fun onScrubStart(timeBar: TimeBar, position: Long) {
            val start = source?.start ?: 0L
            delegate?.onScrubStart(timeBar, position + start)
            scrubListener?.onScrubStart(timeBar, position + start)
        }

        override fun onScrubMove(timeBar: TimeBar, position: Long) {
            val start = source?.start ?: 0L
            delegate?.onScrubMove(timeBar, position + start)
            scrubListener?.onScrubMove(timeBar, position + start)
        }

        override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
            val start = source?.start ?: 0L
            delegate?.onScrubStop(timeBar, position + start, canceled)
            scrubListener?.onScrubStop(timeBar, position + start, canceled)
        }

        fun setDelegate(delegate: TimeBar.OnScrubListener?) {
            this.delegate = delegate
        }
    }

    // Receives scrub events with positions shifted by the source's start
    interface TimeBarScrubListener {
        fun onScrubStart(timeBar: TimeBar, position: Long)
        fun onScrubMove(timeBar: TimeBar, position: Long)
        fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean)

    }
}
