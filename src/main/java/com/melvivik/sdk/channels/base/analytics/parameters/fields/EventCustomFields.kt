package com.melvivik.sdk.channels.base.analytics.parameters.fields

/**
 * A custom field of an analytics event: AnalyticsManager adds each field's params() (key to value)
 * to the event's data; a field without a value gives null and is left out.
 */
abstract class EventCustomFields {
    abstract fun params(): Pair<String, String>?
}
