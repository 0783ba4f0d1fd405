/*
 * Declares a suspending call that marks one channel as visited.
 */
package com.melvivik.sdk.channels.base.delegate.channelHasVisited

interface TOCSelectionBookmarksDelegate {
    suspend fun setChannelHasVisited(channelId: String)
}
