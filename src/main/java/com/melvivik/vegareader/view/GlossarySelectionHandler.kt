/*
 * Stores the selected glossary text as the last search keyword and opens the AI tutor tool after
 * clearing isSyleVikActive, the image co-pilot, TOC visibility and animation.
 */
package com.melvivik.vegareader.view

/**
 * Opens the AI tutor tool for text selected in the glossary popup.
 */
internal class GlossarySelectionHandler(
    private val activity: VegaReaderActivity
) : (String) -> Unit {

    override fun invoke(selectedText: String) {
        activity.lastSearchKeyword = selectedText
        activity.lastLocation = "GlossaryPopup"
        activity.isSyleVikActive = false
        activity.currentImageCoPilot = null
        activity.isTocVisible = false
        activity.isAnimating = false

        val tool = ToolLayoutView.ToolOption.AI_TUTOR
        // The feature bar handles the click only for a ready player.
        if (activity.isPlayerReady) {
            activity.vrActivityBinding.featureBar?.performToolClick(tool)
        } else {
            activity.showToolPanel(tool)
        }
    }
}
