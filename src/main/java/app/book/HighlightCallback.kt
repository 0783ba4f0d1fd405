/*
 * Contract the page view uses to report highlights, notes, selection and scroll or audio position
 * to its host, and to ask it for stored highlights, book type and theme.
 */
package app.book

import com.melvivik.android.vegareader.model.Highlight

interface HighlightCallback {
    /**
     * Returns a Highlight rather than Unit, so the caller receives the host's version of the
     * highlight it just reported.
     */
    fun onHighlightTaken(highlight: Highlight): Highlight
    fun getHighlights(pageId: String): List<Highlight>
    fun onHighlightUpdate(highlight: Highlight)
    fun onPageScrollPositionUpdate(id: String)
    fun onHighlightTapped(highlight: Highlight,showDelete: Boolean)
    fun onNoteTaken(highlight: Highlight)
    fun fetchBookType(): String
    fun isDarkTheme(): Boolean
    fun updateHighlightForSelection(highlight: Highlight)
    /**
     * The highlight is nullable, so the dialog can open for selected text with no highlight; both
     * flags default to false.
     */
    fun showContentSelectorDialog(highlight: Highlight?,selectedText: String,isSyleVikDataAvailable:Boolean = false,isOverlappedSelection:Boolean = false)
    fun updateHighlightPopupPosition(highlight: Highlight,isSyleVikDataAvailable: Boolean = false,isOverlappedSelection: Boolean = false)



    fun onEditFlashCard(highlight: Highlight)

    fun updateAudioOffsetForSelection(pageId: String, audioOffset: Long, audioDuration: Long)
}
