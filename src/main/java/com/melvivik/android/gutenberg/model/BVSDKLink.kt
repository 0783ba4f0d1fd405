/*
 * Gson-mapped link holding a type and an href, both null unless set.
 */
package com.melvivik.android.gutenberg.model

import com.google.gson.annotations.SerializedName

data class BVSDKLink (
    @SerializedName("type")
    var type: String? = null,

    @SerializedName("href")
    var href: String? = null
)
