/*
 * Gson-mapped pairing of an optional selector with its marks, which default to an empty list.
 */
package com.melvivik.android.gutenberg.model

import com.google.gson.annotations.SerializedName

data class BVSyleVikData (
    @SerializedName("mark")
    var mark: List<Mark> = mutableListOf(),

    @SerializedName("selector")
    var selector: String? = null

)
