package com.melvivik.android.gutenberg.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * pageNumber is held as a String rather than a number and defaults to null.
 */
data class PageData(
    @c_2("pageNumber")
    var pageNumber: String? = null
)
