/*
 * Gson model whose JSON keys match its field names; content defaults to an empty ArrayList and
 * hasMathml to null.
 */
package com.melvivik.android.gutenberg.model

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

data class highlight(
    @field:SerializedName("content")
    var content: ArrayList<Content> = arrayListOf(),
    @field:SerializedName("hasMathml")
    var hasMathml: Boolean? = null
)
