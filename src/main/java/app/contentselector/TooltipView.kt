package app.contentselector

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import contentselector.colors.ColorMode
import contentselector.colors.ContentSelectorStyles

/**
 * The content selector's info tooltip (of ContentSelectorPopup): the message of an info icon
 * (a limit reached, translation) on the selector's background for the theme.
 */
class TooltipView(context: Context) : AppCompatTextView(context) {
    var label: String = ""
        set(value) {
            field = value
            text = value
        }

    var theme: ColorMode = ColorMode.LIGHT_MODE
        set(value) {
            field = value
            setBackgroundResource(ContentSelectorStyles.getBackgroundDrawable(value.value))
        }
}

/** Shows the tooltip [layoutWidth] wide at [layoutXPosition], [y] on the screen (under its anchor; [leftEdge] is the anchor's). */
fun TooltipView.showTooltip(layoutWidth: Int, leftEdge: Int, layoutXPosition: Int, y: Int): PopupWindow? {
    val parent = (context as? Activity)?.window?.decorView ?: return null
    return PopupWindow(this, layoutWidth, WRAP_CONTENT, false).apply {
        isOutsideTouchable = true
        showAtLocation(parent, Gravity.NO_GRAVITY, layoutXPosition, y)
    }
}
