/*
 * Mutable record holding a nullable book id and bmc, with type defaulting to "Archived".
 */
package com.dratetia.aqua.bookShelf.model

data class ArchiveData(
    var bookId : String? = null,
    var bmc : String? = null,
    var type : String? = "Archived"
)
