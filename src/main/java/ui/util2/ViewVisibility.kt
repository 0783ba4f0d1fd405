/*
 * Maps a boolean onto a view's visibility: true makes the view VISIBLE, and false makes it GONE,
 * so it takes no layout space.
 */
package ui.util2

import android.view.View

object ViewVisibility {
    fun setVisible(view: View, visible: Boolean) {
        applyVisibility(view, visible)
    }

    private fun applyVisibility(v: View, enable: Boolean) {
        if (enable) {
            v.visibility = View.VISIBLE
        } else {
            v.visibility = View.GONE
        }
    }
}
