package com.melvivik.sdk.channels.base.analytics.parameters.fields

/** Where in the app an event happened; eventValue is what the location_in_app field sends. */
interface EventLocationInApp {
    val eventValue: String
}
