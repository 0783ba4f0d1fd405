/*
 * Each setter stores its value in a field and passes it to the adapter if one exists, so settings
 * may come before or after the list is filled. initFootnotes replays the stored font, line spacing
 * and scale onto each new FootnoteAdapter. Touches reach the PinchZoomDetector before the
 * children, but only initFootnotes creates the detector, and only when zoom is already enabled.
 * fontSize and scaleValue stay in step at five steps per 1.0 of scale, whether the change comes
 * from setScaleValue or from a pinch.
 */
package com.dratetia.ada.footnoteview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.logging.PinchZoomDetector
import com.dratetia.ada.footnoteview.model.FootNoteContainer
import com.dratetia.ada.footnoteview.model.FootnoteResponse
import footnote.view.adapter.FootnoteAdapter
import kotlin.math.roundToInt

/**
 * The footnotes view of a page (the footnote view library's widget, which FootnoteFragment and
 * FootnoteAdapter use): a list of
 * the footnotes through FootnoteAdapter. Taps, scrolls and the settled scroll position go to the
 * FootnoteActionListener; with zoom on, a pinch steps the text size (0..10, 5 = 1.0) and reports it.
 */
class AdaFootnoteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), PinchZoomDetector.PinchZoomListener {

    /**
     * These callbacks are fed by the list's scroll listener; the listener is also handed to
     * FootnoteAdapter, which is what can call onClick.
     */
    interface FootnoteActionListener {
        fun onClick()
        fun reportScrollPosition()
        fun onScrollUp()
        fun onScrollDown()
    }

    private val layoutManager = LinearLayoutManager(context)
    private val list = RecyclerView(context).also {
        it.layoutManager = layoutManager
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
    private var adapter: FootnoteAdapter? = null
    private var themeMode = 1
    private var allCaps = false
    private var font: Int? = null
    private var lineSpacing: Float? = null
    private var scaleValue: Float? = null
    /**
     * The pinch step, 0..10, where 5 matches scale 1.0; it is kept in step with scaleValue.
     */
    private var fontSize = 5
    private var isZoomEnabled = false
    private var fontSizeListener: PinchZoomDetector.FontSizeListener? = null
    private var zoomHandler: PinchZoomDetector? = null

    /** Shows the footnotes (grouped by their containers when containerDisplay is "part"). */
    fun initFootnotes(
        footnotes: ArrayList<FootnoteResponse.Items>,
        containers: List<FootNoteContainer>?,
        containerDisplay: String?,
        listener: FootnoteActionListener?
    ) {
        // Each call makes a new adapter. Theme and case go through the constructor, while font,
        // spacing and scale are applied only if they were set earlier.
        adapter = FootnoteAdapter(footnotes, context, containers, containerDisplay, themeMode, allCaps, false, listener).apply {
            font?.let { setFont(it) }
            lineSpacing?.let { setLineSpacing(it) }
            scaleValue?.let { setScaleValue(it) }
        }
        list.adapter = adapter
        // Drops the listener added by an earlier call, so callbacks do not repeat after the list
        // is filled again.
        list.clearOnScrollListeners()
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) listener?.onScrollDown() else if (dy < 0) listener?.onScrollUp()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) listener?.reportScrollPosition()
            }
        })
        // The detector exists only if zoom was enabled before this call; enabling it later has no
        // effect until the next initFootnotes.
        if (isZoomEnabled) {
            zoomHandler = PinchZoomDetector(context, this, this)
        }
    }

    fun setThemeMode(mode: Int) {
        themeMode = mode
        adapter?.setThemeMode(mode)
    }

    fun setCharacterCase(isAllCaps: Boolean) {
        allCaps = isAllCaps
        adapter?.setAllCaps(isAllCaps)
    }

    fun setFont(font: Int) {
        this.font = font
        adapter?.setFont(font)
        adapter?.notifyDataSetChanged()
    }

    fun setLineSpacing(lineSpacing: Float) {
        this.lineSpacing = lineSpacing
        adapter?.setLineSpacing(lineSpacing)
        adapter?.notifyDataSetChanged()
    }

    fun setScaleValue(value: Float) {
        scaleValue = value
        // Maps scale to a step: 1.2 gives 6, 0.3 gives 1.5 rounded to 2, and 2.5 gives 12.5
        // rounded to 13, which is kept at 10.
        fontSize = (value * 5f).roundToInt().coerceIn(0, 10)
        adapter?.setScaleValue(value)
        adapter?.notifyDataSetChanged()
    }

    fun setFontUpdateListener(listener: PinchZoomDetector.FontSizeListener) {
        fontSizeListener = listener
    }

    fun setIsZoomEnabled(isZoomInOutEnabled: Boolean) {
        isZoomEnabled = isZoomInOutEnabled
    }

    /** The id of the first footnote on screen, or null when none is. */
    fun getFirstVisibleItemUrn(): String? {
        val position = layoutManager.findFirstVisibleItemPosition()
        // findFirstVisibleItemPosition gives a negative position when nothing is shown; an empty
        // id also becomes null.
        return if (position < 0) null else adapter?.getFootnoteIdAt(position)?.ifEmpty { null }
    }

    fun scrollToFootnoteWithOffset(footnoteId: String, offset: Int) {
        adapter?.let { layoutManager.scrollToPositionWithOffset(it.indexOfFootnote(footnoteId), offset) }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The pinch detector sees each event first and the children still get it, so scrolls and
        // taps keep working during a pinch.
        ev?.let { zoomHandler?.onTouchEvent(it) }
        return super.dispatchTouchEvent(ev)
    }

    override fun onPinchZoomDetectedAda(detector: ScaleGestureDetector) {
        if (!isZoomEnabled) return
        val before = fontSize
        // One step per callback: a factor above 1.0 grows the text, one at or under 0.98 shrinks
        // it, and anything between leaves it as it is.
        if (detector.scaleFactor > 1.0f) fontSize++ else if (detector.scaleFactor <= 0.98f) fontSize--
        fontSize = fontSize.coerceIn(0, 10)
        // At a bound, such as 10 with a further pinch out, nothing changes and the listener is not
        // told.
        if (before != fontSize) {
            // Step 6 becomes scale 1.2, which updates the adapter and sets fontSize back to the
            // same step.
            setScaleValue(fontSize / 5f)
            fontSizeListener?.onFontSizeChanged(fontSize)
        }
    }
}
