/*
 * Maps each video playing location to the lowercase string that its location_in_app field sends.
 */
package com.melvivik.sdk.channels.base.analytics.parameters.fields

/** Locations of video playing events. */
enum class PlayingEventLocationInApp(override val eventValue: String) : EventLocationInApp {
    MAIN_PAGE_GUIDED("main_page_guided"),
    STUDY_ASSET("study_asset"),
    GPT("gpt");
}
