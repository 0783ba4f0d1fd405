/*
 * Shows a volume slider in a focusable popup placed relative to an anchor view. Callers use one of
 * the two show methods: each themes the slider, syncs it to the current music volume, then posts
 * the display 100 ms later on a handler, and the popup appears only if the anchor is still
 * attached by then. The popup closes on an outside touch, when the slider's Escape key calls back
 * through the dismiss-listener interface, or through dismissPopup. Each of these ends in the
 * popup's own dismiss listener, which runs the optional caller callback.
 */
package app.volume

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme

import app.audio.playlist.AudioPlayerTheme

class VolumePopupWindow(context: Context, width: Int) : PopupWindow(), VolumeSliderView.DismissListener {

    /**
     * The slider forwards Escape presses to this class, which then closes the popup.
     */
    private var volumeView = VolumeSliderView(context).apply {
        setPopupWindowDismissListener(this@VolumePopupWindow)
    }

    private lateinit var popupWindow: PopupWindow

    private val showHandler = Handler()

    init {
        // A width of zero or less falls back to MATCH_PARENT, and the last argument makes the
        // popup focusable so the slider can receive key events.
        popupWindow = PopupWindow(
            volumeView,
            if (width > 0) width else WindowManager.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isTouchable = true
            isOutsideTouchable = true
            // Close the popup on a touch outside of it
            setTouchInterceptor { v, event ->
                if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss()
                }
                false
            }
            // The callback field is read only at dismissal time, so a callback set later through
            // setDismissCallback is still used.
            setOnDismissListener {
                dismissCallback?.invoke()
            }
        }
    }


    override fun onDismiss() {
        dismissPopup()
    }

    fun dismissPopup() {
        // Drops any show still queued by showAtAnchor, so a popup cannot appear after it has been
        // dismissed.
        showHandler.removeCallbacksAndMessages(null)
        popupWindow.dismiss()
    }

    private fun showAtAnchor(
        anchor: View,
        xCoordinate: Int,
        yCoordinate: Int,
        isCenterHorizontally: Boolean
    ) {
        // Resyncs the slider, because the music volume may have changed since the popup was last
        // shown.
        volumeView.refreshVolume()
        // Handler() binds to the constructing thread's looper, so that must be a looper thread.
        showHandler.postDelayed({
            // During the 100 ms wait the anchor may have been detached, so showing against it is
            // skipped.
            if (anchor.isAttachedToWindow) {
                showPopupAt(anchor, isCenterHorizontally, xCoordinate, yCoordinate)
            }
        }, 100)
    }

    private fun showPopupAt(
        anchor: View,
        isCenterHorizontally: Boolean,
        xCoordinate: Int,
        yCoordinate: Int
    ) {
        volumeView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // TOP's bits include CENTER_VERTICAL, so with centering the gravity becomes horizontally
        // centred and top-aligned, and the offsets apply from that point; otherwise they apply
        // from the top-left.
        popupWindow.showAtLocation(
            anchor,
            (if (isCenterHorizontally) Gravity.CENTER else Gravity.LEFT) or Gravity.TOP,
            xCoordinate,
            yCoordinate
        )
    }

    private var dismissCallback: (() -> Unit)? = null

    /**
     * Passing null clears the callback.
     */
    fun setDismissCallback(action: (() -> Unit)?) {
        dismissCallback = action
    }

    /**
     * The slider sizes its inner container to 90% of this width.
     */
    fun setContainerWidth2(width: Int) {
        volumeView.setContainerWidth(width)
    }

    fun applyMargins() {
        volumeView.applyMargins()
    }

    /**
     * The slider is themed before the delayed show, so it appears already coloured; isCenter
     * defaults to left alignment.
     */
    fun showWithPlaylistTheme(
        view: View,
        playlistTheme: NewAudioPlaylistTheme,
        xCoordinate: Int,
        yCoordinate: Int,
        isCenter: Boolean = false
    ) {
        volumeView.setPlaylistTheme(playlistTheme)
        showAtAnchor(view, xCoordinate, yCoordinate, isCenter)
    }

    fun showWithTheme(
        view: View,
        theme: AudioPlayerTheme,
        xCoordinate: Int,
        yCoordinate: Int,
        isCenter: Boolean = false
    ) {
        volumeView.setTheme(theme)
        showAtAnchor(view, xCoordinate, yCoordinate, isCenter)
    }
}
