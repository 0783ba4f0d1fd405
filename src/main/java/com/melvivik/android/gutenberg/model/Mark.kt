/*
 * Gson model for a span given by start offset and length, plus a background color string.
 */
package com.melvivik.android.gutenberg.model

import com.google.gson.annotations.SerializedName

data class Mark(
    @SerializedName("startOffset")
    var startOffset: Int? = null,
    @SerializedName("length")
    var length: Int? = null,
    @SerializedName("backgroundColor")
    var backgroundColor: String? = null,
)
