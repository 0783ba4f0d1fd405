/*
 * Shows a small floating popup holding a URL just below the text cursor of a text view.
 * showLinkPopup waits 100 ms and then calls positionAndShow. That method fills the NoteLinkView,
 * works out the cursor's screen position from the view's Layout and shows the inner PopupWindow
 * there. A touch outside the popup closes it.
 */
package notebook.ui

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.dratetia.ada.notebook.ui.widget.NoteEditText

class NoteLinkPopup(context: Context) : PopupWindow() {
    private lateinit var popupWindow: PopupWindow
    private val noteLinkView = NoteLinkView(context)

    init {
        // The popup is created not focusable, so the text view underneath keeps input focus. The
        // transparent background leaves only the inflated link view visible.
        popupWindow = PopupWindow(noteLinkView, WRAP_CONTENT, WRAP_CONTENT, false).apply {
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            isTouchable = true
            isOutsideTouchable = true
            // Returning false lets every touch go on to normal dispatch; ACTION_OUTSIDE only adds
            // a dismiss.
            setTouchInterceptor { _, event ->
                if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss() // Dismiss the popup
                }
                false
            }
        }
    }

    fun showLinkPopup(view: View, url: String) {
        Handler().postDelayed({
            positionAndShow(url, view)
        }, 100)
    }

    private fun positionAndShow(url: String, view: View) {
        noteLinkView.setValue(url)
        val xOffset = 24
        val yOffset = 24

        val cursorPosition = when (view) {
            is NoteEditText -> view.selectionStart
            is EditText -> view.selectionStart
            is TextView -> view.selectionStart
            else -> 0
        }

        val layout = when (view) {
            is NoteEditText -> view.layout
            is EditText -> view.layout
            is TextView -> view.layout
            else -> null
        }

        // With no Layout (not yet laid out, or not a text view), line, baseline, ascent and x all
        // fall back to 0. Ascent is negative, so baseline plus ascent gives the top of the
        // cursor's line.
        val cursorLine = layout?.getLineForOffset(cursorPosition) ?: 0
        val lineBaseline = layout?.getLineBaseline(cursorLine) ?: 0
        val ascent = layout?.getLineAscent(cursorLine) ?: 0

        val location = IntArray(2)
        view.getLocationOnScreen(location)

        val cursorX = layout?.getPrimaryHorizontal(cursorPosition)?.toInt() ?: 0
        // Only y adds the view's on-screen location; x stays relative to the view's text layout.
        // Example: baseline 40, ascent -30, view top 500 and x 120 give cursorY 510 and a popup at
        // (144, 582) after the offsets of 24, 24 and 48.
        val cursorY = lineBaseline + ascent + location[1]

        val popupPosition = Point(cursorX + xOffset, cursorY + yOffset + 48)

        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, popupPosition.x, popupPosition.y)
    }

    companion object
}
