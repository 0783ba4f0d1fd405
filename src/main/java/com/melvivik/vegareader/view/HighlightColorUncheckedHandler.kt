/*
 * Dismisses the book view's popup only when the observed value is true; false does nothing.
 */
package com.melvivik.vegareader.view

internal class HighlightColorUncheckedHandler(
    private val activity: VegaReaderActivity,
) : (Boolean) -> Unit {
    override fun invoke(isHighlightColorUnChecked: Boolean) {
        if (isHighlightColorUnChecked) {
            activity.bookView?.dismissPopup()
        }
    }
}
