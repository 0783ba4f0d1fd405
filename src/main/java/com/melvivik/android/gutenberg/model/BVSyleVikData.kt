package com.melvivik.android.gutenberg.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Defaults allow construction without arguments, and mark starts as an empty list rather than
 * null.
 */
data class BVSyleVikData (
    @c_2("mark")
    var mark: List<Mark> = mutableListOf(),

    @c_2("selector")
    var selector: String? = null

)
