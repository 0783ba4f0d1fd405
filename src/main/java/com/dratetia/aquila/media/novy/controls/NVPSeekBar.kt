/*
 * Draws a video seek bar that layers a custom progress bar and a marker group for section and
 * concept-check markers over a time bar child held in the inflated binding. Scrub callbacks from
 * that time bar are shifted by the current VideoSource start, so they become positions relative to
 * that source, and are then forwarded to an optional ScrubChangeListener. Millisecond positions
 * become pixel offsets by scaling over the time bar width minus the scrubber drawable width.
 * Concept-check markers are later found again by a tag computed from that same offset. A source, a
 * duration and a laid-out time bar are needed before offsets are meaningful, so the chapter
 * binders defer marker placement until layout has run.
 */
package com.dratetia.aquila.media.novy.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import com.google.android.exoplayer2.ui.TimeBar
import com.dratetia.aquila.common.data.ConceptCheck
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.common.ui.widget.video.VideoChapterMarkerGroup
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.video.VideoSource
import app.binding2.NvpSeekBarBinding
import kotlin.math.min
import app.log.MediaHelper

/**
 * Main seek bar where breaks, sections, concept checks, progress and scrubbing indicators are handled.
 */
class NVPSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs), NVPTimeBar.TimeBarChangeListener {

    /**
     * True only between onScrubStart and onScrubStop; while set, updateConceptCheckMarkers
     * compares markers against scrubPosition instead of the live progress x.
     */
    private var isScrubbing = false
    /**
     * Pixel x where the current scrub began. It is written only in onScrubStart, because
     * onScrubMove does nothing, so it holds the start point for the whole scrub.
     */
    private var scrubPosition = 0F

    /**
     * Both callbacks receive positions already made relative to the source start. onScrubProgress
     * gets the duration the time bar reported, while onScrubEnd gets totalDuration.
     */
    interface ScrubChangeListener {
        fun onScrubEnd(position: Long, duration: Long)
        fun onScrubProgress(position: Long, duration: Long)
    }

    /**
     * Only zero versus nonzero matters: the value is turned into a Boolean key for get on the
     * chapter's sections and conceptChecks, choosing which list is read.
     */
    private var audioDescriptionPosition: Int = 0

    private val binding: NvpSeekBarBinding =
        NvpSeekBarBinding.inflate(LayoutInflater.from(context), this, true)

    private var timeBarChangeListener: ScrubChangeListener? = null

    private var chapter: VideoChapter? = null

    /**
     * Divisor for section and concept-check offsets. When it is zero, both binders skip all marker
     * and divider placement.
     */
    private var totalDuration: Long = 0


    private var progressColor = R.color.aquila_white
    private var progressBgColor = R.color.embedded_seek_bar_progress

    private var conceptCheckIconTint = R.color.nvp_question_submit_btn_grey

    /**
     * Starts as progressColor's value and is read as the tint for every marker the binders and the
     * posted tasks add.
     */
    private var internalConceptCheckTint = progressColor

    /**
     * Every x computation subtracts this from the track width, so the scrubber's own width is kept
     * out of the usable range.
     */
    private var scrubberWidth: Int = 0

