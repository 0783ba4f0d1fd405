/*
 * Describes one search hit by id, uuid and productId, with its query details held in a nullable
 * Source.
 */
package com.melvivik.vegareader.sync.model

class SearchResults {
    var id: String? = ""
    var uuid: String? = ""
    var productId: String? = ""
    var source: Source? = null
}
