/*
 * Pairs a user id and channel type with a last-updated timestamp.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

data class ChannelContentTab(
        val userId: String,
        val type: ChannelType,
        val lastUpdated: Long
)
