/*
 * Holds a book id with its content selector and audiobook, all required.
 */
package com.dratetia.aqua.bookShelf.model

data class UserPrePutPayload(
    val bookId: String,
    val contentSelector: ContentSelector,
    val audioBook: AudioBook
)
