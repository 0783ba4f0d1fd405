/*
 * Holds an immutable Braze event as a name with string attributes, compared by value.
 */
package com.melvivik.sdk.channels.base.analytics.braze

data class ChannelsSdkBrazeEvent(
    val eventName: String,
    val attributes: Map<String, String>
)
