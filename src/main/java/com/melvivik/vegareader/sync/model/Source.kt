/*
 * Holds the query behind a search hit, with the term count defaulting to -1 rather than 0 until
 * set.
 */
package com.melvivik.vegareader.sync.model

class Source {
    var Search_Query_Terms: String? = ""
    var Search_Query_Term_Count: Int = -1
    var indexId: String? = ""
}
