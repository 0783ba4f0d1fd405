/*
 * Maps a player's absolute timeline onto a window of the media given by `source.start` and
 * `source.end`, so that the bar shows and reports positions relative to that window. Incoming
 * duration, position and buffered position are shifted down by the start offset. Scrub events
 * coming back from the bar are shifted up again by the inner forwarding listener before they reach
 * the registered listeners. Chapter breaks are drawn by cutting thin transparent gaps into the
 * drawn bar.
 */
package com.dratetia.aquila.media.novy.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ui.TimeBar
import com.dratetia.aquila.media.video.VideoSource
import com.google.android.exoplayer2.ui.DefaultTimeBar

class NVPTimeBar(context: Context?, attrs: AttributeSet?) : DefaultTimeBar(context!!, attrs) {

    interface TimeBarChangeListener {
        fun onScrubStart(timeBar: TimeBar?, position: Long, duration: Long)

        fun onScrubMove(timeBar: TimeBar?, position: Long)

        fun onScrubStop(timeBar: TimeBar?, position: Long, canceled: Boolean)
    }

    var source: VideoSource? = null

    var duration = 0

    private val forwardingListener = OffsetTimeBarListener()

    private var timeBarChangeListener: TimeBarChangeListener? = null

    /**
     * The bar's length is the window length, not the media length. For example, with durationMs
     * 60000, start 10000 and end 40000, correctEnd is 40000 and the bar gets 30000.
     */
    override fun setDuration(durationMs: Long) {
        val offStart = source?.start ?: 0
        val end = source?.end ?: durationMs

        // An end outside (0, durationMs] or an unset end falls back to the media's own duration,
        // so a bad end never stretches the bar past the media.
        val correctEnd = if (end > 0 && end <= durationMs && end != C.TIME_UNSET) end else durationMs
        val newDuration = if (correctEnd == C.TIME_UNSET) correctEnd else correctEnd - offStart
        // Holds the same length as Int (0 while unknown), so values beyond Int range wrap.
        duration = if (newDuration == C.TIME_UNSET) 0 else newDuration.toInt()
        super.setDuration(newDuration)
    }

    override fun setPosition(positionMs: Long) {
        // With start 10000, a player position of 25000 lands at 15000 on the bar.
        super.setPosition(positionMs - (source?.start ?: 0))
    }

    override fun setBufferedPosition(bufferedPositionMs: Long) {
        super.setBufferedPosition(bufferedPositionMs - (source?.start ?: 0))
    }

    fun setTimeBarChangeListener(timeBarChangeListener: TimeBarChangeListener) {
        this.timeBarChangeListener = timeBarChangeListener
    }

    private var dividerTime = ArrayList<Float>()
    private val dividerPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

    /** Chapter breaks: x offsets (px, from the bar's start) where the bar is left open. */
    fun setTransparentIntervals(dividerPositions: ArrayList<Float>) {
        dividerTime = dividerPositions
        invalidate()
    }

    fun getDividerTime(): ArrayList<Float> = dividerTime

    /** While a concept check is shown the scrubber is hidden; otherwise it shows. */
    fun setScrubber(isConceptCheck: Boolean) {
        if (isConceptCheck) hideScrubber(false) else showScrubber()
    }

    fun hideScrubber() = hideScrubber(false)

    override fun onDraw(canvas: Canvas) {
        if (dividerTime.isEmpty()) {
            super.onDraw(canvas)
            return
        }
        // The CLEAR paint erases pixels only inside this offscreen layer, so each gap shows
        // whatever lies behind the view instead of punching through the window.
        val layer = canvas.saveLayer(null, null)
        super.onDraw(canvas)
        // One density unit on each side of x makes every gap 2dp wide whatever the screen density.
        val half = resources.displayMetrics.density
        for (x in dividerTime) {
            canvas.drawRect(paddingLeft + x - half, 0f, paddingLeft + x + half, height.toFloat(), dividerPaint)
        }
        canvas.restoreToCount(layer)
    }

    override fun addListener(listener: TimeBar.OnScrubListener) {
        // Only one outer listener is held, so the last one passed receives the shifted events; the
        // same forwarding object is what gets registered with the base bar.
        forwardingListener.listener = listener
        super.addListener(forwardingListener)
    }

    // Shifts scrub positions by the source start offset before forwarding them
    private inner class OffsetTimeBarListener : TimeBar.OnScrubListener {

        var listener: TimeBar.OnScrubListener? = null

        override fun onScrubMove(timeBar: TimeBar, position: Long) {
            val start = source?.start ?: 0
            listener?.onScrubMove(timeBar, position + start)
            timeBarChangeListener?.onScrubMove(timeBar, position + start)
        }

        override fun onScrubStart(timeBar: TimeBar, position: Long) {
            val start = source?.start ?: 0
            listener?.onScrubStart(timeBar, position + start)
            // The extra listener also gets the window length as computed in setDuration.
            timeBarChangeListener?.onScrubStart(timeBar, position + start, duration.toLong())
        }

        override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
            val start = source?.start ?: 0
            listener?.onScrubStop(timeBar, position + start, canceled)
            timeBarChangeListener?.onScrubStop(timeBar, position + start, canceled)
        }
    }
}
