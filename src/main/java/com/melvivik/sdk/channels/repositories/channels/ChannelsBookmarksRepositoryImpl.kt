/*
 * Holds each channel's bookmark as a (chapterId, topicId) pair in a concurrent map keyed by
 * channel id, and syncs it with local storage for the current user. fetchBookmarks merges the
 * stored entries into the map. Updates change only the map until saveBookmarks writes the whole
 * map back. Reads come from the map, so before a fetch they see only entries set in memory.
 * Storage calls run on the injected dispatcher, IO by default.
 */
package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelBookmarksPojo
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.repositories.channels.ChannelsBookmarksRepository
import com.melvivik.sdk.channels.base.storage.bookmarks.ChannelsBookmarksStorage
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

internal class ChannelsBookmarksRepositoryImpl(
    private val localDataSource: ChannelsBookmarksStorage,
    private val authProvider: AuthProvider,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ChannelsBookmarksRepository {

    private val userBookmarks = ConcurrentHashMap<String, Pair<String, String>>()

    override suspend fun fetchBookmarks() = withContext(dispatcher) {
        val bookmarks = localDataSource.getBookmarks(authProvider.getUserId())
        if (bookmarks != null) {
            // Stored entries overwrite in-memory ones with the same channel id; other in-memory
            // keys stay. If storage returns null, the map is left unchanged.
            userBookmarks.putAll(bookmarks.bookmarks)
        }
    }

    private fun getUserBookmarksPojo() = ChannelBookmarksPojo(userBookmarks)

    override fun getChannelBookmarks(channelId: String): Pair<String, String>? {
        return userBookmarks[channelId]
    }

    override suspend fun saveBookmarks() = withContext(dispatcher) {
        localDataSource.saveBookmarks(authProvider.getUserId(), getUserBookmarksPojo())
    }

    override fun updateChannelBookmarks(channelId: String, chapterId: String, topicId: String) {
        // This replaces any earlier bookmark for the channel. It is not persisted until
        // saveBookmarks runs.
        userBookmarks[channelId] = Pair(chapterId, topicId)
    }
}
