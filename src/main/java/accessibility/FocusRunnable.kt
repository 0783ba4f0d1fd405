package accessibility

import android.view.View
import android.view.accessibility.AccessibilityEvent

/** Moves the screen reader's focus to the view when run (posted after the view's animations). */
class FocusRunnable(private val view: View) : Runnable {
    override fun run() {
        view.requestFocus()
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }
}
