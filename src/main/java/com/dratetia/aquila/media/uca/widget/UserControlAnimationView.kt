/*
 * Plays a gallery of images as a timed slide sequence inside a pager, with a seek bar that both
 * shows and drives the current frame, and passes zoom and playback events to a
 * UserControlListener. setValue wires everything up: it sizes the pages, builds the adapter,
 * creates the handler and frame runnable in frameTransition, copies per-frame timing in
 * setFrameSpeed, then restarts play if the restored state is PLAYING. The frame runnable advances
 * currentIndex in two alternating steps per frame and reposts itself. Each write to
 * seekBar.progress that changes the value runs onProgressChanged, which overwrites currentIndex
 * and moves the pager, so the index and the bar stay tied. Pinch and double-tap callbacks update
 * zoom values that panZoom applies to the loaded pages, and the instance state keeps the index,
 * state, scale and focus.
 */
package com.dratetia.aquila.media.uca.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.viewpager.widget.ViewPager
import app.content.ComponentVersion
import app.usercontrol.pager.UserControlPagerAdapter
import com.dratetia.aquila.common.ui.widget.TouchInterceptedViewPager
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.uca.data.Gallery
import com.dratetia.aquila.media.uca.data.Slide
import com.dratetia.aquila.media.uca.data.UserControlAnimationData
import ui.transition.CustomInterpolator
import ui.transition.FadeTransformer
import usercontrol.UserControlListener
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as its own seek bar listener, image load listener, caption control target and picture
 * gesture listener, so each of these children calls back into this view.
 */
