/*
 * Carries a page number as a nullable string, not an integer.
 */
package com.melvivik.android.gutenberg.model

import com.google.gson.annotations.SerializedName

data class PageData(
    @SerializedName("pageNumber")
    var pageNumber: String? = null
)
