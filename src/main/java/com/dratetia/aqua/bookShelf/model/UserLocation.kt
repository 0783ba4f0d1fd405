/*
 * Per-book record with a list of Location values, where every field is required.
 */
package com.dratetia.aqua.bookShelf.model

data class UserLocation(
    val bookId: String,
    val courseId: String,
    val id: String,
    val lastActivity: String,
    val updatedTime: Long,
    val locations: List<Location>
)
