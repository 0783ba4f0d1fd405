/*
 * Holds four strings: an error header, an error message and two bookmark selection messages.
 */
package bookmark.localization

data class BookmarkLocalization(
    val errorHeader: String,
    val errorMessage: String,
    val bookmarkSelectMessage: String,
    val bookmarksSelectMessage: String
)
