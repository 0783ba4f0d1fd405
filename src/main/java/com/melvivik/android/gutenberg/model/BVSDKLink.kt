package com.melvivik.android.gutenberg.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields default to null, so callers must check them before use.
 */
data class BVSDKLink (
    @c_2("type")
    var type: String? = null,

    @c_2("href")
    var href: String? = null
)
