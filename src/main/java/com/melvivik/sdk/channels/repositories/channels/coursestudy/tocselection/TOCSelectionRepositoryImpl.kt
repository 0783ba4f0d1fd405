/*
 * Maps table-of-contents selections onto channel bookmarks: reading builds a selection from the
 * channel's stored chapter and topic, and writing updates that bookmark and then saves it.
 */
package com.melvivik.sdk.channels.repositories.channels.coursestudy.tocselection

import com.melvivik.sdk.channels.base.models.channels.dto.tocselection.TOCSelectionItem
import com.melvivik.sdk.channels.base.network.services.channels.TOCSelectionLocalDataSource
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.repositories.channels.ChannelsBookmarksRepository

class TOCSelectionRepositoryImpl(
    private val source: TOCSelectionLocalDataSource,
    private val bookmarks: ChannelsBookmarksRepository,
    private val authProvider: AuthProvider
) : TOCSelectionRepository {

    override suspend fun getCurrentTOCSelection(channelId: String): TOCSelectionItem? {
        // When the channel has no bookmark the result is null; otherwise the first value becomes
        // the chapter and the second the topic.
        return bookmarks.getChannelBookmarks(channelId)?.let {
            TOCSelectionItem(
                channelId = channelId,
                chapterId = it.first,
                topicId = it.second
            )
        }
    }

    override suspend fun setTOCSelection(item: TOCSelectionItem) {
        bookmarks.updateChannelBookmarks(item.channelId, item.chapterId, item.topicId)
        // The save runs after the update so that it includes the changed bookmark.
        bookmarks.saveBookmarks()
    }

}
