/*
 * Declares the contract for a bookmark list holder: replacing, adding, removing or clearing items,
 * reporting labelled view, click, dismiss and open events, and giving a current title.
 */
package app.bookmarks.events

import com.melvivik.vegareader.bookmarksview.model.BookmarkItem

interface BookmarkController {
    val sourceId: String

    fun setBookmarks(bookmarks : List<BookmarkItem>)

    fun addBookmark(bookmarkItem : BookmarkItem?)

    fun removeBookmark(bookmarkItem: BookmarkItem?)

    fun clearBookmarks()

    fun trackViewEvent(eventLabel : String)

    fun trackClickEvent(eventLabel : String)

    fun trackDismissEvent(eventLabel : String)

    fun trackOpenEvent(eventLabel : String)

    fun getCurrentTitle() : String?
}
