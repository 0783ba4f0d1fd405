package app.content2

/**
 * Data class used in content type icon bar to get the
 * types of content also used to display label in bottom
 *
 * @property resourceType type of the content present in given page
 * @property resourceCount total resources present in given page
 */
data class ContentTypeSearchData(val resourceType: String, val resourceCount: Int)
