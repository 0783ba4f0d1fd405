/*
 * Gson-mapped media entry; metadata is declared non-nullable and defaults to a new instance,
 * unlike mediaType.
 */
package com.melvivik.android.gutenberg.model

import com.google.gson.annotations.SerializedName

data class BVSDKMedia(
    @SerializedName("mediaType")
    var mediaType: String? = null,

    @SerializedName("metadata")
    var metadata: metadata = metadata()
)
