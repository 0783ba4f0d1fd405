package searchtype

/**
 * The kind of an opened search result that the reader is sent to ("SEARCH_TYPE" extra): the page's
 * content, a link, a highlight, an image or a video (its "SEARCH_VALUE" names which).
 */
enum class SearchResultType {
    CONTENT, HREF, HIGHLIGHT, IMAGE, VIDEO
}
