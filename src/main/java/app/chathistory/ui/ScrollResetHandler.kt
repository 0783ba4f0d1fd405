package app.chathistory.ui

import androidx.compose.ui.focus.FocusManager as f_2
import androidx.compose.ui.geometry.Offset as g_2

/**
 * Every event passed in triggers scrollState.l(), whatever the event carries.
 */
internal class ScrollResetHandler(private val scrollState: f_2) : (g_2) -> Unit {
    override fun invoke(event: g_2) {
        resetScroll(event)
    }

    private fun resetScroll(offset: g_2) {
        scrollState.clearFocus()
    }
}
