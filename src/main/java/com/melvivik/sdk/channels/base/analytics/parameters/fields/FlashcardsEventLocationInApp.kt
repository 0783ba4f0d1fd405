/*
 * Pairs each flashcards event location with the string its location_in_app field reports.
 */
package com.melvivik.sdk.channels.base.analytics.parameters.fields

/** Locations of flashcards events. */
enum class FlashcardsEventLocationInApp(override val eventValue: String) : EventLocationInApp {
    MAIN_PAGE("main_page"),
    SUMMARY("summary");
}
