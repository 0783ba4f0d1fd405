/*
 * Maps a Gson object with keys type, content and text; the content key fills the contents property
 * as a nested Highlight.Content.
 */
package com.melvivik.android.gutenberg.model

import com.melvivik.android.vegareader.model.Highlight
import com.google.gson.annotations.SerializedName

data class Content(
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("content")
    var contents: Highlight.Content? = null,
    @SerializedName("text")
    var text: String? = null,
)
