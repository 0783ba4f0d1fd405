/*
 * Wraps a list of book ids, which may itself be null.
 */
package com.dratetia.aqua.bookShelf.model

data class UserPrefBookIds(
    val bookIds: List<String>?
)
