/*
 * Maps each Braze attribute to its exact key string. The keys mix camelCase and snake_case, so the
 * channel name has both channelName and channel_name. Look keys up by value, not by enum name.
 */
package com.melvivik.sdk.channels.base.analytics.braze

enum class AttributeName(val value: String) {
    CHANNEL_NAME("channelName"),
    CHANNEL_NAME_PAYWALL("channel_name"),
    CHANNEL_ID("channel_ID"),
    COURSE_ID("courseId"),
    SIGNED_IN("signedIn"),
    SUBSCRIPTION("subscription"),
    URL("url"),
    COUNTER("counter"),
    LAST_VISITED_CHANNEL_ID("last_visited_channel_id"),
    LAST_VISITED_CHANNEL_NAME("last_visited_channel_name"),
    PEARSON_CHANNELS("personalChannels")
}
