/*
 * Holds an immutable analytics event as a name with string-keyed, string-valued parameters,
 * compared by value.
 */
package com.melvivik.sdk.channels.base.analytics

data class ChannelsSdkAnalyticsEvent(
    val name: String,
    val parameters: Map<String, String>
)
