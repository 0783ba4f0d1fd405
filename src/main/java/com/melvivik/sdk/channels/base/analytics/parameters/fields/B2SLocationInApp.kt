/*
 * Gives each back-to-school location the lowercase string that events send as location_in_app
 * through EventLocationInApp.
 */
package com.melvivik.sdk.channels.base.analytics.parameters.fields

/** Locations of back-to-school (course) events. */
enum class B2SLocationInApp(override val eventValue: String) : EventLocationInApp {
    STUDY("study"),
    OTHER_POPULAR_VIDEOS("other_popular_videos"),
    HOME_ADD_COURSE_CTA("home_add_course_cta");
}
