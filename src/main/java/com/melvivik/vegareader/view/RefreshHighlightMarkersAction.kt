/*
 * Refreshes highlight markers and clears the note-added flag, only once the book is loaded;
 * otherwise it changes nothing.
 */
package com.melvivik.vegareader.view

internal class RefreshHighlightMarkersAction(
    private val activity: VegaReaderActivity,
) : () -> Unit {
    override fun invoke() {
        if (activity.isBookLoaded) {
            activity.vegaReaderViewModel.bookController.refreshHighlightMarkers()
            activity.isNoteAdded = false
        }
    }
}
