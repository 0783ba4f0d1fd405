/*
 * Updates and reads chapter and topic bookmarks per channel without suspending, while saving and
 * fetching all bookmarks are suspending calls.
 */
package com.melvivik.sdk.channels.base.repositories.channels

interface ChannelsBookmarksRepository {

    fun updateChannelBookmarks(channelId: String, chapterId: String, topicId: String)

    fun getChannelBookmarks(channelId: String): Pair<String, String>?

    suspend fun saveBookmarks()

    suspend fun fetchBookmarks()
}
