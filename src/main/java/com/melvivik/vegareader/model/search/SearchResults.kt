/*
 * Groups ProductsList entries under a nullable key with a non-null count.
 */
package com.melvivik.vegareader.model.search

data class SearchResults(
    val key: String?,
    val count: Int,
    val productsList: List<ProductsList>?
)
