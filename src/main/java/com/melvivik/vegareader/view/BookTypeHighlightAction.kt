/*
 * Edits the flashcard of an existing current highlight, or creates a new flashcard, branching on
 * DataManager.bookType.
 */
package com.melvivik.vegareader.view

import com.melvivik.vegareader.auth.DataManager

internal class BookTypeHighlightAction(
    private val activity: VegaReaderActivity,
) : () -> Unit {
    override fun invoke() {
        when (DataManager.bookType) {
            // For these five book types, a non-null current highlight is edited rather than
            // duplicated. The selection is cleared on page number 15, and the popup is reset in
            // both branches.
            10, 11, 13, 14, 15 -> {
                if (activity.vegaReaderViewModel.getCurrentHighlight() != null) {
                    activity.vegaReaderViewModel.onEditFlashCard(activity.vegaReaderViewModel.getCurrentHighlight()!!)
                    if (activity.currentPageNumber == 15) {
                        activity.vegaReaderViewModel.bookController.clearSelection()
                    }
                } else {
                    activity.vegaReaderViewModel.createFlashcardForHighlight()
                    if (activity.currentPageNumber == 15) {
                        activity.vegaReaderViewModel.bookController.clearSelection()
                    }
                }
                activity.vegaReaderViewModel.resetSelectionPopup()
            }
            else -> {
                // Any other book type only creates a flashcard, with no clearing or popup reset.
                activity.vegaReaderViewModel.createFlashcardForHighlight()
            }
        }
    }
}
