package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.os.Parcelable
import android.text.Layout
import android.text.util.Linkify
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.MutableLiveData
import app.ui.UrlClickMovementMethod
import com.dratetia.ada.notebook.R
import notebook.ui.NoteLinkPopup

/**
 * An [AppCompatEditText] that tracks cursor position.
 */
class NoteEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {
    /**
     * Gets the current cursor coordinates. The values returned will be invalid unless the cursor is
     * positioned on a character.
     *
     * @return The x-coordinate of the text cursor position in pixels.
     */
    var cursorXCoordinate = 0

    /**
     * Gets the current cursor coordinates. The values returned will be invalid unless the cursor is
     * positioned on a character.
     *
     * @return The y-coordinate of the text cursor position in pixels.
     */
    var cursorYCoordinate = 0

    private val cursorPosition = MutableLiveData<Int>()

    private var pendingAction: (() -> Unit)? = null

    private var linkDialog = NoteLinkPopup(context)
    private val linkHandler = object : UrlClickMovementMethod() {
        override fun onLinkClick(url: String) {
            // Only one link popup shows at a time; an open one is closed before the new link is
            // shown.
            if (linkDialog.isShowing)
                linkDialog.dismiss()

            val dialogContent = resources.getString(R.string.notebook_hyperlink) + url
            linkDialog.showLinkPopup(this@NoteEditText, dialogContent)
        }
    }

    fun setPendingAction(action: () -> Unit) {
        pendingAction = action
    }

    private fun updateCursorCoordinates(selStart: Int, selEnd: Int) {
        // Layout coordinates are only computed while attached.
        if (!isAttachedToWindow) return

        // Publishes the offset only for a collapsed cursor after the first character; a selection
        // or position 0 publishes -1.
        cursorPosition.setValue(if ((selStart > 0) && (selStart == selEnd)) selStart else -1)

        if (layout == null)
            return

        val offset = if ((selStart > 0) && (selStart == selEnd)) selStart else -1

        val layout: Layout = layout
        val line: Int = layout.getLineForOffset(offset)
        val baseline: Int = layout.getLineBaseline(line)
        val ascent: Int = layout.getLineAscent(line)

        cursorXCoordinate = layout.getPrimaryHorizontal(offset).toInt()
        // Layout ascent is negative, so this is the top of the line, e.g. baseline 40 with ascent
        // -30 gives 10.
        cursorYCoordinate = baseline + ascent
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        super.onRestoreInstanceState(state)
        // Posted so the coordinates are computed after the restored text and selection are laid
        // out.
        post { updateCursorCoordinates(selectionStart, selectionEnd) }
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        updateCursorCoordinates(selStart, selEnd)

        // Link detection and the link click handler are reapplied on every selection change.
        autoLinkMask = Linkify.WEB_URLS
        linksClickable = true
        movementMethod = linkHandler
    }

    companion object
}
