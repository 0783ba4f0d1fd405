/*
 * Lists video event locations; each constant's lowercase string is what ChannelLocationInAppField
 * sends as location_in_app.
 */
package com.melvivik.sdk.channels.base.analytics.parameters.fields

/** Locations of video events. */
enum class VideoEventLocationInApp(override val eventValue: String) : EventLocationInApp {
    STUDY_ASSET("study_asset"),
    MAIN_PAGE("main_page"),
    RELATED("related"),
    GPT("gpt"),
    AI_TUTOR("ai_tutor");
}
