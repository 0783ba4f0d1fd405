package app.chathistory.ui

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset

/**
 * Every event passed in triggers scrollState.clearFocus(), whatever the event carries.
 */
internal class ScrollResetHandler(private val scrollState: FocusManager) : (Offset) -> Unit {
    override fun invoke(event: Offset) {
        resetScroll(event)
    }

    private fun resetScroll(offset: Offset) {
        scrollState.clearFocus()
    }
}
