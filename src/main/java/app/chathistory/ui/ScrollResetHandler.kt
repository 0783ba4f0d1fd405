package app.chathistory.ui

import i2.f_2
import j2.g_2

/**
 * Every event passed in triggers scrollState.l(), whatever the event carries.
 */
internal class ScrollResetHandler(private val scrollState: f_2) : (g_2) -> Unit {
    override fun invoke(event: g_2) {
        resetScroll(event.v())
    }

    private fun resetScroll(offset: Long) {
        scrollState.l()
    }
}