class UserControlAnimationView : FrameLayout, SeekBar.OnSeekBarChangeListener, UserControlPagerAdapter.ImageLoadListener,
    AnimationCaptionView.AnimationControls, UcaPictureView.PictureViewListener {

    /**
     * Tracks playback for saving and restoring. It stays UNDEFINED until the first play or pause,
     * and while it is UNDEFINED the first loaded image swaps the spinner for the media view.
     */
    enum class MediaState { UNDEFINED, PLAYING, PLAYED, PAUSED, COMPLETED }

    private val viewPager: TouchInterceptedViewPager
    private val seekBar: SeekBar
    private val progressBar: ProgressBar
    private val mediaContainer: RelativeLayout

    /**
     * Index of the page shown. It can briefly reach pageCount, which the frame runnable treats as
     * the end of the sequence.
     */
    private var currentIndex: Int = 0
    /**
     * Number of gallery items, set in setValue; it is also the seek bar maximum.
     */
    private var pageCount: Int = 0
    private var permalink: String? = null
    private var pictureTitle: String? = null
    private var animationData: UserControlAnimationData? = null  // animation data which holds animation params and gallery
    private var pictureAdapter: UserControlPagerAdapter? = null  // adapter to load images into viewPager

    private var handler: Handler? = null // runs the sequence
    private var frameRunnable: Runnable? = null
    private var eventListener: UserControlListener? = null
    /**
     * Latest scale reported by a gesture; panZoom turns it into currentScale.
     */
    private var zoomedScale: Float = 1f
    private var focusX: Float = 0F
    private var focusY: Float = 0F
    /**
     * Focus point of the latest pinch, copied into focusX and focusY only when panZoom runs.
     */
    private var gestureFocusX: Float = 0F
    private var gestureFocusY: Float = 0F
    /**
     * Scale actually applied to the pages, 1 when not zoomed. It is saved with the instance state
     * and passed to the adapter in setValue.
     */
    private var currentScale: Float = 1f
    /**
     * Checked at the top of the frame runnable, so a run that is already posted does nothing after
     * a pause.
     */
    private var stopped = false

    // scaling timer
    private var scaleTime: Timer? = null
    /**
     * Scale at the last zoom report, compared with zoomedScale to choose between zoom in and zoom
     * out.
     */
    private var lastScale: Float = 1f
    private var enableZoom = true // zoom flag passed to the pager adapter

    var mediaState: MediaState = MediaState.UNDEFINED


    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The lookups below must come after inflation and expect the layout to have these ids.
        View.inflate(context, R.layout.view_control_animation_child, this)
        mediaContainer = findViewById(R.id.media_view)
        progressBar = findViewById(R.id.progress)
        viewPager = findViewById(R.id.view_pager)
        // Pages change only through setCurrentItem calls from the seek bar and the sequence.
        viewPager.setPagingEnabled(false)
        viewPager.setPageTransformer(false, FadeTransformer())
        seekBar = findViewById(R.id.progress_control)
        // Dragging the bar calls onProgressChanged, which moves the pager to the chosen frame.
        seekBar.setOnSeekBarChangeListener(this)
    }

    // ========= MEMBER FUNCTIONS FOR PARENT VIEW ===========

    //FUNCTION TO MOVE THE PAPER INDEX
    private fun swipePages() {
        // Moves the pager with a smooth scroll. If the progress value changes, onProgressChanged
        // then sets the same page again without animation.
        viewPager.setCurrentItem(currentIndex)
        seekBar.progress = currentIndex
    }

    //FUNCTION TO STOP ANIMATION
    //CALLED WHEN PAUSE BUTTON CLICKED
    private fun stopAnimation() {
        // The flag is set before the callbacks are removed, so a run that still fires returns at
        // once.
        stopped = true
        updateMediaState(false)
        frameRunnable?.let { handler?.removeCallbacks(it) }
    }

    //FUNCTION TO PLAY ANIMATION
    //CALLED WHEN PLAY BUTTON CLICKED
    private fun startAnimation() {
        // Needs the handler from frameTransition, so this does nothing before setValue.
        handler?.let {
            // Message 1 is sent whenever the sequence starts or advances and is removed on
            // completion. A start is skipped while it is queued.
            if (!it.hasMessages(1)) {
                updateMediaState(true)
                stopped = false
                // After completion currentIndex can equal the gallery size, so it wraps to the
                // start: with 5 frames, index 5 becomes 0.
                animationData?.gallery?.size?.let { size ->
                    if (currentIndex >= size) {
                        currentIndex = 0
                    }
                }

                val gallery = animationData?.gallery
                gallery?.let {
                    val galleryItem = gallery[currentIndex]
                    galleryItem?.let { _galleryItem ->
                        val delay = _galleryItem.frameTime.toLong()
                        frameRunnable?.let { runnable -> handler?.postDelayed(runnable, delay) }
                        handler?.sendEmptyMessage(1)
                    }
                }
            }
        }
    }

    //FUNCTION TO REPORT ZOOM IN OR ZOOM OUT TO THE LISTENER
    //500 MS AFTER THE LAST SCALE CHANGE
    private fun setScaleTimer() {
        // Cancelling the previous timer makes this a debounce: a report is sent only after 500 ms
        // with no further scale change.
        scaleTime?.cancel()
        scaleTime = Timer()
        scaleTime?.schedule(object : TimerTask() {
            // Runs on the Timer's own thread, not the UI thread, so the listener is called from
            // there.
            override fun run() {
                // Equal scales count as zoom in.
                if (zoomedScale < lastScale) {
                    eventListener?.onZoomOut()
                } else {
                    eventListener?.onZoomIn()
                }
                lastScale = zoomedScale
            }
        }, 500)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a pending zoom report from firing after the view leaves the window.
        scaleTime?.cancel()
        scaleTime = null
    }

    override fun onNextRequested() {
        // The prefix increment updates currentIndex first; the seek bar listener then moves the
        // pager.
        seekBar.progress = ++currentIndex
    }

    override fun onPreviousRequested() {
        seekBar.progress = --currentIndex
    }

    override fun onPlayRequested() {
        startAnimation()
        eventListener?.onPlaybackPlay()
        // Hides the play buttons on every loaded caption page while playing.
        setPlayButtonsVisibility(false)
    }

    override fun onPauseRequested() {
        stopAnimation()
        eventListener?.onPlaybackPause()
        setPlayButtonsVisibility(true)
    }

    override fun onImageLoaded(positionInAdapter: Int, isSuccessful: Boolean) {
        // Only the first page matters, and only before any play or pause. isSuccessful is not
        // checked, so a failed load also reveals the media view.
        if (positionInAdapter == 0 && mediaState == MediaState.UNDEFINED) {
            showMediaView()
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // The bar maximum is pageCount, so the far end maps to the last page: with 5 pages,
        // progress 5 gives index 4.
        currentIndex = if (progress == pageCount) {
            progress - 1
        } else {
            progress
        }
        // Reapplies the current zoom so the newly shown page matches it.
        panZoom()
        viewPager.setCurrentItem(currentIndex, false)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // The thumb shows the enabled drawable only while the user is dragging.
        var resource = resources.getDrawable(R.drawable.uca_seekbar_thumb_enabled)
        this.seekBar.setThumb(resource)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        var resource = resources.getDrawable(R.drawable.uca_seekbar_thumb_default)
        this.seekBar.setThumb(resource)
    }

    private fun updateCurrentPageItem() {
        // Cases are tried in order, so with a single page only the previous button is hidden.
        when(true) {
            (viewPager.currentItem == 0) -> {
                (viewPager.findViewWithTag<View>(0) as? AnimationCaptionView)?.hidePreviousButton()
            }
            (viewPager.currentItem == pageCount - 1) -> {
                (viewPager.findViewWithTag<View>(pageCount - 1) as? AnimationCaptionView)?.hideNextButton()
            }
            else -> {}
        }
    }

    /**
     * Pages are found by tag, so only pages the pager has created are updated.
     */
    private fun setPlayButtonsVisibility(visible: Boolean) {
        if (pageCount > 0) {
            for (i in 0..(pageCount - 1)) {
                (viewPager.findViewWithTag<View>(i) as? AnimationCaptionView)?.setPlayButtonVisibility(visible)
            }
        }
    }

    private fun updateMediaState(playing: Boolean) {
        mediaState = when (playing) {
            true -> MediaState.PLAYING
            false -> MediaState.PAUSED
        }
    }

    /* pan and Zoom the image using the new values passed */
    private fun panZoom() {
        // Scales at or below 1 reset to no zoom: 0.8 becomes 1 and is reported as zoom out.
        if (zoomedScale <= 1f) {
            currentScale = 1f
            eventListener?.onZoomOut()
        } else {
            currentScale = zoomedScale
            eventListener?.onZoomIn()
        }
        // Gesture focus takes effect only here.
        focusX = gestureFocusX
        focusY = gestureFocusY
        // The adapter receives any scale, but loaded pages are updated only within 1 to 3. A scale
        // of 4 reaches the adapter but not the pages.
        pictureAdapter?.setViewScale(currentScale)
        if (currentScale >= 1f && currentScale <= 3f) {
            // Every loaded child gets the same scale and focus, so neighbouring pages already
            // carry the zoom when they are shown.
            for (i in 0..(viewPager.childCount-1)) {
                val childView = viewPager.getChildAt(i)
                (childView.findViewById<UcaPictureView>(R.id.animation_image))?.setScale(currentScale, focusX, focusY,
                    true)
            }
        }

    }

    private fun getSlide(index: Int): Slide? {
        // Linear search where the first slide with a matching index wins. It returns null if none
        // matches or there is no config.
        animationData?.config?.animation?.slides?.forEach { if (it.index == index) return it }
        return null
    }

    private fun setFrameSpeed() {

        val config = animationData?.config
        val gallery = animationData?.gallery

        val galleryCount = gallery?.size ?: 0
        val animation = config?.animation

        // With no animation config, the gallery keeps the timing it came with.
        if (animation != null && galleryCount > 0) {
            for (i in 0..(galleryCount -1)) {
                val slide = getSlide(i)
                // A slide overrides the defaults for its own frame only. fadeSpeed is later read
                // as "slow" or "medium".
                gallery?.get(i)?.fadeSpeed = if (slide != null) slide.fadeSpeed else animation.defaultFadeSpeed
                gallery?.get(i)?.frameTime = slide?.frameTime ?: animation.defaultFrameTime
            }
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun frameTransition() {
        // The runnable captures these locals, and they persist across its runs, keeping the step,
        // fade length and bar position of the current frame between posts.
        var isProgressApplied: Boolean = false
        var fadeDuration: Int = 0
        var framePercentage: Float = 0f

        // Created on the thread calling setValue. Each call replaces the handler and runnable.
        handler = Handler()

        // A middle frame takes two runs. The first starts the fade and advances the index; the
        // second, fadeDuration later, shows the page, animates the bar and schedules the next
        // frame after its frameTime.
        frameRunnable = Runnable {
            if (!stopped) {
                when (currentIndex) {
                    // Reached once currentIndex has moved past the last frame. It resets to the
                    // first page and unzoomed view, then ends without reposting.
                    pageCount -> {
                        currentIndex = 0
                        seekBar.progress = 0
                        zoomedScale = 1f
                        panZoom()
                        viewPager.setCurrentItem(currentIndex, false)
                        setPlayButtonsVisibility(true)
                        isProgressApplied = false
                        // Clearing message 1 lets startAnimation run again.
                        handler?.removeMessages(1)
                        mediaState = MediaState.COMPLETED
                        eventListener?.notifyTouchExplorationFocus()
                    }
                    // Handles the last frame. Its first step pushes the bar to its maximum and
                    // leaves isProgressApplied unchanged.
                    pageCount - 1 -> {
                        if (!isProgressApplied) {
                            val speed = animationData?.gallery?.get(currentIndex)?.fadeSpeed
                            // Fade length in ms from the frame's speed: "slow" gives 2000,
                            // "medium" 1000, and anything else or null 0.
                            fadeDuration = when (speed) {
                                "slow" -> 2000
                                "medium" -> 1000
                                else -> 0
                            }
                            panZoom()
                            viewPager.setCurrentItem(currentIndex, false)
                            // The bar reaches pageCount here; when the value changes,
                            // onProgressChanged maps it to the last page.
                            seekBar.progress = ++currentIndex
                            frameRunnable?.let { handler?.postDelayed(it, fadeDuration.toLong()) }
                        } else {
                            swipePages()
                            // Animates the bar's progress property over the fade, from the partial
                            // position of the first step to the new index.
                            val progressAnimation = ObjectAnimator.ofFloat(seekBar, "progress", framePercentage, currentIndex.toFloat())
                            progressAnimation.interpolator = CustomInterpolator()
                            progressAnimation.duration = fadeDuration.toLong()
                            progressAnimation.addListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    // At the end the index may equal pageCount, so the previous
                                    // frame's time is used, keeping the read inside the gallery.
                                    if (currentIndex < pageCount) {
                                        animationData?.gallery?.get(currentIndex)?.frameTime?.toLong()?.let {
                                            val resultFrameRunnable = frameRunnable
                                            if (resultFrameRunnable != null) {
                                                handler?.postDelayed(resultFrameRunnable, it)
                                            }
                                        }
                                    } else {
                                        animationData?.gallery?.get(currentIndex - 1)?.frameTime?.toLong()?.let {
                                            val resultFrameRunnable = frameRunnable
                                            if (resultFrameRunnable != null) {
                                                handler?.postDelayed(resultFrameRunnable, it)
                                            }
                                        }
                                    }
                                }
                            })
                            progressAnimation.start()
                            isProgressApplied = !isProgressApplied
                            handler?.sendEmptyMessage(1)
                        }
                    }
                    else -> {
                        // First step of a middle frame.
                        if (!isProgressApplied) {
                            panZoom()
                            val speed: String? = animationData?.gallery?.get(currentIndex)?.fadeSpeed
                            fadeDuration = when (speed) {
                                "slow" -> 2000
                                "medium" -> 1000
                                else -> 0
                            }
                            // A missing frameTime counts as 1 ms here.
                            val frameTime:Float = (animationData?.gallery?.get(currentIndex)?.frameTime ?: 1).toFloat()
                            // Share of the frame spent showing rather than fading. Index 2,
                            // frameTime 3000 and a slow fade of 2000 give 2 + 3000/5000 = 2.6.
                            framePercentage = currentIndex + (frameTime / (frameTime + fadeDuration.toFloat()))
                            // Truncated back to the index (2 in that example), so the bar stays on
                            // the current frame until the second step animates it.
                            seekBar.progress = framePercentage.toInt()
                            // Gives the pager's page change the fade length, with
                            // accelerate-decelerate easing.
                            viewPager.setScroller(AccelerateDecelerateInterpolator(), fadeDuration)
                            // The next run shows this new index after fadeDuration; with a 0 fade
                            // it comes right away.
                            currentIndex += 1
                            frameRunnable?.let { handler?.postDelayed(it, fadeDuration.toLong()) }
                        } else {
                            swipePages()
                            val progressAnimation =
                                ObjectAnimator.ofFloat(seekBar, "progress", framePercentage, currentIndex.toFloat())
                            progressAnimation.interpolator = CustomInterpolator()
                            progressAnimation.duration = fadeDuration.toLong()
                            progressAnimation.addListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    if (currentIndex < pageCount) {
                                        animationData?.gallery?.get(currentIndex)?.frameTime?.toLong()
                                            ?.let { frameRunnable?.let { runnable -> handler?.postDelayed(runnable, it) } }
                                    } else {
                                        animationData?.gallery?.get(currentIndex - 1)?.frameTime?.toLong()
                                            ?.let { frameRunnable?.let { runnable -> handler?.postDelayed(runnable, it) } }
                                    }
                                }
                            })
                            progressAnimation.start()
                        }
                        // Flipping after each step makes the two steps alternate for every middle
                        // frame.
                        isProgressApplied = !isProgressApplied
                        handler?.sendEmptyMessage(1)
                    }
                }
            }
        }
    }

    /**
     * Height for a page of the given width that keeps the first image's aspect ratio: width 1080
     * and a 1600 by 800 image give 1080 / 2 = 540.
     */
    private fun calculateImageHeight(innerHeight: Int, imageData: ArrayList<Gallery>?): Int {
        val imgHeight: Int = if (imageData != null && imageData.size > 0) {
            val info = imageData[0]
            val ratio = info.width.toFloat() / info.height.toFloat()
            Math.round(innerHeight / ratio)
        } else {
            0
        }

        var finalHeight = imgHeight
        // No images, or a height that rounds to 0 or below, fall back to the full screen height.
        if (finalHeight <= 0) {
            val displayMetrics = resources.displayMetrics
            finalHeight = displayMetrics.heightPixels
        }
        return finalHeight
    }

    private fun showMediaView() {
        progressBar.visibility = View.GONE
        mediaContainer.visibility = View.VISIBLE
    }

    /**
     * Missing or empty values are sent as empty strings, never null, together with the component
     * version tag.
     */
    val analyticsParams: Bundle get() {
        val bundle = Bundle()
        val title = if (permalink.isNullOrEmpty()) "" else permalink
        val id = if (pictureTitle.isNullOrEmpty()) "" else pictureTitle
        bundle.putString("content_title", title)
        bundle.putString("content_id", id)
        bundle.putString(ComponentVersion.COMPONENT_VERSION.tag, ComponentVersion.COMPONENT_VERSION.value)
        return bundle
    }

    /**
     * Sets the title.
     *
     * @param  argTitle  The container's title
     * @param  argId The container's ID
     *
     */
    fun setContentInfo(argTitle: String, argId: String) {
        // argTitle is stored in permalink and reported as content_title; argId goes to
        // pictureTitle and is reported as content_id.
        permalink = argTitle
        pictureTitle = argId
    }

    /**
     * Pauses the animation.
     */
    fun pausePlayback() {
        // Same effect as the pause button path, but without listener calls or button changes.
        stopped = true
        //Remove callbacks
        frameRunnable?.let {
            handler?.removeCallbacks(it)
        }
        updateMediaState(false)
    }

    // ======== INTERFACE CALLBACKS ============

    override fun onSingleTapConfirmed2() {

    }

    /* give the animation the rescaling information */
    override fun onDoubleTapZoom(scale: Float) {
        // A double tap does not update the focus, so the last pinch focus is used.
        zoomedScale = scale
        panZoom()
    }

    //THIS CALLBACK IS CALLED WHEN A CHILD VIEW REGISTERS A SCALE CHANGE
    override fun onScaleChanged(scaleFactor: Float, scale: Float, focusX: Float, focusY: Float) {
        // Only records the values. panZoom applies them on the next bar move, double tap or save,
        // while the timer reports the direction.
        zoomedScale = scale
        gestureFocusX = focusX
        gestureFocusY = focusY
        setScaleTimer()
    }

    /* save the playback and zoom state */
    override fun onSaveInstanceState(): Parcelable {
        // Runs first so currentScale and focus reflect the latest gesture before they are saved.
        panZoom()
        val bundle = Bundle()
        bundle.putParcelable("PARENT_STATE", super.onSaveInstanceState())
        // The pager's item is saved rather than currentIndex, which can sit one past it during
        // playback.
        bundle.putInt("CURRENT_INDEX", viewPager.currentItem)
        bundle.putSerializable("ANIMATION_STATE", mediaState)
        bundle.putFloat("IMAGE_SCALE", currentScale)
        bundle.putFloat("IMAGE_FOCUSX", focusX)
        bundle.putFloat("IMAGE_FOCUSY", focusY)
        // Saved as running, so restore inverts it back into stopped.
        bundle.putBoolean("THREAD_STATE", !stopped)
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            // Falls back to an empty parent state when none was saved.
            super.onRestoreInstanceState(state.getParcelable("PARENT_STATE") ?: BaseSavedState.EMPTY_STATE)
            currentIndex = state.getInt("CURRENT_INDEX")
            // The cast expects the bundle written by onSaveInstanceState above.
            mediaState = state.getSerializable("ANIMATION_STATE") as MediaState
            // A restored view that had already played skips the loading spinner without waiting
            // for an image.
            if (mediaState != MediaState.UNDEFINED && progressBar.visibility == View.VISIBLE) {
                showMediaView()
            }
            // These reach the adapter only if setValue runs after the restore, since setValue
            // reads them.
            currentScale = state.getFloat("IMAGE_SCALE")
            focusX = state.getFloat("IMAGE_FOCUSX")
            focusY = state.getFloat("IMAGE_FOCUSY")
            stopped = !state.getBoolean("THREAD_STATE")
        } else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE)
        }
    }

    // ======= MEMBER FUNCTIONS TO GET FURTHER CONTROLS ========

    fun setEventListener(eventListener: UserControlListener) {
        this.eventListener = eventListener
    }

    /**
     * Call after setEventListener so the first long description is shown, and after any restore so
     * the saved zoom and play state apply.
     */
    fun setValue(src: UserControlAnimationData) {

        animationData = src

        //Initialize adapter and pass in the size of each image
        val screenWidth = resources.displayMetrics.widthPixels
        // Page height follows the screen width and the first image's ratio.
        val imgHeight = calculateImageHeight(screenWidth, animationData?.gallery)

        // The adapter gets the current scale and focus, so restored zoom carries over. The handler
        // and frame runnable are created right after, before startAnimation below needs them.
        pictureAdapter = UserControlPagerAdapter(src, this, this, enableZoom, currentScale, focusX, focusY)
        if (pictureAdapter != null) {
            pictureAdapter!!.setSize(screenWidth, imgHeight)
        }

        //initialize the animation sequence
        frameTransition()

        viewPager.setAdapter(pictureAdapter)
        // Keeps up to ten pages on each side alive, so tag lookups and the child loop in panZoom
        // reach frames beyond the visible one.
        viewPager.setOffscreenPageLimit(10)
        if (src.gallery.size > 0) {
            eventListener?.showLongDescription(src.gallery[0])
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Each page change shows its gallery item's long description and updates the caption
            // buttons.
            override fun onPageSelected(position: Int) {
                eventListener?.showLongDescription(src.gallery[position])

                (viewPager.findViewWithTag<View>(position) as? AnimationCaptionView)?.resetOverlay()
                updateCurrentPageItem()
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // pageCount doubles as the bar maximum and as the end marker of the sequence.
        pageCount = src.gallery.size
        seekBar.max = pageCount

        // Timing must be filled in before startAnimation reads frameTime.
        setFrameSpeed()

        // Resumes play when a saved PLAYING state was restored before this call.
        if (mediaState == MediaState.PLAYING) {
            startAnimation()
            setPlayButtonsVisibility(false)
        } else {
            setPlayButtonsVisibility(true)
        }
        updateCurrentPageItem()

    }
}
