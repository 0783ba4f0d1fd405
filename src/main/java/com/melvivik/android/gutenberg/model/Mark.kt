package com.melvivik.android.gutenberg.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * The offset, the length and the colour are nullable and each defaults to null.
 */
data class Mark(
    @c_2("startOffset")
    var startOffset: Int? = null,
    @c_2("length")
    var length: Int? = null,
    @c_2("backgroundColor")
    var backgroundColor: String? = null,
)
