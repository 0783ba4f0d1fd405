/*
 * Carries a search query with the paging numbers for one page load.
 */
package com.dratetia.ada.search2.model

data class PageLoadRequest(
    val query: String,
    val pageIndex: Int,
    val groupSize: Int,
    val startIndex: Int
)
