package popup

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * Shows a small view (a tooltip) in a popup window at a point of its activity's window, e.g. under
 * the search filter chip that was long-pressed; a tap outside dismisses it.
 */
object PopupPositioner {

    fun showAtLocation(view: View, x: Int, y: Int): PopupWindow? {
        val parent = activityOf(view.context)?.window?.decorView ?: return null
        return PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isOutsideTouchable = true
            showAtLocation(parent, Gravity.NO_GRAVITY, x, y)
        }
    }

    private fun activityOf(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> activityOf(context.baseContext)
        else -> null
    }
}
