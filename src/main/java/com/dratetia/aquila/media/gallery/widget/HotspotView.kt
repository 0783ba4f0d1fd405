/*
 * Shows an image with small pin buttons laid over it, plus a ViewPager of pin annotations that
 * slides in from the side when a pin is selected. bindHotspot stores the image size, turns each
 * pin's pixel position into fractions of that size, refreshes the pager and loads the image. The
 * image's matrix-change callback passes its displayed rectangle to layoutPins, which creates or
 * moves one button per pin, tagged with its index. Pin clicks, page swipes and single taps all go
 * through selectedPin (-1 means none) and updatePinSelection, while the animating flag blocks
 * overlapping pager slides. Work that needs layout waits on a one-shot layout listener, and
 * selection and visibility flags are kept in a Bundle across instance state.
 */
package com.dratetia.aquila.media.gallery.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.content.Context
import android.content.res.Configuration
import android.graphics.RectF
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout

import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.core.view.doOnPreDraw
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import app.binding2.HotspotViewBinding
import app.binding2.PinPageBinding
import imageloading.loadImage

import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.Hotspot

/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so the view can be built
 * from code or inflated from XML.
 */
class HotspotView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Pin labels are cut to at most this many characters of the title, so with 3 a title of
     * "Gateway" shows "Gat".
     */
    var pinLabelMaxCharCount: Int = 3
    private var imageSrc: String? = null
    /**
     * imageWidth and imageHeight start as the source pixel size and are the divisors for each
     * pin's rX and rY; bindHotspot may add 50 to one of them as padding.
     */
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0
    /**
     * The index in this list is the tag on both a pin button and its pager page, and that shared
     * index is how the two are matched.
     */
    private val pins: ArrayList<Hotspot.Pin> by lazy { ArrayList<Hotspot.Pin>(5) }
    /**
     * Written only by onRestoreInstanceState and read for saving and for the initial container
     * state; applyLongDescriptionVisibility does not update it.
     */
    private var longDescriptionVisible: Boolean = false
    private val pinAdapter = PinPagerAdapter()
    private val pageChangeListener = PageChangeListener()
    /**
     * Used as the pin's size: half of it centres a pin on its point, and the full value bounds its
     * bottom edge in the visibility check.
     */
    private val pinHeight = resources.getDimensionPixelSize(R.dimen.hotspot_pin_height)
    /**
     * True from the start of a pager show or hide until its end callback, and while it is true,
     * clicks, taps and selection changes are ignored.
     */
    private var animating: Boolean = false

    /**
     * attachToRoot is true, so the inflated layout becomes a child of this FrameLayout. Every
     * property below reads from binding and must stay after this line.
     */
    private val binding = HotspotViewBinding.inflate(LayoutInflater.from(context), this, true)

    private val pinContainer = binding.container
    /**
     * The pager starts GONE and is shown only for a selected pin. offscreenPageLimit 2 keeps
     * neighbouring pages attached, so the animation can find the current and previous pages by
     * tag.
     */
    private val pager = binding.pager.also {
        it.adapter = pinAdapter
        it.addOnPageChangeListener(pageChangeListener)
        it.offscreenPageLimit = 2
        it.visibility = GONE
    }

    private val image = binding.image.also {
        it.setZoomTransitionDuration(150)
        // Every zoom or pan reports the new display rect, so the pins are repositioned to follow
        // the picture.
        it.setOnMatrixChangeListener { rect -> layoutPins(rect) }
        it.setEventListener(object : PictureView.EventListener {
            // A single tap clears the current selection and slides the pager out. It does nothing
            // when no pin is selected or a slide is running.
            override fun onSingleTap() {
                if (selectedPin < 0 || animating) return
                pinContainer.findViewWithTag<View>(selectedPin)?.isSelected = false
                animatePagerVisibility(show = false)
                selectedPin = -1
            }
        })
    }

    /**
     * Runs at construction with longDescriptionVisible false, so the pin view starts shown and the
     * description hidden.
     */
    private val description = binding.description.also{
        applyLongDescriptionVisibility(longDescriptionVisible)
    }

    /**
     * Exactly one of the two containers is visible: the pins and pager, or the long description.
     */
    fun applyLongDescriptionVisibility(isLongDescriptionVisible: Boolean) {
        binding.hotspotContainer.visibility = if (isLongDescriptionVisible) GONE else VISIBLE
        binding.descriptionContainer.visibility = if (isLongDescriptionVisible) VISIBLE else GONE
    }

    /**
     * Hides or shows the pins. The pager is shown only when the overlay is on and a pin is
     * selected, and the change is immediate, with no slide.
     */
    var showOverlay: Boolean = true
        set(show) {
            field = show
            pinContainer.visibility = if (show) VISIBLE else GONE
            pager.visibility = if (selectedPin > -1 && show) VISIBLE else GONE
        }

    /**
     * Registers a one-shot pre-draw listener on the image so the pager is placed using the image's
     * display rect once the loaded image is about to draw.
     */
    private fun positionPager() {
        image.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // remove our onPreDrawListener & continue draw
                image.viewTreeObserver.removeOnPreDrawListener(this)

                // position pager based on image bottom
                // if image bottom is close to the container bottom, position pager anyway
                image.displayRect?.run {
                    val imageBottom = bottom
                    val pagerBottom = binding.pagerContainer.bottom
                    // The pager sits just under the image unless the gap below is less than a
                    // quarter of the container. For example, with pagerBottom 1200 and imageBottom
                    // 1000 the gap is 200, which is below 300, so y becomes 800 in portrait (1200
                    // - 400) or 600 in landscape (1200 - 600).
                    if ((pagerBottom - imageBottom) < (pagerBottom / 4)) {
                        pager.y = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
                            pagerBottom - (pagerBottom/3).toFloat()
                        else
                            pagerBottom - (pagerBottom/2).toFloat()
                    } else {
                        pager.y = imageBottom
                    }
                    // The height fills from the pager's top to the container bottom, so in the
                    // portrait example above it is 400.
                    pager.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (pagerBottom - pager.y).toInt())
                }

                // Returning true lets the current frame draw.
                return true
            }
        })
    }

    /**
     * Builds one page per entry in pins from its annotation's title and description. Each page is
     * tagged with its position, which the slide animation uses to find the pages.
     */
    private inner class PinPagerAdapter : PagerAdapter() {
        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            container.removeView(view as View)
        }

        override fun getCount(): Int = pins.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Inflated against the pager for layout params but not attached; container.addView
            // below attaches it.
            val pinPageBinding = PinPageBinding.inflate(LayoutInflater.from(context), pager, false)
            val view: View = pinPageBinding.root
            pinPageBinding.title.setContent(pins[position].annotation?.displayTitle)
            pinPageBinding.description.setContent(pins[position].annotation?.description)
            view.tag = position
            container.addView(view)
            return view
        }

        /**
         * instantiateItem returns the page view itself as the key, so an identity match is enough.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
    }

    /**
     * Keeps pin selection in step with swipes. The suppressed flag stops re-entry, both while this
     * handler runs and while updatePinSelection moves the pager itself.
     */
    private inner class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {
        private var suppressed = false

        fun setSuppressed(b: Boolean) {
            suppressed = b
        }

        override fun onPageSelected(position: Int) {
            if (suppressed) return

            suppressed = true
            // manual is false, so updatePinSelection does not move the pager back. The new page's
            // pin is toggled on and the previous one cleared.
            updatePinSelection(position, selectedPin, false)
            selectedPin = position
            suppressed = false
        }
    }

    /**
     * Returns a detached button; layoutPins sets its tag and adds it to the container.
     */
    private fun createPinButton(pin: Hotspot.Pin, index: Int): Button {
        val title = pin.title
        return (LayoutInflater.from(context).inflate(R.layout.view_hotspot_pin, pinContainer, false) as Button).apply {
            // A null title gives an empty label. The accessibility text then uses the one-based
            // position, so the pin at index 2 is read as the placeholder followed by 3.
            text = title?.substring(0, minOf(title.length, pinLabelMaxCharCount)) ?: ""
            //if the title is missing or empty, only describe the hotspot according to its order
            contentDescription = if (title.isNullOrEmpty()) { resources.getString(R.string.hotspot_placeholder)+" ${index+1}" } else { resources.getString(R.string.hotspot_placeholder)+"  $title" }
            // All pins share one listener that reads the index from the tag, so the tag must be
            // set before any click.
            setOnClickListener(pinClickListener)
        }

    }

    /**
     * Centres each pin on its fractional point in the image's display rect. For example, with left
     * 0, width 800, rX 0.25 and pinHeight 40, x = 200 - 20 = 180. Buttons are found again by tag,
     * so repeated calls move pins rather than duplicate them.
     */
    private fun layoutPins(rect: RectF) {
        // ensure the view is laid out before positioning pins, otherwise wait for the next layout
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            pins.forEachIndexed { index, pin ->
                val pinView = pinContainer.findViewWithTag<Button>(index) ?: createPinButton(pin, index).also { it.tag = index }

                // position pin
                val pinOffset = pinHeight/2
                pinView.x = (rect.left + (rect.width() * pin.rX)) - pinOffset
                pinView.y = (rect.top + (rect.height() * pin.rY)) - pinOffset

                // update selected state
                pinView.isSelected = (index == selectedPin)

                // show pin if it fits within image bounds
                val pinX = pinView.x.toInt()
                val pinY = pinView.y.toInt()
                // A pin stays visible only if its centre x lies within 0..image.width and its
                // bottom edge lies within 0..image.height. This hides pins pushed off-screen by
                // zooming.
                val insideBounds =
                        (pinX + pinOffset in 0..image.width) && (pinY + pinHeight in 0..image.height)
                pinView.visibility = if(insideBounds) VISIBLE else GONE
                // A new button is added once; later passes only move it.
                if (pinContainer.indexOfChild(pinView) == -1) pinContainer.addView(pinView) // if pin hasn't been added to the container yet, add it
            }
        // if not laid out yet, wait for the next layout
        } else {
            // Before layout, the same placement runs once on the next layout change, using the
            // rect captured at call time.
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {

                    // The listener removes itself so it runs only once.
                    v.removeOnLayoutChangeListener(this)

                    // position overlays
                    pins.forEachIndexed { index, pin ->
                        val pinView = pinContainer.findViewWithTag<Button>(index) ?: createPinButton(pin, index).also { it.tag = index }

                        // position pin
                        val pinOffset = pinHeight / 2
                        pinView.x = (rect.left + (rect.width() * pin.rX)) - pinOffset
                        pinView.y = (rect.top + (rect.height() * pin.rY)) - pinOffset

                        // update selected state
                        pinView.isSelected = (index == selectedPin)

                        // show pin if it fits within image bounds
                        val pinX = pinView.x.toInt()
                        val pinY = pinView.y.toInt()
                        val insideBounds =
                                (pinX + pinOffset in 0..image.width) && (pinY + pinHeight in 0..image.height)
                        pinView.visibility = if (insideBounds) VISIBLE else GONE
                        if (pinContainer.indexOfChild(pinView) == -1) pinContainer.addView(pinView) // if pin hasn't been added to the container yet, add it

                    }
                }
            })
        }
    }

    /**
     * Toggles the pin rather than setting it. Clicking pin 3 while pin 1 is selected clears 1,
     * turns 3 on, moves the pager and shows it. Clicking 3 again skips the clear (same index),
     * turns 3 off and hides the pager. Callers update selectedPin afterwards.
     */
    private fun updatePinSelection(index: Int, previousSelection: Int, manual: Boolean) {
        if (animating) return

        // deselect previous selection
        if (index != previousSelection && previousSelection>=0) pinContainer.findViewWithTag<View>(previousSelection)?.isSelected = false

        // The button for index must already exist, which means layoutPins must have run.
        val pin = pinContainer.findViewWithTag<View>(index)
        pin.isSelected = !pin.isSelected

        // if selection changed manually then update the pager
        if (manual && pager.currentItem != index) {
            // Suppression stops onPageSelected from toggling the pin a second time. The scroll is
            // smooth only when the pager is already visible.
            pageChangeListener.setSuppressed(true)
            pager.setCurrentItem(index, pager.visibility == View.VISIBLE)
            pageChangeListener.setSuppressed(false)
        }

        // show pager
        if (pin.isSelected && pager.visibility != VISIBLE) {
            animatePagerVisibility(true)
        // hide pager
        } else if (!pin.isSelected && pager.visibility == VISIBLE) {
            animatePagerVisibility(false)
        }
    }

    private val pinClickListener = OnClickListener { v ->
        if (animating) return@OnClickListener
        // The tag holds the pin's index in pins.
        val newSelection = v.tag as Int
        updatePinSelection(newSelection, selectedPin, true)
        // selectedPin is updated only after updatePinSelection, which needs the old value.
        // Clicking the selected pin again sets it to -1.
        selectedPin = if (newSelection == selectedPin) -1 else newSelection
    }

    /**
     * Slides the current page and its left neighbour across the view width in 300 ms: from width
     * to 0 when showing, from 0 to width when hiding. With animate false it switches at once. end
     * runs after the final visibility is set.
     */
    private fun animatePagerVisibility(show: Boolean, animate: Boolean = true, end: (() -> Unit)? = null) {
        // ensure the view is laid out before animating, otherwise wait for the next layout
        if(ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            // setting up flag to stop potential overlapping animations
            if (animating) return
            // Set before any work and cleared only at the end, so a call made during a slide has
            // no effect.
            animating = true

            if (animate) {
                // if animating, set pager's initial visibility first
                pager.run {
                    // The pager is made visible even for a hide, so the pages can slide out before
                    // it becomes GONE.
                    this.visibility = if (show || this.visibility == VISIBLE) VISIBLE else GONE
                    // Input stays disabled for the length of the slide.
                    isEnabled = false

                    // Waiting for pre-draw means the pages are attached and the width is known.
                    doOnPreDraw {
                        val startX = if (show) this@HotspotView.width else 0
                        val endX = if (show) 0 else this@HotspotView.width

                        // abstracting most recently viewed pager
                        fun currentPageView() = this.findViewWithTag<View>(this.currentItem)

                        // caching views that will be animated
                        val views = ArrayList<View>(minOf(pins.size, 2))
                        // adding the most recently viewed pager first so that it will remain on-top during transition
                        views += currentPageView().also { it.bringToFront() }
                        // adding the page to the left as the 2nd view, so it is the last view on the stack
                        if (this.currentItem > 0) views += this.findViewWithTag<View>(this.currentItem - 1)

                        // preparing the animations
                        val animators = views.map { ObjectAnimator.ofFloat(it, "translationX", startX.toFloat(), endX.toFloat()) }.toList()

                        // setting up the interpolator
                        val interpolator: TimeInterpolator = if (show) DecelerateInterpolator() else AccelerateInterpolator()

                        // Both pages share one duration and interpolator, so they move as one:
                        // decelerating in, accelerating out.
                        AnimatorSet().apply {
                            duration = 300
                            setInterpolator(interpolator)
                            addListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    // setting view visibility based on whether we are showing it or not
                                    this@run.visibility = if (show) VISIBLE else GONE
                                    this@run.isEnabled = true

                                    // clearing transitions after the animation is complete so fresh animations can occur
                                    this@run.children.forEach { it.translationX = 0F }
                                    // The translations are reset first, so end and later slides
                                    // start from pages at rest.
                                    end?.invoke()

                                    // Cleared last, so a call made inside end is still ignored.
                                    animating = false
                                }
                            })

                            playTogether(animators)
                            start()
                        }
                    }
                }
            // if animation isn't enabled
            } else {
                // Instant path, used for example when restoring state.
                pager.visibility = if (show) VISIBLE else GONE
                end?.invoke()

                animating = false
            }
        } else {
            // Same logic, deferred to the next layout. The animating check is repeated inside
            // because another slide may have started by then.
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {

                    v.removeOnLayoutChangeListener(this)

                    // setting up flag to stop potential overlapping animations
                    if (animating) return@onLayoutChange
                    animating = true

                    if(animate) {
                        // if animating, set pager's initial visibility first
                        pager.run {
                            this.visibility = if (show || this.visibility == VISIBLE) VISIBLE else GONE
                            this.isEnabled = false

                            doOnPreDraw {
                                // abstracting most recently viewed pager
                                fun currentPageView() = this.findViewWithTag<View>(this.currentItem)

                                // starting positions
                                val startX = if (show) this@HotspotView.width else 0
                                val endX = if (show) 0 else this@HotspotView.width

                                // caching views that will be animated
                                val views = ArrayList<View>(minOf(pins.size, 2))
                                // adding the most recently viewed pager first so that it will remain on-top during transition
                                views += currentPageView().also { it.bringToFront() }
                                // adding the page to the left as the 2nd view, so it is the last view on the stack
                                if (this.currentItem > 0) views += this.findViewWithTag<View>(this.currentItem - 1)

                                // preparing the animations
                                val animators = views.map { ObjectAnimator.ofFloat(it, "translationX", startX.toFloat(), endX.toFloat()) }.toList()

                                // setting up the interpolator
                                val interpolator: TimeInterpolator = if (show) DecelerateInterpolator() else AccelerateInterpolator()

                                AnimatorSet().apply {
                                    duration = 300
                                    setInterpolator(interpolator)
                                    addListener(object : AnimatorListenerAdapter() {
                                        override fun onAnimationEnd(animation: Animator) {
                                            // setting view visibility based on whether we are showing it or not
                                            this@run.visibility = if (show) VISIBLE else GONE
                                            this@run.isEnabled = true

                                            // clearing transitions after the animation is complete so fresh animations can occur
                                            this@run.children.forEach { it.translationX = 0F }
                                            end?.invoke()

                                            animating = false
                                        }
                                    })

                                    playTogether(animators)
                                    start()
                                }
                            }
                        }
                        // if animation isn't enabled
                    } else {
                        pager.visibility = if (show) VISIBLE else GONE
                        end?.invoke()

                        animating = false
                    }
                }
            })
        }
    }

    /**
     * Passes the listener on to the image's setEventListener, the same call that installed the
     * single-tap handler above.
     */
    var eventListener: PictureView.EventListener? = null
        set(value) {
            field = value
            image.setEventListener(value)
        }

    /**
     * Replaces all pins and buttons with those of hotspot. Pins outside the image size are
     * dropped. For example, with a 1000 by 800 image and a pin at (500, 780), 800 - 780 = 20 is
     * under 50, so the height becomes 850, giving rY ≈ 0.918 and rX = 0.5. The padding carries
     * over to later pins.
     */
    fun bindHotspot(hotspot: Hotspot) {
        imageSrc = hotspot.image.src()
        imageWidth = hotspot.image.width
        imageHeight = hotspot.image.height

        pins.clear()
        pinContainer.removeAllViews()
        image.contentDescription = hotspot.image.alt

        // get pins, filter out any that are outside image bounds then calculate the relative positions
        hotspot.pins
                .filter { it.x in 0..imageWidth && it.y in 0..imageHeight }
                .forEach {
                    // pad the image size for pins that are too close to the edge
                    if ((imageHeight - it.y) < 50) imageHeight += 50 else if ((imageWidth - it.x) < 50) imageWidth += 50
                    it.rX = it.x.toFloat() / imageWidth.toFloat()
                    it.rY = it.y.toFloat() / imageHeight.toFloat()
                    pins.add(it)
                }

        // Keeps the pager's page count equal to the new pins list.
        pinAdapter.notifyDataSetChanged()

        hotspot.image.src()?.let {
            // The pager is placed only after a successful load, because its position comes from
            // the image's display rect.
            image.loadImage(it, onSuccess = { positionPager() })
        }

        // check for long description at hotspot level
        val hotspotLongDesc = hotspot.longDescription
        // if no long description at hotspot level, try retrieving from image
        val imageLongDesc = hotspot.image.longDescription
        // The hotspot's own long description wins, and the image's is the fallback. If both are
        // null or empty, the description keeps whatever it showed before.
        if (hotspotLongDesc != null && hotspotLongDesc.isNotEmpty()) {
            description.loadDataWithBaseURL(" ", hotspotLongDesc, "text/html", "UTF-8", null)
        } else if (imageLongDesc != null && imageLongDesc.isNotEmpty()) {
            description.loadDataWithBaseURL(" ", imageLongDesc, "text/html", "UTF-8", null)
        }
    }

    /**
     * Restores selection, overlay and description flags from the Bundle built by
     * onSaveInstanceState. The page listener is detached meanwhile so setCurrentItem does not
     * toggle pins, then it is attached again. Other state types go to super.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            pager.removeOnPageChangeListener(pageChangeListener)

            val bundle = state
            // Uses EMPTY_STATE when no parent state was stored.
            super.onRestoreInstanceState(bundle.getParcelable(KEY_PARENT_STATE) ?: View.BaseSavedState.EMPTY_STATE)
            selectedPin = bundle.getInt(KEY_SELECTED_PIN_POSITION, -1)

            // ensure the view is laid out before restoring, otherwise wait for the next layout
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                // restore the selected page
                if (selectedPin > -1) {
                    // The pager jumps without smooth scrolling and is then shown without a slide.
                    pager.setCurrentItem(selectedPin, false)
                    pinContainer.findViewWithTag<View>(selectedPin)?.isSelected = true

                    // show pager
                    animatePagerVisibility(selectedPin > -1, false)
                }

                // Assigning through the setter also re-evaluates the pager's visibility against
                // the restored selection.
                showOverlay = bundle.getBoolean(KEY_IS_PINS_VISIBLE, false)

                longDescriptionVisible = bundle.getBoolean(KEY_IS_LONG_DESCRIPTION_VISIBLE, false)

                pager.addOnPageChangeListener(pageChangeListener)
            } else {
                // Before layout, the same restore runs once on the next layout change.
                addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {

                        v.removeOnLayoutChangeListener(this)

                        // restore the selected page
                        if (selectedPin > -1) {
                            pager.setCurrentItem(selectedPin, false)
                            pinContainer.findViewWithTag<View>(selectedPin)?.isSelected = true

                            // show pager
                            animatePagerVisibility(selectedPin > -1, false)
                        }

                        showOverlay = bundle.getBoolean(KEY_IS_PINS_VISIBLE, false)

                        longDescriptionVisible = bundle.getBoolean(KEY_IS_LONG_DESCRIPTION_VISIBLE, false)

                        pager.addOnPageChangeListener(pageChangeListener)
                    }
                })
            }
        } else super.onRestoreInstanceState(state)
    }

    /**
     * The overlay flag is read from the pin container's actual visibility, not from showOverlay.
     */
    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle().apply {
            putParcelable(KEY_PARENT_STATE, super.onSaveInstanceState())
            putBoolean(KEY_IS_PINS_VISIBLE, pinContainer.visibility == VISIBLE)
            putBoolean(KEY_IS_LONG_DESCRIPTION_VISIBLE, longDescriptionVisible)
            putInt(KEY_SELECTED_PIN_POSITION, selectedPin)
        }

        return bundle
    }

    /**
     * Bundle keys; onRestoreInstanceState reads each one with a default for a missing entry.
     */
    companion object {
        private const val KEY_PARENT_STATE = "HotspotView.PARENT_STATE"
        private const val KEY_IS_PINS_VISIBLE = "HotspotView.IS_PINS_VISIBLE"
        private const val KEY_IS_LONG_DESCRIPTION_VISIBLE = "HotspotView.IS_LONG_DESCRIPTION_VISIBLE"
        private const val KEY_SELECTED_PIN_POSITION = "HotspotView.SELECTED_PIN_POSITION"
    }

    /**
     * -1 means no pin is selected; otherwise it is an index into pins. Clicks, swipes, taps and
     * restore all read and write it.
     */
    private var selectedPin: Int = -1
}
