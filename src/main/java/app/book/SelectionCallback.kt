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
}
