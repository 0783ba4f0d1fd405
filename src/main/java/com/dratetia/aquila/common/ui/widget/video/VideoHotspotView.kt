/*
 * Places numbered, tappable pins over a video frame at the positions of a concept check's answer
 * overlays, plus an optional question button. setConceptCheck turns each overlay's x and y into
 * fractions of the video size and stores them as Pins. layoutPins then maps those fractions into
 * the given rect, either now or after the next layout pass. Pin views are added after a short
 * delay, and a generation counter, bumped by clearPins and by each layout pass, stops an older
 * pass's delayed add. Taps go to the listener set by setPinListener.
 */
package com.dratetia.aquila.common.ui.widget.video

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.dratetia.aquila.common.R
import com.dratetia.aquila.common.data.ConceptCheck
import com.dratetia.aquila.common.data.Location
import com.dratetia.aquila.common.data.Pin
import com.dratetia.aquila.common.ui.widget.RippleView

class VideoHotspotView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Grows across calls, since setConceptCheck only appends, so clearPins must run before a new
     * concept check is set.
     */
    private val pins by lazy { arrayListOf<Pin>() }
    private val pinHeight = resources.getDimensionPixelSize(R.dimen.aquila_concept_check_pin_height)
    private val pinDelayMillis = 100L
    private var pinListener: PinClickListener? = null
    /**
     * Stamped into each delayed add so that the add runs only if no clear or relayout has happened
     * since.
     */
    private var layoutGeneration = 0

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun setConceptCheck(conceptCheck: ConceptCheck, rect: Rect) {
        val height = conceptCheck.videoHeight
        val width = conceptCheck.videoWidth
        // Keep only answers whose overlay size fits inside the video
        val answers = conceptCheck.answers?.filter {
            (it.overlay?.rectangle?.width ?: 0) in 0..width && (it.overlay?.rectangle?.height ?: 0) in 0..height
        }

        answers?.forEachIndexed { index, it ->
            with(Pin((index + 1).toString(), Location(it.overlay?.rectangle?.x ?: 0, it.overlay?.rectangle?.y ?: 0))) {
                // For example, x = 480 on a 1920-wide video gives rX = 0.25.
                rX = this.x.toFloat() / width
                rY = this.y.toFloat() / height

                pins.add(this)
            }
        }
        layoutPins(rect)
    }

    fun clearPins() {
        // Bumped before removal so pin adds still waiting in the handler become no-ops.
        layoutGeneration++
        removeAllViews()
        pins.clear()
    }

    fun setPinListener(listener: PinClickListener) {
        pinListener = listener
    }

    fun showQuestionView() {
        // Found by tag; clearPins and each layout pass remove all children, so after those a fresh
        // button is inflated.
        var view = findViewWithTag<View>(VIEW_QUESTION)
        if (view == null) {
            view = createQuestionView()
            addView(view)
        }
        view.visibility = View.VISIBLE
    }

    fun hideQuestionView() {
        findViewWithTag<View>(VIEW_QUESTION)?.run {
            visibility = View.GONE
        }
    }

    private fun layoutPins(rect: Rect) {
        fun layout() {
            // Also removes the question button, so showQuestionView has to be called again after a
            // relayout.
            removeAllViews()
            layoutGeneration++
            val generation = layoutGeneration
            pins.forEachIndexed { i, pin ->
                val tag: Any = i
                val pinView = findViewWithTag<View>(tag) ?: createPinView(i)

                // With rX = 0.25, rect.left = 100 and width 800, x1 = 100 + 0.25 * 800 = 300.
                val x1 = rect.left + pin.rX * rect.width()
                val y1 = rect.top + pin.rY * rect.height()
                // Integer division, so an odd pinHeight is rounded down; subtracting it centres
                // the pin on (x1, y1).
                val pinRadius = pinHeight / 2

                if (pinView is RippleView) {
                    pinView.startRipple()
                }

                pinView.x = x1 - pinRadius
                pinView.y = y1 - pinRadius

                if (indexOfChild(pinView) == -1) {
                    val runnable = Runnable { if (generation == layoutGeneration) addView(pinView) }
                    // The handler binds to the calling thread's looper, and the view is added 100
                    // ms later unless the generation has moved on.
                    Handler().postDelayed(runnable, pinDelayMillis)
                }
            }
        }

        // Lays out at once only when the rect can be trusted; otherwise it waits for one layout
        // change and removes the listener so it fires once.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            layout()
        } else {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int,
                                            oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    layout()
                }
            })
        }
    }

    private fun createPinView(index: Int): View {
        val view = LayoutInflater.from(context).inflate(R.layout.view_video_hotspot_pin, this, false).also {
            it.setOnClickListener { v ->
                pinListener?.onPinClick(v.tag as Int)
            }
            it.tag = index
        }

        return view
    }

    private fun createQuestionView() =
            LayoutInflater.from(context).inflate(R.layout.button_aquila_view_question, this, false).also {
                it.setOnClickListener { pinListener?.onQuestionClick() }
                it.tag = VIEW_QUESTION
            }

    interface PinClickListener {
        fun onPinClick(index: Int)
        fun onQuestionClick()
    }

    companion object {
        private const val VIEW_QUESTION = "VIEW_QUESTION"
    }
}
