/*
 * Wraps a single nullable text string under the Gson key text.
 */
package com.melvivik.android.gutenberg.model

import com.google.gson.annotations.SerializedName

data class Contents(
    @SerializedName("text")
    var text: String? = null
)
