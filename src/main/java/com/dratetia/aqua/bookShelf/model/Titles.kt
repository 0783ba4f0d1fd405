package com.dratetia.aqua.bookShelf.model

import te.JsonKey

/**
 * Both properties are var, so changing one after the object is used as a hash key changes its
 * hashCode.
 */
data class Titles(@JsonKey("bookId")var bookId: String? = null, @JsonKey("bmc")var bmc: String? = null)
