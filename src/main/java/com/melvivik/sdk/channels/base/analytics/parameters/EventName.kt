/*
 * Lists lowercase, space-free event names, each with a like-named EventCategory constant, but
 * nothing ties a name to its category.
 */
package com.melvivik.sdk.channels.base.analytics.parameters

enum class EventName(val value: String) {
    STUDY_CHANNELS_EVENT("studychannelsevent"),
    APPLICATION_EVENT("applicationevent"),
    STUDY_CHANNELS_ENROLLMENT_EVENT("studychannelsenrollmentevent"),
    STUDY_CHANNELS_FULL_SCREEN_EVENT("studychannelsfullscreenevent"),
    GPT_EVENT("gptevent")
}
