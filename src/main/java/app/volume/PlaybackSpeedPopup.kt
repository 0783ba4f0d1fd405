/*
 * Wraps a PlaybackSpeedView in an inner PopupWindow. It forwards the view's speed, header, back
 * and transcript events, and the window's dismissal, to callbacks that callers register here. A
 * show call first themes the view and, when a list is given, loads speed options into it.
 * layoutAndShow then switches the view between main-menu and speed-list mode and schedules
 * positionPopup 100 ms later, which measures the content and places the window. Callback fields
 * are read only when an event fires, so the setters may run before or after a show.
 */
package app.volume

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.util.Size
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption
import app.audio.playlist.AudioPlayerTheme
import java.util.ArrayList

/**
 * A popup window for managing playback speed settings with adjustable touch handling.
 */
@Suppress("UnnecessaryVariable")
class PlaybackSpeedPopup(context: Context) : PopupWindow() {

    // PopupWindow and touch handling configuration
    private val speedView = PlaybackSpeedView(context)
    /**
     * The window that is actually displayed; this class never shows the PopupWindow it extends,
     * only this inner one.
     */
    private lateinit var popupWindow: PopupWindow

    private var onSpeedSelected: ((PlaybackSpeedOption) -> Unit)? = null
    private var onHeaderClick: (() -> Unit)? = null
    private var onBackClick: (() -> Unit)? = null
    private var onTranscriptClick: (() -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null

    init {
        // Each lambda reads its field when the event fires, so a listener set after construction
        // still receives events, and a null field silently drops the event.
        speedView.setOnSpeedSelectedListener { onSpeedSelected?.invoke(it) }
        speedView.setOnHeaderClickListener { onHeaderClick?.invoke() }
        speedView.setOnBackClickListener { onBackClick?.invoke() }
        speedView.setOnTranscriptClickListener { onTranscriptClick?.invoke() }

        // The false focusable argument is overridden by isFocusable below. Outside touches are
        // both enabled and intercepted, so ACTION_OUTSIDE events reach handleTouch.
        popupWindow = PopupWindow(speedView, WRAP_CONTENT, WRAP_CONTENT, false).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isTouchable = true
            isOutsideTouchable = true
            isFocusable = true
            setTouchInterceptor(::handleTouch)
            // Any dismissal of the inner window, whether by touch, dismissPopup or the system,
            // reaches the registered onDismiss through notifyDismissed.
            setOnDismissListener { notifyDismissed() }
        }
    }

    /**
     * Handles touch events to dismiss the popup on outside touch.
     */
    private fun handleTouch(view: View, motionEvent: MotionEvent): Boolean {
        if (motionEvent.action == MotionEvent.ACTION_OUTSIDE) {
            popupWindow.dismiss()
        }
        // Returning false in every case leaves normal dispatch in place, so touches inside the
        // popup still reach the speed view.
        return false
    }

    private fun notifyDismissed() {
        onDismiss?.invoke()
    }

    private fun layoutAndShow(anchor: View, isMainMenu: Boolean, x: Int, y: Int, isTablet: Boolean = false, isTitlePopup : Boolean = false) {
        // The mode is applied before the delayed positioning so that measurement reflects which
        // rows are visible.
        speedView.setMainMenuMode(isMainMenu)
        speedView.requestFocus()

        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one; the show happens 100 ms later on that thread.
        Handler().postDelayed({
            positionPopup(isTablet, anchor, x, y, isTitlePopup)
        }, 100)
    }

    private fun positionPopup(isTablet: Boolean, anchor: View, x: Int, y: Int, isTitlePopup: Boolean) {
        // Unspecified specs let the content report its natural size, which the tablet branch reads
        // before the window is shown.
        speedView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        if (isTablet) {
            val size = Size(popupWindow.contentView.measuredWidth, popupWindow.contentView.measuredHeight)

            // The popup's right edge lines up with x plus the anchor width, and its bottom sits
            // half an anchor height above y. For example, width 300, anchor width 100 and x 500
            // give 300; height 200, anchor height 40 and y 800 give 580.
            val x = x - (size.width - anchor.width)
            val y = y - size.height - anchor.height / 2

            popupWindow.showAtLocation(anchor, Gravity.START or Gravity.TOP, x, y)
        } else {
            // Off tablets, x and y are used as given; title popups use centered gravity and the
            // others left, so the same offsets measure from different reference points.
            popupWindow.showAtLocation(anchor, Gravity.TOP or if (isTitlePopup) Gravity.CENTER else Gravity.LEFT, x, y)
        }

    }

    // Public Methods

    fun dismissPopup() {
        popupWindow.dismiss()
    }

    fun setOnHeaderClickListener(listener: (() -> Unit)?) {
        onHeaderClick = listener
    }

    fun setOnBackClickListener(listener: (() -> Unit)?) {
        onBackClick = listener
    }

    fun setOnSpeedSelectedListener(listener: ((PlaybackSpeedOption) -> Unit)?) {
        onSpeedSelected = listener
    }

    fun setOnDismissListener(listener: (() -> Unit)?) {
        onDismiss = listener
    }

    fun setOnTranscriptClickListener(listener: (() -> Unit)?) {
        onTranscriptClick = listener
    }

    /**
     * Goes through the adapter's updateSpeedOptions and, unlike the show methods, leaves the list
     * and divider visibility unchanged.
     */
    fun setSpeedOptions(speedOptionList: ArrayList<PlaybackSpeedOption>) {
        speedView.setSpeedOptions(speedOptionList)
    }

    fun showWithPlaylistTheme(
        view: View,
        isMainMenu: Boolean,
        playlistTheme: NewAudioPlaylistTheme,
        speedOptionList: ArrayList<PlaybackSpeedOption>? = null,
        x: Int,
        y: Int,
        isTablet: Boolean = false
    ) {
        speedView.setPlaylistTheme(playlistTheme)
        // With a null list, the adapter keeps its previous options and theme; only the header
        // views are restyled.
        if (speedOptionList != null) {
            speedView.setAdapterPlaylistTheme(playlistTheme)
            speedView.setAdapter(speedOptionList)
        }
        layoutAndShow(view, isMainMenu, x, y, isTablet)
    }

    fun showWithTheme(
        view: View,
        isMainMenu: Boolean,
        theme: AudioPlayerTheme,
        speedOptionList: ArrayList<PlaybackSpeedOption>? = null,
        x: Int,
        y: Int,
        isTablet: Boolean = false,
        isTitlePopup : Boolean = false
    ) {
        speedView.setTheme(theme)
        if (isTablet) {
            speedView.setTabletTranscriptLabel()
        }
        if (speedOptionList != null) {
            speedView.setAdapterTheme(theme)
            speedView.setAdapter(speedOptionList)
        }
        layoutAndShow(view, isMainMenu, x, y, isTablet, isTitlePopup)
    }

    fun setTranscriptOptionVisible(visible : Boolean) {
        speedView.setTranscriptHeaderVisible(visible)
    }


}
