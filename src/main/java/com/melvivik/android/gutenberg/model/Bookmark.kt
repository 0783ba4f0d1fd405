package com.melvivik.android.gutenberg.model

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null and uses a SerializedName key matching its own name.
 */
data class Bookmark(
    @SerializedName("start")
    var start: Int? = null,
    @SerializedName("end")
    var end: Int? = null,
    @SerializedName("backward")
    var backward: Boolean? = null,
    @SerializedName("commonAncestorCssSelector")
    var commonAncestorCssSelector: String? = null,
)
