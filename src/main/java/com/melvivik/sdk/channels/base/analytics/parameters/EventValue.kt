/*
 * Wraps a free-form event value string that can optionally be passed to AnalyticsManager.track.
 */
package com.melvivik.sdk.channels.base.analytics.parameters

class EventValue(val value: String) {
    companion object {
        const val trackableKey = "event_value"
    }
}
