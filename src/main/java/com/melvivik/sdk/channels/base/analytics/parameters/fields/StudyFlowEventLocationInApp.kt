package com.melvivik.sdk.channels.base.analytics.parameters.fields

/** Locations of study flow events. */
enum class StudyFlowEventLocationInApp(override val eventValue: String) : EventLocationInApp {
    MAIN_PAGE("main_page");
}
