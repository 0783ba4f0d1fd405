/*
 * Opens the search tool from a selection after resetKb and re-enabling scrolling. A highlight with
 * bookType 12 refreshes page highlights and posts searchFromHighlight, which takes the query from
 * the highlight's own texts. Any other case resets the selection popup and searches searchText.
 * Both paths open search through the feature bar for a ready player; otherwise they save recent
 * history, clear searchActive2 and show the tool panel.
 */
package com.melvivik.vegareader.view

import com.melvivik.android.vegareader.model.Highlight
import com.dratetia.altair.sdk.annotations.modal.CITInteractiveTexts

/**
 * Opens the search tool for a highlight or for the given search text.
 */
internal class HighlightSearchRunnable(
    private val activity: VegaReaderActivity,
    private val highlight: Highlight?,
    private val searchText: String
) : () -> Unit {

    override fun invoke() {
        val act = activity
        act.resetKb()
        val vm = act.vegaReaderViewModel
        vm.setScrollingEnabled(true)
        // Because of the post, searchFromHighlight runs after selectSearchIcon below has already
        // been called.
        if (highlight != null && highlight.bookType == 12) {
            vm.refreshPageHighlights(highlight)
            act.mainHandler.post { searchFromHighlight(highlight, act) }
        } else {
            // The selection and highlight popup are reset before the selection menu shows
            // searchText.
            vm.bookController.resetSelectionAndHighlightPopup()
            vm.showSelectionMenu(searchText)
            if (act.isPlayerReady) {
                act.vrActivityBinding.featureBar?.show()
                act.showToolOption(ToolLayoutView.ToolOption.SEARCH, null)
            } else {
                vm.saveRecentHistory()
                vm.searchActive2 = false
                act.showToolPanel(ToolLayoutView.ToolOption.SEARCH)
            }
        }
        // Runs on both branches.
        act.vrActivityBinding.featureBar?.selectSearchIcon()
    }

    // The last non-empty interactive text wins over the highlight text.
    private fun searchFromHighlight(highlight: Highlight, activity: VegaReaderActivity) {
        val act = activity
        // Starts from the highlight text, or an empty string when it is null.
        var highlightText: String = highlight.highlightText ?: ""
        if (highlight.isMathMlContent) {
            // Used only when the alt text is non-null; otherwise the highlight text stays.
            val imgTag = highlight.contents?.get(0)?.content?.fallbackImage?.alt
            if (imgTag != null) highlightText = imgTag
        } else {
            val apiInteractiveTexts: CITInteractiveTexts? = highlight.interactiveTexts
            if (apiInteractiveTexts != null) {
                val title = apiInteractiveTexts.title
                // For example, title "Fig" with an empty altText and caption "Cells" ends as
                // "Cells", unless credit or noLabel is non-empty.
                if (title != null && title.isNotEmpty()) highlightText = title
                val altText = apiInteractiveTexts.altText
                if (altText != null && altText.isNotEmpty()) highlightText = altText
                val caption = apiInteractiveTexts.caption
                if (caption != null && caption.isNotEmpty()) highlightText = caption
                val credit = apiInteractiveTexts.credit
                if (credit != null && credit.isNotEmpty()) highlightText = credit
                val noLabelLegacy = apiInteractiveTexts.noLabel
                if (noLabelLegacy != null && noLabelLegacy.isNotEmpty()) highlightText = noLabelLegacy
            }
        }
        // Opens search the same way as the non-highlight branch of invoke, but without resetting
        // the selection first.
        val vm = act.vegaReaderViewModel
        vm.showSelectionMenu(highlightText)
        if (act.isPlayerReady) {
            act.vrActivityBinding.featureBar?.show()
            act.showToolOption(ToolLayoutView.ToolOption.SEARCH, null)
        } else {
            vm.saveRecentHistory()
            vm.searchActive2 = false
            act.showToolPanel(ToolLayoutView.ToolOption.SEARCH)
        }
    }
}
