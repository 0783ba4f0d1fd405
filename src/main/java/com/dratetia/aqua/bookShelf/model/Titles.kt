package com.dratetia.aqua.bookShelf.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Both properties are var, so changing one after the object is used as a hash key changes its
 * hashCode.
 */
data class Titles(@JsonKey("bookId")var bookId: String? = null, @JsonKey("bmc")var bmc: String? = null)
