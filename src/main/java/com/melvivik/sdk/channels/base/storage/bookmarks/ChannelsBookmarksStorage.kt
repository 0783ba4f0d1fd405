/*
 * Suspending contract that saves and loads one ChannelBookmarksPojo per user id; loading may
 * return null.
 */
package com.melvivik.sdk.channels.base.storage.bookmarks

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelBookmarksPojo

interface ChannelsBookmarksStorage {

    suspend fun saveBookmarks(userId: String, bookmarks: ChannelBookmarksPojo)

    suspend fun getBookmarks(userId: String) : ChannelBookmarksPojo?

}
