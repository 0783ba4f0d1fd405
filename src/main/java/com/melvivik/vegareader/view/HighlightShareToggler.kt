/*
 * Flips a highlight's shared flag, keeps the builder's isShareNoteClicked matching it, and applies
 * the matching color through the view model before refreshing the activity content.
 */
package com.melvivik.vegareader.view

import app.contentselector2.HighlightColor
import com.melvivik.android.vegareader.model.Highlight
import contentselector.popup.ContentSelectorPopup

/**
 * Toggles sharing of a highlight; shared highlights are blue, unshared ones yellow.
 */
internal class HighlightShareToggler (
    private val highlight: Highlight?,
    private val builder: ContentSelectorPopup.Builder,
    private val activity: VegaReaderActivity
) : () -> Unit {

    override fun invoke() {
        // A null highlight counts as unshared, so it takes the share branch: the builder flag
        // becomes true and blue is applied, although nothing is set on a highlight.
        val shared = highlight?.shared ?: false
        if (shared) {
            highlight?.shared = false
            builder.isShareNoteClicked = false
            highlight?.color = "yellow"
            activity.vegaReaderViewModel.applyHighlightColor(HighlightColor.YELLOW, true)
        } else {
            highlight?.shared = true
            builder.isShareNoteClicked = true
            highlight?.color = "blue"
            activity.vegaReaderViewModel.applyHighlightColor(HighlightColor.BLUE, true)
        }
        activity.refreshContent()
    }
}
