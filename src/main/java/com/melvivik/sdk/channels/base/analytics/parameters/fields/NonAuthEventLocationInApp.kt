package com.melvivik.sdk.channels.base.analytics.parameters.fields

/** Locations of events of a signed-out user. */
enum class NonAuthEventLocationInApp(override val eventValue: String) : EventLocationInApp {
    STUDY_ASSET("study_asset"),
    MAIN_PAGE("main_page"),
    MAIN_PAGE_ENROLLMENT("main_page_enrollment");
}
