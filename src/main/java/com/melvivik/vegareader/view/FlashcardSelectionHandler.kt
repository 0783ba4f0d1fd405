/*
 * Builds flashcard info from the selected text and the element's highlight text and hands it to
 * the study guide tool, setting the activity's lastLocation and searchQuery along the way.
 */
package com.melvivik.vegareader.view

import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.vegareader.auth.DataManager
import com.dratetia.study.model.OpenInFlashcardsInfo

/**
 * Opens the study guide tool with flashcard info built from the selected text.
 */
internal class FlashcardSelectionHandler(
    private val element: InteractiveElement,
    private val activity: VegaReaderActivity
) : (String) -> Unit {

    override fun invoke(selectedText: String) {
        val openInFlashcardsInfo = OpenInFlashcardsInfo(true, selectedText, element.highlightText)
        val variant = DataManager.glossaryPopupVariant
        // The match is case-sensitive: "B" gives GlossaryPopup, "C" gives GlossaryOutput, and any
        // other variant leaves lastLocation null.
        activity.lastLocation = if (variant.equals("B", false)) "GlossaryPopup"
        else if (variant.equals("C", false)) "GlossaryOutput"
        else null
        activity.searchQuery = "eReaderContent"

        val tool = ToolLayoutView.ToolOption.STUDY_GUIDE
        // When the player is ready, the info is stored on the activity and the feature bar's tool
        // click is triggered; otherwise the info goes straight to showToolPanel.
        if (activity.isPlayerReady) {
            activity.openInFlashcardsInfo = openInFlashcardsInfo
            activity.vrActivityBinding.featureBar?.performToolClick(tool)
        } else {
            activity.showToolPanel(tool, openInFlashcardsInfo = openInFlashcardsInfo)
        }
    }
}
