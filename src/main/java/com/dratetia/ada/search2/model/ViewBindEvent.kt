/*
 * Pairs a search section with a mutable position that defaults to 0.
 */
package com.dratetia.ada.search2.model

import search.ui.SearchSection

data class ViewBindEvent(
    val type: SearchSection,
    var position : Int = 0
)
