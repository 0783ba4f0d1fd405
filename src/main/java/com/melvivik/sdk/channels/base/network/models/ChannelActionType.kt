/*
 * Lists the two action types, each paired with its lowercase string value.
 */
package com.melvivik.sdk.channels.base.network.models

enum class ChannelActionType(val value: String) {
    VIDEOS("videos"),
    QUESTIONS("questions")
}
