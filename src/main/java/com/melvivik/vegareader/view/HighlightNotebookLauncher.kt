/*
 * Ignores the create-or-edit action it receives. It saves the view model's current highlight, or
 * the captured one when there is none, then logs a notebook launch analytics event.
 */
package com.melvivik.vegareader.view

import app.contentselector2.CreateOrEditAction
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.analytics.AnalyticsEvents

/**
 * Saves the current highlight and reports the notebook launch.
 */
internal class HighlightNotebookLauncher(
    private val activity: VegaReaderActivity,
    private val highlight: Highlight
) : (CreateOrEditAction) -> Unit {

    override fun invoke(action: CreateOrEditAction) {
        val act = activity
        val vm = act.vegaReaderViewModel
        vm.saveHighlight(vm.getCurrentHighlight() ?: highlight)
        // Only on page number 11 is the book view's popup dismissed, and only if bookView is
        // non-null.
        if (act.currentPageNumber == 11) {
            act.bookView?.dismissPopup()
        }
        AnalyticsEvents.trackNotebookAction(AnalyticsEvents.NotebookAction.LAUNCH_NOTEBOOK)
    }
}
