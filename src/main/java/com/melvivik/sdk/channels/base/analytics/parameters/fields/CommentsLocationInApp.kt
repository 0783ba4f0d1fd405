/*
 * Names the two comments event locations, each with the string sent as location_in_app.
 */
package com.melvivik.sdk.channels.base.analytics.parameters.fields

/** Locations of comments events. */
enum class CommentsLocationInApp(override val eventValue: String) : EventLocationInApp {
    STUDY_ASSET("study_asset"),
    MAIN_PAGE("main_page");
}
