package com.melvivik.android.gutenberg.model

import com.melvivik.android.vegareader.model.Highlight
import com.google.gson.annotations.SerializedName as c_2

/**
 * The contents property uses the key "content", so the property and key names differ.
 */
data class Content(
    @c_2("type")
    var type: String? = null,
    @c_2("content")
    var contents: Highlight.Content? = null,
    @c_2("text")
    var text: String? = null,
)
