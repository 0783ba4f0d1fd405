/*
 * Turns a time bar, a progress fill and a chapter marker group, all inflated from one layout, into
 * a single seek bar. Scrub events from the time bar arrive here and are converted back to
 * clip-relative positions. They then move the fill and go on to the SeekBarListener together with
 * the stored total duration. updateChapters places section and concept-check markers at pixel
 * offsets scaled from their times. Because those offsets depend on the progress bar's width, it
 * waits for the next layout change if the view is not laid out yet. The time bar's source must be
 * set before scrubbing or placing concept checks, since its start is read with !!.
 */
package com.dratetia.aquila.media.video.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import com.google.android.exoplayer2.ui.TimeBar
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.media.R
import app.binding2.VideoSeekBarBinding
import app.log.MediaHelper

class VideoPlayerSeekBar(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs),
    VideoPlayerTimeBar.TimeBarScrubListener {
    /**
     * Inflating with attachToParent set to true adds the layout's children directly to this
     * FrameLayout.
     */
    private val binding: VideoSeekBarBinding = VideoSeekBarBinding.inflate(LayoutInflater.from(context), this, true)
    private var totalDuration: Long = 0
    private var listener: SeekBarListener? = null
    /**
     * This is the intrinsic width of the scrubber drawable. Fill and marker positions are inset by
     * it so they line up with the thumb's centre and never run past either end.
     */
    var scrubberWidth: Int =
        ResourcesCompat.getDrawable(resources, R.drawable.ic_timebar_scrubber, null)!!.intrinsicWidth

    init {
        binding.timeBar.setTimeBarChangeListener(this)
    }

    /**
     * The time bar's forwarder has already added source.start to position, so subtracting it again
     * gives a position inside the clip, in the same range as timeBar.duration. For example, with
     * start 10000, a bar position of 5000 arrives as 15000 and becomes 5000 here.
     */
    override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
        updateProgress(position - binding.timeBar.source?.start!!)
        listener?.onScrubStop(position - binding.timeBar.source?.start!!, totalDuration)
    }

    /**
     * Nothing happens on scrub start; the fill only moves on move and stop.
     */
    override fun onScrubStart(timeBar: TimeBar, position: Long) {}

    override fun onScrubMove(timeBar: TimeBar, position: Long) {
        updateProgress(position - binding.timeBar.source?.start!!)
        listener?.onScrubMove(position - binding.timeBar.source?.start!!, totalDuration)
    }

    fun clearChapterMarkers() {
        binding.videoChapterMarkerGroup.clearMarkers()
    }

    fun showTooltip(text: String, position: Long, arrowRatio: Float) {
        binding.videoChapterMarkerGroup.showTooltip(text, position, arrowRatio)
    }

    /**
     * Expects a clip-relative position in ms. It is mapped onto the track width minus one
     * scrubber, then shifted by half a scrubber so the fill ends at the thumb's centre, and capped
     * at half a scrubber short of the right edge. For width 500, scrubber 20, duration 60000 and
     * position 30000: pos = 480*30000/60000 = 240, and x = min(250, 490) = 250. Nothing changes
     * while the duration is 0.
     */
    fun updateProgress(position: Long) {
        if (binding.timeBar.duration != 0) {
            val pos =
                (binding.progressBar.width - scrubberWidth) * position / binding.timeBar.duration
            val x = Math.min(
                (pos + scrubberWidth / 2).toFloat(),
                (binding.progressBar.width - scrubberWidth / 2).toFloat()
            )
            binding.progressBar.setProgress(x)
        }
    }

    /**
     * Sets the fill width to 0, whereas updateProgress(0) would leave half a scrubber width
     * filled.
     */
    fun resetProgress() {
        binding.progressBar.setProgress(0.0f)
    }

    /**
     * The sections and conceptChecks maps are keyed by a Boolean, so any non-zero chapterToUserId
     * selects the true entry and 0 selects false.
     */
    fun updateChapters(videoChapter: VideoChapter, duration: Long, chapterToUserId: Int) {
        // Markers are scaled from progress bar widths, which are only valid after layout, so the
        // placement runs now only if the view is laid out and no new layout is pending.
        if (ViewCompat.isLaidOut(this) && !this.isLayoutRequested) {
            totalDuration = duration
            binding.videoChapterMarkerGroup.setVideoChaptering(videoChapter)
            binding.videoChapterMarkerGroup.clearMarkers()
            // The marker group is sized to the progress bar minus half a scrubber width.
            binding.videoChapterMarkerGroup.layoutParams.width = binding.progressBar.width - scrubberWidth / 2
            // A zero duration skips marker placement, so no division by it happens, though old
            // markers have already been cleared above.
            if (videoChapter.navigation != null && duration != 0L) {
                // Each time stamp string is parsed to ms and scaled over the width minus one
                // scrubber, without the half-scrubber shift that updateProgress adds. The Long
                // division floors before toFloat. For example, width 500, scrubber 20, duration
                // 60000 and a stamp at 15000 ms give 480*15000/60000 = 120.0. Markers get type 2
                // or 3 and keep their time in ms.
                videoChapter.navigation?.sections?.get(chapterToUserId != 0)?.forEach{section->
                    section.timeStamps?.forEachIndexed { index, s ->
                        val position =
                            ((binding.progressBar.width - scrubberWidth) * MediaHelper.parseTimeToMillis(s) / duration).toFloat()
                        // the first time stamp of a section gets a different marker type
                        if (index > 0)
                            binding.videoChapterMarkerGroup.addMarker(
                                position,
                                3,
                                MediaHelper.parseTimeToMillis(s), scrubberWidth
                            )
                        else
                            binding.videoChapterMarkerGroup.addMarker(
                                position,
                                2,
                                MediaHelper.parseTimeToMillis(s), scrubberWidth
                            )
                    }
                }
                // Concept checks get marker type 0 and no time. Unlike section stamps, their start
                // time has the source start subtracted before scaling.
                videoChapter.navigation?.conceptChecks?.get(chapterToUserId != 0)?.forEach{conceptCheck->
                    val position = ((binding.progressBar.width - scrubberWidth) * (MediaHelper.parseTimeToMillis(conceptCheck.startTime) - binding.timeBar.source?.start!!) / duration) .toFloat()
                    binding.videoChapterMarkerGroup.addMarker(
                        position,
                        0,
                        null, scrubberWidth
                    )
                }
            }
        } else {
            // This listener fires on the next layout, so the deferred placement uses measured
            // widths. Each call made while not laid out registers its own listener.
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removing itself first means later layout passes do not rebuild the markers
                    // again.
                    view.removeOnLayoutChangeListener(this)
                    totalDuration = duration
                    binding.videoChapterMarkerGroup.setVideoChaptering(videoChapter)
                    binding.videoChapterMarkerGroup.clearMarkers()
                    binding.videoChapterMarkerGroup.layoutParams.width = binding.progressBar.width - scrubberWidth / 2
                    // The same placement as in the laid-out branch, with the same marker types and
                    // scaling.
                    if (videoChapter.navigation != null && duration != 0L) {
                        videoChapter.navigation?.sections?.get(chapterToUserId != 0)?.forEach{section->
                            section.timeStamps?.forEachIndexed { index, s ->
                                val position =
                                    ((binding.progressBar.width - scrubberWidth) * MediaHelper.parseTimeToMillis(s) / duration).toFloat()
                                if (index > 0)
                                    binding.videoChapterMarkerGroup.addMarker(
                                        position,
                                        3,
                                        MediaHelper.parseTimeToMillis(s), scrubberWidth
                                    )
                                else
                                    binding.videoChapterMarkerGroup.addMarker(
                                        position,
                                        2,
                                        MediaHelper.parseTimeToMillis(s), scrubberWidth
                                    )
                            }
                        }
                        videoChapter.navigation?.conceptChecks?.get(chapterToUserId != 0)?.forEach{conceptCheck->
                            val position = ((binding.progressBar.width - scrubberWidth) * (MediaHelper.parseTimeToMillis(conceptCheck.startTime) - binding.timeBar.source?.start!!) / duration) .toFloat()
                            binding.videoChapterMarkerGroup.addMarker(
                                position,
                                0,
                                null, scrubberWidth
                            )
                        }
                    }
                }
            })
        }
    }

    fun setTimeBarChangeListener(timeBarChangeListener: SeekBarListener) {
        this.listener = timeBarChangeListener
    }

    /**
     * Only changes the duration reported to the SeekBarListener; the time bar's duration and the
     * fill are left unchanged.
     */
    fun setTotalDuration(duration: Long) {
        totalDuration = duration
    }

    /**
     * Positions are clip-relative in ms. currentDuration is whatever updateChapters or
     * setTotalDuration last stored, and is 0 until one of them runs.
     */
    interface SeekBarListener {
        fun onScrubStop(position: Long, currentDuration: Long)

        fun onScrubMove(position: Long, currentDuration: Long)
    }
}
