/*
 * The SerializedName annotations keep the Gson keys bookId and bmc, even if the properties are
 * renamed.
 */
package com.dratetia.aqua.bookShelf.model

import com.google.gson.annotations.SerializedName

data class Titles(@SerializedName("bookId")var bookId: String? = null, @SerializedName("bmc")var bmc: String? = null)
