package com.melvivik.sdk.channels.base.network.models.channels.mycourse

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Each JSON name matches its constant name exactly, in upper case.
 */
enum class MyCourseAssetTypeResponse {
    @JsonName("GUIDED")
    GUIDED,

    @JsonName("EXPLORE")
    EXPLORE,

    @JsonName("EXAM_PREP")
    EXAM_PREP
}
