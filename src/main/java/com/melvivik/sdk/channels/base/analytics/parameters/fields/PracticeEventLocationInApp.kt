/*
 * Lists practice event locations; ChannelLocationInAppField sends a constant's string as
 * location_in_app, and a null location leaves the field out.
 */
package com.melvivik.sdk.channels.base.analytics.parameters.fields

/** Locations of practice events. */
enum class PracticeEventLocationInApp(override val eventValue: String) : EventLocationInApp {
    STUDY_ASSET("study_asset"),
    WATCH_SOLUTION("watch_solution"),
    MAIN_PAGE("main_page"),
    CHECK_ANSWER("check_answer"),
    RELATED("related");
}
