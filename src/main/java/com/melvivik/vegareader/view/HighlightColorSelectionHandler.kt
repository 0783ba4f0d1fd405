package com.melvivik.vegareader.view

import app.contentselector2.HighlightColor

internal class HighlightColorSelectionHandler(
    private val activity: VegaReaderActivity,
) : (HighlightColor) -> Unit {
    override fun invoke(color: HighlightColor) {
        // Any color outside these four becomes YELLOW.
        val newHighlightColor = when (color) {
            HighlightColor.GREEN -> HighlightColor.GREEN
            HighlightColor.PINK -> HighlightColor.PINK
            HighlightColor.YELLOW -> HighlightColor.YELLOW
            HighlightColor.BLUE -> HighlightColor.BLUE
            else -> HighlightColor.YELLOW
        }
        activity.highlightColor = newHighlightColor
        activity.vegaReaderViewModel.applyHighlightColor(newHighlightColor, false)
        activity.refreshContent()
        // The first color selection in the reader adds the observer; each pop-up gets a new
        // handler, so the check is on the live data. It dismisses the popup whenever the value is
        // true.
        if (!activity.vegaReaderViewModel.bookmarkLiveData2.hasObservers()) {
            activity.vegaReaderViewModel.bookmarkLiveData2.observe(activity, ObserverWrapper(HighlightColorUncheckedHandler(activity)))
        }
    }
}
