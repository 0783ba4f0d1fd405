/*
 * Copies the text if a selection exists. On page number 12 it refreshes highlights for the given
 * highlight, and does nothing when that is null. Any other page resets the selection and highlight
 * popup.
 */
package com.melvivik.vegareader.view

import com.melvivik.android.vegareader.model.Highlight

internal class HighlightDismissAction(
    private val activity: VegaReaderActivity,
    private val highlight: Highlight?,
) : () -> Unit {
    override fun invoke() {
        activity.vegaReaderViewModel.copyTextIfSelected()
        if (activity.currentPageNumber == 12) {
            highlight?.let {
                activity.vegaReaderViewModel.refreshPageHighlights(it)
            }
        } else {
            activity.vegaReaderViewModel.bookController.resetSelectionAndHighlightPopup()
        }
    }
}
