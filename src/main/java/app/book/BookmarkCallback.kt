/*
 * Reports bookmarks added or removed and fetches a page's bookmarks, all as Highlight objects.
 */
package app.book

import com.melvivik.android.vegareader.model.Highlight

interface BookmarkCallback {
    fun onBookmarkTaken(bookmark: Highlight)
    fun getBookmarks(pageId: String): List<Highlight>
    fun onBookmarkRemoved(bookamrk: Highlight)
}
