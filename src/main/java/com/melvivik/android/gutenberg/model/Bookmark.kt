package com.melvivik.android.gutenberg.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field defaults to null and uses a c_2 key matching its own name.
 */
data class Bookmark(
    @c_2("start")
    var start: Int? = null,
    @c_2("end")
    var end: Int? = null,
    @c_2("backward")
    var backward: Boolean? = null,
    @c_2("commonAncestorCssSelector")
    var commonAncestorCssSelector: String? = null,
)
