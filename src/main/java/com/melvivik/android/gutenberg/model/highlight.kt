package com.melvivik.android.gutenberg.model

import java.util.ArrayList

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field has a default, so a no-argument constructor exists; a null hasMathml means unset.
 */
data class highlight(
    @field:c_2("content")
    var content: ArrayList<Content> = arrayListOf(),
    @field:c_2("hasMathml")
    var hasMathml: Boolean? = null
)
