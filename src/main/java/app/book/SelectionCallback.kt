package app.book

import app.model3.CitPageNumber
import com.melvivik.android.vegareader.model.Highlight

interface SelectionCallback {
    fun isSelectionActive(): Boolean
    fun getCurrentHighlight(): Highlight?
    fun copySelectedText(selectedText:String)
    fun trackLocation(locationInApp:String)
    fun showSelectionMenu(selectedText: String)
    /**
     * pageIndex is nullable, so annotations can be asked for by page id alone.
     */
    fun getPageAnnotations(pageId: String,pageIndex : Int?) :List<CitPageNumber>
    fun onPageNumberChanged(pageNumberUrn: String,pageId: String)
    /**
     * Returns a mutable list, which the caller may change.
     */
    fun getPageNoteIds(pageId:String): MutableList<String>
    fun onPageSelected(pageId:String)

    // The PXE page's calls (PXEPageView). A host that shows PXE books overrides them; by default a
    // page has no print-page numbers, copies and selection changes go unreported and MathML can't
    // be selected.
    fun getPageNumberUrns(pageId: String): List<String> = emptyList()
    fun onPrintPageChanged(printPage: String, pageId: String) {}
    fun onPrintPageReset(pageId: String) {}
    fun onContentCopied(text: String) {}
    fun onSelectionContentChanged(text: String) {}
    fun isMathMLSelectionAllowed(): Boolean = false
    fun onChannelsIconClicked(source: String) = trackLocation(source)
}
