/*
 * Holds a chapter title with optional id and type, unselected by default.
 */
package com.dratetia.ada.search2.model

data class SearchChapterItem(
    val id: String? = null,
    val title: String,
    val type: String? = null,
    val isSelected: Boolean = false
)
