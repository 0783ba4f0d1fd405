/*
 * Declares a sink that receives a finished analytics event as a name plus string parameters.
 */
package com.melvivik.sdk.channels.base.analytics

interface AppAnalyticsTracker {
    fun track(analyticsEvent: ChannelsSdkAnalyticsEvent)
}
