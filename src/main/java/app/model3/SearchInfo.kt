/*
 * Groups search text with page and resource identifiers, and any field may be null.
 */
package app.model3

data class SearchInfo(val searchText: String?, val pageUrn: String?, val resourceId: String?, val pagenumber: String?)
