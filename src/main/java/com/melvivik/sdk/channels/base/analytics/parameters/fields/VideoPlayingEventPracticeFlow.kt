package com.melvivik.sdk.channels.base.analytics.parameters.fields

/** The practice flow in which a video is played. */
enum class VideoPlayingEventPracticeFlow(val eventValue: String) {
    MAIN_FLOW("main_flow");
}
