package com.melvivik.sdk.channels.base.analytics.parameters.fields

/** The asset type of a video playing event: a plain video or the video answer of a question. */
enum class VideoPlayingEventAssetType(val eventValue: String) {
    VIDEO("video"),
    VIDEO_ANSWER("video_answer");
}
