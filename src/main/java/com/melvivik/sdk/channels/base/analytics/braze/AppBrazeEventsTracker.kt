/*
 * Declares how Braze events and custom attributes are sent, with attributes given as a string map
 * or as one key with a JSONArray.
 */
package com.melvivik.sdk.channels.base.analytics.braze

import org.json.JSONArray

interface AppBrazeEventsTracker {
    fun trackEvent(event: ChannelsSdkBrazeEvent)
    fun trackCustomAttributes(attributes: Map<String, String>)
    fun trackCustomAttributes(attributes: Pair<String, JSONArray>)
}
