package input

import android.widget.EditText

/** Cursor placement in a text field (SeeAllFragment's search box). */
object SelectionIndicator {
    fun moveCursorToEnd(editText: EditText) {
        editText.setSelection(editText.text.length)
    }
}
