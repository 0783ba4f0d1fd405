/*
 * Links a user identity to a book and a download month-year.
 */
package com.dratetia.aqua.bookShelf.model

data class DownloadCapEntity(
    val id: String,
    val userIdentity: String,
    val bookId: String? = null,
    val downloadedMonthYear: String? = null
)
