package com.melvivik.sdk.channels.base.analytics.parameters.fields

/** The asset type of a video event. */
enum class VideoEventAssetType(val eventValue: String) {
    VIDEO("video");
}
