/*
 * One hit with nullable identifiers, Source, MatchedFields and a Double score.
 */
package com.melvivik.vegareader.model.search

data class ProductsList(
    val id: String?,
    val uuid: String?,
    val source: Source?,
    val matchedFields: MatchedFields?,
    val score: Double?
)
