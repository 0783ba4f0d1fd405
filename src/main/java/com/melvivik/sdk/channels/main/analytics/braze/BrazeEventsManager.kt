/*
 * Translates channel and page activity into calls on AppBrazeEventsTracker. Two methods set user
 * custom attributes and two send named events. Each one builds its payload from AttributeName keys
 * and then makes a single tracker call. The tracker is the only state, and the methods can be
 * called in any order.
 */
package com.melvivik.sdk.channels.main.analytics.braze

import com.melvivik.sdk.channels.base.analytics.braze.AppBrazeEventsTracker
import com.melvivik.sdk.channels.base.analytics.braze.AttributeName
import com.melvivik.sdk.channels.base.analytics.braze.ChannelsSdkBrazeEvent
import com.melvivik.sdk.channels.base.analytics.braze.EventName
import org.json.JSONArray

class BrazeEventsManager(private val appBrazeEventsTracker: AppBrazeEventsTracker) {


    fun trackLastVisitedChannelCustomAttributes(channelId: String, channelName: String) {
        appBrazeEventsTracker.apply {
            // Both last-visited values go into one map, so they are sent together in a single
            // trackCustomAttributes call.
            val attributes: Map<String, String> = mapOf(
                AttributeName.LAST_VISITED_CHANNEL_ID.value to channelId,
                AttributeName.LAST_VISITED_CHANNEL_NAME.value to channelName
            )
            appBrazeEventsTracker.trackCustomAttributes(attributes = attributes)
        }
    }

    fun trackPageUpdate(
        courseId: String,
        channelName: String,
        signedIn: Boolean,
        subscription: Boolean,
        url: String,
        counter: Int
    ) {
        // Event properties are String to String, so the flags and the counter are turned into
        // text: signedIn true becomes "true" and counter 3 becomes "3".
        val properties: Map<String, String> = mapOf(
            AttributeName.COURSE_ID.value to courseId,
            AttributeName.CHANNEL_NAME.value to channelName,
            AttributeName.SIGNED_IN.value to signedIn.toString(),
            AttributeName.SUBSCRIPTION.value to subscription.toString(),
            AttributeName.URL.value to url,
            AttributeName.COUNTER.value to counter.toString()
        )

        appBrazeEventsTracker.trackEvent(
            ChannelsSdkBrazeEvent(
                EventName.PAGE_UPDATE.value,
                properties
            )
        )
    }

    fun trackPaywallDisplayedEvent(
        channelId:String,
        channelName: String,
    ) {
        // The channel name is keyed by CHANNEL_NAME_PAYWALL here, not by the CHANNEL_NAME key that
        // trackPageUpdate uses.
        val properties: Map<String, String> = mapOf(
            AttributeName.CHANNEL_ID.value to channelId,
            AttributeName.CHANNEL_NAME_PAYWALL.value to channelName,
        )
        appBrazeEventsTracker.trackEvent(
            ChannelsSdkBrazeEvent(
                EventName.PAYWALL_DISPLAYED.value,
                properties
            )
        )
    }

    fun trackRecentCoursesCustomAttributes(recentCourses: String) {
        // JSONArray throws JSONException when the text is not a JSON array, such as "{}", and the
        // exception propagates, so nothing is tracked.
        val recentCoursesJsonArray = JSONArray(recentCourses) // Convert to JSON array
        // The whole parsed array is sent as one attribute value, passed as a single key-value
        // pair.
        appBrazeEventsTracker.trackCustomAttributes(
            AttributeName.PEARSON_CHANNELS.value to recentCoursesJsonArray
        )
    }


}
