/*
 * Holds where reading last stopped in a book; every field starts null.
 */
package com.melvivik.vegareader.model

class ContinueReadingResponse {
    var bookId: String? = null
    var contentUrn: String? = null
    var contextualPlace: List<ContextualPlace>? = null
    var id: String? = null
    var lastUpdatedTime: Long? = null

    /**
     * One key and value pair describing the place; both may be null.
     */
    class ContextualPlace {
        var key: String? = null
        var value: String? = null
    }
}
