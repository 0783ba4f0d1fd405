/*
 * Gathers the text to translate for the current page number, records an analytics event and resets
 * the selection state. It then starts the translation screen for a result with request code 1001.
 * Page numbers 11 and 15 use the constructor text, 12 uses the highlight's text, and any other
 * page uses the view model's selected text. The theme name passed along follows
 * DataManager.currentTheme, with LIGHT for any value other than 2 or 3.
 */
package com.melvivik.vegareader.view

import android.text.TextUtils
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.translations.VegaTranslationActivity
import com.dratetia.study.model.enums.StudyThemeMode

internal class TranslateSelectionAction(
    private val activity: VegaReaderActivity,
    private val highlight: Highlight?,
    private val text: String?,
) : () -> Unit {
    override fun invoke() {
        var selectedHighlight: Highlight? = highlight
        // A current highlight with a non-empty paragraphId replaces the constructor highlight for
        // the text lookup. The page-12 refresh below still uses the constructor highlight.
        if (!TextUtils.isEmpty(activity.vegaReaderViewModel.getCurrentHighlight()?.paragraphId)) {
            selectedHighlight = activity.vegaReaderViewModel.getCurrentHighlight()
        }
        val theme = when (DataManager.currentTheme) {
            2 -> StudyThemeMode.SEPIA.name
            3 -> StudyThemeMode.DARK.name
            else -> StudyThemeMode.LIGHT.name
        }
        val pageContentText = when (activity.currentPageNumber) {
            11 -> text
            12 -> selectedHighlight?.highlightText
            15 -> text
            else -> activity.vegaReaderViewModel.selectedText
        }
        // When no text is found, nothing is tracked, reset or launched.
        if (pageContentText != null) {
            // Only the reported length is capped; the full text is sent for translation.
            val trimmedText = if (pageContentText.length > 1500 && !pageContentText.containsMathMl()) {
                pageContentText.substring(0, 1500)
            } else {
                pageContentText
            }
            AnalyticsEvents.trackContentSelectorAction(
                AnalyticsEvents.ContentSelectorAction.CLICK_TRANSLATE_FROM_CONTENT_SELECTOR,
                textLength = trimmedText.length.toString(),
                bookTitle = DataManager.bookTitle,
            )
            val vegaTranslationIntent = VegaTranslationActivity.createIntent(activity, theme, pageContentText)
            // Cleanup runs after the intent is built, so the text it carries is already fixed.
            when (activity.currentPageNumber) {
                10, 11 -> activity.vegaReaderViewModel.bookController.resetSelectionAndHighlightPopup()
                12 -> highlight?.let {
                    activity.vegaReaderViewModel.refreshPageHighlights(it)
                }
                else -> activity.vegaReaderViewModel.bookController.clearSelection()
            }
            activity.startActivityForResult(vegaTranslationIntent, 1001)
            activity.vegaReaderViewModel.setSelectedTextValue("")
        }
    }
}
