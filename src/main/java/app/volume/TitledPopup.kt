/*
 * Shows one line of themed text in an inner PopupWindow, centered horizontally above an anchor
 * view, 100 ms after showWithTheme is called. A shared Handler holds that pending show, so
 * dismissPopup, and dismiss, which routes to it, can cancel it before closing the window.
 */
package app.volume

import android.content.Context
import android.os.Handler
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import app.audio.playlist.AudioPlayerTheme
import app.binding2.FocusablePopupBinding

class TitledPopup(private val context: Context) : PopupWindow() {

    private val binding = FocusablePopupBinding.inflate(LayoutInflater.from(context))
    /**
     * Bound to the constructing thread's Looper; delayed shows run on that thread.
     */
    private val handler = Handler()
    private val popupWindow = PopupWindow(
        binding.root,
        WRAP_CONTENT,
        WRAP_CONTENT,
        false
    ).apply {
        isOutsideTouchable = true  // Allows dismissing on outside touch
    }

    private fun showAtAnchor(anchor: View?) {
        val measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        popupWindow.contentView.measure(measureSpec, measureSpec)
        val xy = IntArray(2).also { anchor?.getLocationOnScreen(it) }
        val size = Size(popupWindow.contentView.measuredWidth, popupWindow.contentView.measuredHeight)
        // Centers the popup on the anchor: an anchor at x 400 that is 100 wide, with a 200-wide
        // popup, gives 400 minus 50, which is 350. The popup's bottom ends half an anchor height
        // above the anchor's top.
        val x = xy[0] - (size.width - anchor!!.width) / 2
        val y = xy[1] - size.height - anchor.height / 2
        popupWindow.showAtLocation(anchor, Gravity.START or Gravity.TOP, x, y)
    }

    fun dismissPopup() {
        // Drops a show still waiting in the handler, so a dismissal within 100 ms prevents the
        // popup from appearing afterward.
        handler.removeCallbacksAndMessages(null)
        popupWindow.dismiss()
    }

    // Callers dismiss through dismiss(); this outer window is never shown, so close the inner one.
    override fun dismiss() {
        dismissPopup()
    }

    fun setTitle(title: String) {
        binding.textView.text = title
    }

    fun showWithTheme(anchor: View?, theme: AudioPlayerTheme) {
        binding.textView.setBackgroundColor(ContextCompat.getColor(context, theme.newContextualFocusablePopupTextBackground))
        handler.postDelayed({
            // Skips the show when the anchor is null or detached from a window, so showAtAnchor
            // only ever receives an attached, non-null anchor.
            if (anchor?.windowToken != null) showAtAnchor(anchor)
        }, 100L)
    }
}
