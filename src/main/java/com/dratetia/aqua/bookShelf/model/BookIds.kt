/*
 * Read-only pairing of a list of book ids with a course id; either may be null.
 */
package com.dratetia.aqua.bookShelf.model

data class BookIds(
    val bookIds : List<String>?,
    val courseId : String?
)
