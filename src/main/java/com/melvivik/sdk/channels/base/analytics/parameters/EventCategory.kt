/*
 * Lists category strings, and each category has a similarly named EventName constant, for example
 * GPT and GPT_EVENT. track takes both separately, so nothing makes them match.
 */
package com.melvivik.sdk.channels.base.analytics.parameters

enum class EventCategory(val value: String) {
    STUDY_CHANNELS("Study Channels"),
    STUDY_CHANNELS_FULLSCREEN_MODE("Study Channels Full Screen Mode"),
    STUDY_CHANNELS_ENROLLMENT_FLOW("Study Channels Enrollment Flow"),
    APPLICATION("Application"),
    GPT("GPT");

    companion object {
        const val trackableKey = "event_category"
    }
}
