/*
 * Holds channel info for analytics that only updateChannelInfo can change.
 */
package com.melvivik.sdk.channels.base.analytics

class ChannelAiGenAnalyticsHelper {

    var isAiGenChannel: Boolean = false
        private set
    var channelName: String = ""
        private set

    fun updateChannelInfo(isAiGenChannel: Boolean?, channelName: String) {
        // A null flag becomes false, so the stored property is never null.
        this.isAiGenChannel = isAiGenChannel ?: false
        this.channelName = channelName
    }

}
