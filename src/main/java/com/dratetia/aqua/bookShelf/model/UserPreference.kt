/*
 * Mutable record where every field defaults to null, except serverUpdatedTime, which starts at 0.
 */
package com.dratetia.aqua.bookShelf.model

data class UserPreference(
    var userId: String? = null,
    var bookId: String? = null,
    var serverUpdatedTime: Long? = 0,
    var contentSelector: ContentSelector? = null,
    var audioBook: AudioBook? = null
)
