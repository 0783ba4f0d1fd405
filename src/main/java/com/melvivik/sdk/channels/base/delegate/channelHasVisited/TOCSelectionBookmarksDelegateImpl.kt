/*
 * Records which channels the current user has visited, as one list entity per user in a local data
 * source. Marking a channel loads that entity on the injected dispatcher, IO by default, adds the
 * id if absent and writes the whole entity back.
 */
package com.melvivik.sdk.channels.base.delegate.channelHasVisited

import com.melvivik.sdk.channels.base.models.channels.pojo.tocselection.VisitedChannelsEntity
import com.melvivik.sdk.channels.base.network.services.channels.TOCSelectionLocalDataSource
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TOCSelectionBookmarksDelegateImpl(
    private val source: TOCSelectionLocalDataSource,
    private val authProvider: AuthProvider,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : TOCSelectionBookmarksDelegate {

    private suspend fun fetchChannelsByUser(): VisitedChannelsEntity? {
        val userId = authProvider.getUserId()
        return source.getVisitedChannels(userId)
    }

    override suspend fun setChannelHasVisited(channelId: String) {
        return withContext(dispatcher) {
            // A user with no saved entity starts from a default-constructed one.
            val visitedChannelsEntity: VisitedChannelsEntity =
                fetchChannelsByUser() ?: VisitedChannelsEntity()

            // An id already present causes no write, so repeated visits are idempotent.
            if (!visitedChannelsEntity.channels.contains(channelId)) {
                visitedChannelsEntity.channels.add(channelId)
                val userId = authProvider.getUserId()
                source.setChannelHasVisited(visitedChannelsEntity, userId)
            }
        }
    }
}