    init {
        val scrubberDrawable =
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.nvp_ic_embedded_timebar_scrubber,
                null
            )
        // The !! makes construction throw if the scrubber drawable cannot be loaded.
        scrubberWidth = scrubberDrawable!!.intrinsicWidth
        // Registers this view for the time bar's scrub callbacks; without it, no onScrub* method
        // here would ever run.
        binding.exoProgress.setTimeBarChangeListener(this)
    }

    companion object {
        /**
         * An OnTouchListener that returns true consumes the event before the view's own
         * onTouchEvent runs. Returning blocked therefore swallows every touch when true and lets
         * every touch through when false.
         */
        private fun consumeTouchIf(blocked: Boolean, v: View, event: MotionEvent): Boolean {
            return blocked
        }
    }

    /**
     * The positions are pixel offsets computed in the binders from the first timestamp of each
     * section.
     */
    private fun setBreakIntervals(dividerPositions: ArrayList<Float>) {
        binding.exoProgress.setTransparentIntervals(dividerPositions)
    }

    fun getBreaksTimeBar(): ArrayList<Float> {
        return binding.exoProgress.getDividerTime()
    }

    fun clearChapterMarkers() {
        binding.chapterMarkers.clearMarkers()
    }

    /**
     * updatePosition runs before isScrubbing is set, so markers are updated against the live x
     * rather than a stale scrubPosition. source must be non-null here, or the !! throws.
     */
    override fun onScrubStart(timeBar: TimeBar?, position: Long, duration: Long) {
        updatePosition(position - binding.exoProgress.source!!.start)
        timeBarChangeListener?.onScrubProgress(position - binding.exoProgress.source!!.start, duration)
        isScrubbing = true
        scrubPosition = progressToX(position - binding.exoProgress.source!!.start)
    }

    override fun onScrubMove(timeBar: TimeBar?, position: Long) {
    }

    /**
     * Clearing isScrubbing first makes the following updatePosition judge markers by the final x
     * instead of the x captured at scrub start.
     */
    override fun onScrubStop(timeBar: TimeBar?, position: Long, canceled: Boolean) {
        isScrubbing = false
        updatePosition(position - binding.exoProgress.source!!.start)
        timeBarChangeListener?.onScrubEnd(position - binding.exoProgress.source!!.start, totalDuration)
    }

    /**
     * Locks timeline touch while [blocked] is true
     */
    fun setTouchBlocked(blocked: Boolean) {
        // Each call replaces the previous touch listener. Passing false keeps a listener installed
        // that simply returns false.
        binding.exoProgress.setOnTouchListener { v, event -> consumeTouchIf(blocked, v, event) }
    }

    /**
     * calculate the concept check position with respect to total duration
     */
    private fun computeConceptCheckX(conceptCheck: ConceptCheck): Float {
        // The start time is first made relative to the source start, then scaled over width minus
        // scrubber. With width 1000, scrubber 40, totalDuration 60000 and a relative start of
        // 15000, the offset is 960 * 15000 / 60000 = 240. The same formula must be used wherever
        // markers are added and looked up, or the tag lookups miss.
        return (((binding.exoProgress.width - scrubberWidth) *
                (MediaHelper.parseTimeToMillis(conceptCheck.startTime) -
                        binding.exoProgress.source!!.start) / totalDuration).toFloat())
    }

    fun updatePosition(position: Long) {
        // Skipping when the time bar duration is zero avoids the division in progressToX.
        if (binding.exoProgress.duration != 0) {
            val x = progressToX(position)
            updateConceptCheckMarkers(x)
            binding.progressBar.setProgress(x)
        }
    }


    fun lockTouch() {
        binding.exoProgress.hideScrubber()
        setTouchBlocked(true)


    }

    /**
     * calculate the video position with respect to total duration
     */
    private fun progressToX(progress: Long): Float {
        // The math is integer before the toFloat conversion, and the result is shifted by half a
        // scrubber and capped at width minus half a scrubber. With width 1000, scrubber 40 and
        // duration 60000: progress 30000 gives 480 + 20 = 500, and progress 90000 gives 1460,
        // capped to 980. Negative progress is not clamped.
        val x =
            (binding.exoProgress.width - scrubberWidth) *
                    progress /
                    binding.exoProgress.duration
        return min(
            (x + scrubberWidth / 2).toFloat(),
            (binding.exoProgress.width - scrubberWidth / 2).toFloat()
        )
    }

    private fun resetConceptCheckMarkers(audioDescriptionPosition: Int) {
        // Looks up each marker by the same tag as updateConceptCheckMarkers and draws it in the
        // not-yet-passed state. A marker whose tag matches nothing gets a null view from the safe
        // cast.
        chapter?.navigation?.conceptChecks?.get(audioDescriptionPosition != 0)
            ?.forEach { conceptCheck ->
                val x = computeConceptCheckX(conceptCheck)
                val view =
                    binding.chapterMarkers.findViewWithTag<View>(x.toLong())
                binding.chapterMarkers.updateConceptCheckMarker(
                    false, view as? RelativeLayout, progressColor,
                    conceptCheckIconTint
                )
            }
    }

    /**
     * resets the play head and the concept checks
     */
    fun resetToStart(selectedAudioDescriptionPosition: Int) {
        // Uses the caller's position to pick the list instead of the stored
        // audioDescriptionPosition field.
        binding.progressBar.setProgress(0f)
        resetConceptCheckMarkers(selectedAudioDescriptionPosition)
    }


    /**
     * Shows or hides the custom progress bar, which is the view updatePosition and resetToStart
     * move.
     */
    fun setCustomProgressBar(isEnable: Boolean) {
        if (isEnable) {
            binding.progressBar.visibility = VISIBLE
        } else {
            binding.progressBar.visibility = GONE
        }
    }

    /**
     * Returns true if a marker of the current concept checks is shown
     */
    fun hasConceptChecks(selectedAudioDescriptionPosition: Int): Boolean {
        // Returns on the first concept check whose recomputed tag matches a view in the marker
        // group. A null chapter, navigation or list gives false.
        chapter?.navigation?.conceptChecks?.get(selectedAudioDescriptionPosition != 0)?.forEach { conceptCheck ->
            val position = computeConceptCheckX(conceptCheck)
            if (binding.chapterMarkers.findViewWithTag<View>(position.toLong()) != null) {
                return true
            }
        }
        return false
    }

    /**
     * Called for every updatePosition, so marker states follow both playback progress and color
     * changes.
     */
    private fun updateConceptCheckMarkers(progressX: Float) {
        chapter?.navigation?.conceptChecks?.get(audioDescriptionPosition != 0)?.forEach { conceptCheck ->
            val position = computeConceptCheckX(conceptCheck)
            val view =
                binding.chapterMarkers.findViewWithTag<View>(position.toLong())
            if (view != null) {
                val playCheckMark =
                    (if (isScrubbing) scrubPosition else progressX) > position + scrubberWidth * 2 / 3
                if (playCheckMark) {
                    binding.chapterMarkers.updateConceptCheckMarker(
                        true, view as? RelativeLayout,
                        progressColor, conceptCheckIconTint
                    )
                } else {
                    binding.chapterMarkers.updateConceptCheckMarker(
                        false, view as? RelativeLayout,
                        progressColor, conceptCheckIconTint
                    )
                }
            }
        }
    }

    /**
     * Passes the concept-check flag straight to the time bar's scrubber setting.
     */
    fun setScrubber(isConceptCheck: Boolean) {
        binding.exoProgress.setScrubber(isConceptCheck)
    }

    /**
     * Must be non-null before any scrub callback or concept-check offset, since those read
     * source!!.start.
     */
    fun setSource(source: VideoSource?) {
        binding.exoProgress.source = source
    }

    fun setTimeBarChangeListener(timeBarChangeListener: ScrubChangeListener) {
        this.timeBarChangeListener = timeBarChangeListener
    }

    /**
     * Sets both the stored divisor and the time bar's own duration. The binders update only the
     * stored field.
     */
    fun setTotalDuration(duration: Int) {
        this.totalDuration = duration.toLong()
        binding.exoProgress.setDuration(duration.toLong())
    }

    fun bindVideoChapter(
        videoChapter: VideoChapter, totalDuration: Long, audioDescriptionPosition: Int
    ) {
        this.audioDescriptionPosition = audioDescriptionPosition
        chapter = videoChapter
        this.totalDuration = totalDuration

        // This binder waits on the time bar's layout, because every offset uses exoProgress width
        // and height.
        if (!ViewCompat.isLaidOut(binding.exoProgress) || binding.exoProgress.isLayoutRequested) {
            // Layout has not finished, cannot use current width and height of child views, so use
            // a layout change listener
            binding.exoProgress.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removing itself first makes the listener run on one layout pass only.
                    v.removeOnLayoutChangeListener(this)

                    binding.chapterMarkers.apply {
                        this.setVideoChaptering(videoChapter)
                        clearMarkers();

                    }
                    // Vertical centering offset for the scrubber. Each marker receives position
                    // minus y as its first argument, so with height 48 and scrubber 40, y is 4 and
                    // a marker at 160 is passed 156.
                    val y =
                        (binding.exoProgress.height - scrubberWidth) / 2f

                    // Shrinks the marker group by half a scrubber, matching the cap applied in
                    // progressToX.
                    binding.chapterMarkers.layoutParams.width =
                        binding.exoProgress.width - scrubberWidth / 2;

                    if (totalDuration != 0L) {
                        val navigation = videoChapter.navigation
                        navigation?.let {
                            val dividerPositions = ArrayList<Float>();
                            // In each section, index 0 becomes a divider and later timestamps
                            // become markers. Section offsets do not subtract the source start.
                            // With width 1000, scrubber 40 and totalDuration 60000, timestamps
                            // parsing to 10000 and 20000 give a divider at 160 and a marker at
                            // 320.
                            navigation.sections?.get(audioDescriptionPosition != 0)
                                ?.forEach { section ->
                                    section.timeStamps?.forEachIndexed { index, timeStamp ->

                                        val position: Float =
                                            (((binding.exoProgress.width - scrubberWidth)
                                                    * MediaHelper.parseTimeToMillis(
                                                timeStamp
                                            ))
                                                    / totalDuration).toFloat()
                                        if (index > 0) {
                                            // Posting defers the add until after this layout
                                            // callback returns. The marker group's new width has
                                            // then had a chance to apply.
                                            binding.chapterMarkers.post(
                                                SectionMarkerTask(
                                                    binding.chapterMarkers,
                                                    position, y, timeStamp, this@NVPSeekBar
                                                )
                                            )
                                        } else {
                                            dividerPositions.add(position)
                                        }
                                    }
                                }

                            // Called even when no sections exist, so an empty list replaces any
                            // earlier dividers.
                            setBreakIntervals(dividerPositions)

                            navigation.conceptChecks?.get(audioDescriptionPosition != 0)
                                ?.forEach { conceptCheck ->
                                    val position = computeConceptCheckX(conceptCheck);
                                    // The task adds the marker with its offset as the tag value,
                                    // which later lookups recompute through computeConceptCheckX.
                                    binding.chapterMarkers.post(
                                        ConceptCheckMarkerTask(
                                            binding.chapterMarkers,
                                            position, y, this@NVPSeekBar
                                        )
                                    );

                                }
                        }
                    }

                }
            })
        } else {
            binding.chapterMarkers.apply {
                this.setVideoChaptering(videoChapter)
                clearMarkers();
            }

            val y = (binding.exoProgress.height - scrubberWidth) / 2f

            binding.chapterMarkers.layoutParams.width =
                binding.exoProgress.width - scrubberWidth / 2;


            if (totalDuration != 0L) {
                val navigation = videoChapter.navigation
                navigation?.let {
                    val dividerPositions = ArrayList<Float>();
                    navigation.sections?.get(audioDescriptionPosition != 0)
                        ?.forEach { section ->
                            section.timeStamps?.forEachIndexed { index, timeStamp ->

                                val position: Float =
                                    (((binding.exoProgress.width - scrubberWidth) *
                                            MediaHelper.parseTimeToMillis(timeStamp)) /
                                            totalDuration).toFloat()
                                if (index > 0) {
                                    // Same deferred section add as the layout-listener branch,
                                    // here used when layout is already complete.
                                    binding.chapterMarkers.post(
                                        SectionMarkerTask(
                                            binding.chapterMarkers,
                                            position, y, timeStamp, this
                                        )
                                    );

                                } else {
                                    dividerPositions.add(position)
                                }
                            }
                        }

                    //add the breaks i.e., dividers to timeline
                    setBreakIntervals(dividerPositions)
                    navigation.conceptChecks?.get(audioDescriptionPosition != 0)
                        ?.forEach { conceptCheck ->
                            val position = computeConceptCheckX(conceptCheck);
                            // Same deferred concept-check add as the layout-listener branch.
                            binding.chapterMarkers.post(
                                ConceptCheckMarkerTask(
                                    binding.chapterMarkers,
                                    position, y, this
                                )
                            );

                        }
                }
            }
        }
    }


    /**
     * Differs from bindVideoChapter in two ways: it waits on this seek bar's own layout rather
     * than the time bar's, and it adds markers immediately instead of posting tasks.
     */
    fun bindVideoChapterView(
        videoChapter: VideoChapter, totalDuration: Long, audioDescriptionPosition: Int
    ) {
        this.audioDescriptionPosition = audioDescriptionPosition
        chapter = videoChapter
        this.totalDuration = totalDuration

        // Width-based offsets are only correct once this view has been laid out. Before that,
        // placement is deferred to a one-shot layout listener.
        if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
            // Layout has not finished, cannot use current width and height of child views, so use
            // a layout change listener
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)

                    binding.chapterMarkers.apply {
                        this.setVideoChaptering(videoChapter)
                        clearMarkers();

                    }
                    val y =
                        (binding.exoProgress.height - scrubberWidth) / 2f

                    binding.chapterMarkers.layoutParams.width =
                        binding.exoProgress.width - scrubberWidth / 2;

                    if (totalDuration != 0L) {
                        val navigation = videoChapter.navigation
                        navigation?.let {
                            val dividerPositions = ArrayList<Float>();
                            navigation.sections?.get(audioDescriptionPosition != 0)
                                ?.forEach { section ->
                                    section.timeStamps?.forEachIndexed { index, timeStamp ->

                                        val position: Float =
                                            (((binding.exoProgress.width - scrubberWidth)
                                                    * MediaHelper.parseTimeToMillis(
                                                timeStamp
                                            ))
                                                    / totalDuration).toFloat()
                                        if (index > 0) {

                                            // Section markers take 3 as their second argument and
                                            // the parsed timestamp as their third.
                                            binding.chapterMarkers.addTintedMarker(
                                                position - y,
                                                3,
                                                MediaHelper.parseTimeToMillis(timeStamp),
                                                scrubberWidth,
                                                internalConceptCheckTint

                                            )

                                        } else {
                                            dividerPositions.add(position)
                                        }
                                    }
                                }

                            setBreakIntervals(dividerPositions)

                            navigation.conceptChecks?.get(audioDescriptionPosition != 0)
                                ?.forEach { conceptCheck ->
                                    val position = computeConceptCheckX(conceptCheck);

                                    // Concept-check markers take 0 as their second argument and
                                    // their truncated offset as their third. That matches the tag
                                    // that updateConceptCheckMarkers and hasConceptChecks search
                                    // for.
                                    binding.chapterMarkers.addTintedMarker(
                                        position - y,
                                        0,
                                        position.toLong(),
                                        scrubberWidth,
                                        internalConceptCheckTint
                                    )

                                }
                        }
                    }

                }
            })
        } else {
            binding.chapterMarkers.apply {
                this.setVideoChaptering(videoChapter)
                clearMarkers();
            }

            val y = (binding.exoProgress.height - scrubberWidth) / 2f

            binding.chapterMarkers.layoutParams.width =
                binding.exoProgress.width - scrubberWidth / 2;


            if (totalDuration != 0L) {
                val navigation = videoChapter.navigation
                navigation?.let {
                    val dividerPositions = ArrayList<Float>();
                    navigation.sections?.get(audioDescriptionPosition != 0)
                        ?.forEach { section ->
                            section.timeStamps?.forEachIndexed { index, timeStamp ->

                                val position: Float =
                                    (((binding.exoProgress.width - scrubberWidth) *
                                            MediaHelper.parseTimeToMillis(timeStamp)) /
                                            totalDuration).toFloat()
                                if (index > 0) {

                                    // Same immediate section-marker add as in the layout-listener
                                    // branch.
                                    binding.chapterMarkers.addTintedMarker(
                                        position - y,
                                        3,
                                        MediaHelper.parseTimeToMillis(timeStamp),
                                        scrubberWidth,
                                        internalConceptCheckTint

                                    )


                                } else {
                                    dividerPositions.add(position)
                                }
                            }
                        }

                    //add the breaks i.e., dividers to timeline
                    setBreakIntervals(dividerPositions)
                    navigation.conceptChecks?.get(audioDescriptionPosition != 0)
                        ?.forEach { conceptCheck ->
                            val position = computeConceptCheckX(conceptCheck);
                            // Same immediate concept-check add. The third argument must stay equal
                            // to computeConceptCheckX(...).toLong() for later lookups to succeed.
                            binding.chapterMarkers.addTintedMarker(
                                position - y,
                                0,
                                position.toLong(),
                                scrubberWidth,
                                internalConceptCheckTint
                            )

                        }
                }
            }
        }
    }


    /**
     * Stores the marker and progress colors that later marker updates and additions read, and
     * applies the played, scrubber and unplayed colors to the time bar.
     */
    fun applyColors(
        seekBarProgressColor: Int,
        seekbarProgressBgColor: Int,
        conceptCheckInnerIconTint: Int,
        internalConceptCheckTint: Int,
        currentPosition: Long
    ) {
        progressColor = seekBarProgressColor
        progressBgColor = seekbarProgressBgColor
        conceptCheckIconTint = conceptCheckInnerIconTint
        this.internalConceptCheckTint = internalConceptCheckTint

        binding.exoProgress.setPlayedColor(
            seekBarProgressColor
        )
        binding.exoProgress.setScrubberColor(
            seekBarProgressColor
        )
        binding.exoProgress.setUnplayedColor(
            seekbarProgressBgColor
        )
        // Re-running updatePosition redraws the progress bar and every concept-check marker with
        // the new colors at the given position.
        updatePosition(currentPosition)
    }

    /**
     * Adds a section marker once the marker group has been laid out
     */
    private class SectionMarkerTask(
        private val markerGroup: VideoChapterMarkerGroup,
        private val position: Float,
        private val y: Float,
        private val timeStamp: String,
        private val seekBar: NVPSeekBar
    )
        : Runnable {
        /**
         * scrubberWidth and internalConceptCheckTint are read when the task runs, not when it is
         * posted. An applyColors call in between therefore changes the tint used.
         */
        override fun run() {
            markerGroup.addTintedMarker(
                position - y, 3,
                MediaHelper.parseTimeToMillis(timeStamp),
                seekBar.scrubberWidth, seekBar.internalConceptCheckTint
            )
        }
    }

    /**
     * Adds a concept check marker once the marker group has been laid out
     */
    private class ConceptCheckMarkerTask(
        private val markerGroup: VideoChapterMarkerGroup,
        private val position: Float, private val y: Float, private val seekBar: NVPSeekBar
    )
        : Runnable {
        /**
         * Like the section task, this reads scrubber width and tint from the seek bar at run time.
         * It passes the truncated offset as the third argument, which is the tag the concept-check
         * lookups recompute.
         */
        override fun run() {
            markerGroup.addTintedMarker(
                position - y, 0,
                position.toLong(),
                seekBar.scrubberWidth, seekBar.internalConceptCheckTint
            )
        }
    }


}
