package com.melvivik.android.gutenberg.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Holds one nullable text field, so a no-argument instance has null text.
 */
data class Contents(
    @c_2("text")
    var text: String? = null
)
