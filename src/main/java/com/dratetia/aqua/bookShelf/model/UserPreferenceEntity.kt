/*
 * Requires only bookId; contentSelector and audioBook are kept as strings, and serverUpdatedTime
 * defaults to null.
 */
package com.dratetia.aqua.bookShelf.model

data class UserPreferenceEntity(
    val bookId: String,
    val userId: String? = null,
    val serverUpdatedTime: Long? = null,
    val contentSelector: String? = null,
    val audioBook: String? = null,
)
