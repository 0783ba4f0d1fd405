package com.melvivik.android.gutenberg.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * metadata is non-null and defaults to a new instance, while mediaType defaults to null.
 */
data class BVSDKMedia(
    @c_2("mediaType")
    var mediaType: String? = null,

    @c_2("metadata")
    var metadata: metadata = metadata()
)
