/*
 * Clears the stored user, comment user, content options, asset update times and files, running
 * each removal as its own concurrent child coroutine.
 */
package com.melvivik.sdk.channels.main.managers.cleanup

import com.melvivik.sdk.channels.base.managers.cleanup.CleanUpManager
import com.melvivik.sdk.channels.base.managers.file.FileManager
import com.melvivik.sdk.channels.base.storage.assets.ChannelsAndPracticeAssetUpdateTimeStorage
import com.melvivik.sdk.channels.base.storage.channels.content.ContentOptionsStorage
import com.melvivik.sdk.channels.base.storage.user.CommentsUserStorage
import com.melvivik.sdk.channels.base.storage.user.UserStorage
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class CleanUpManagerImpl(

    private val commentsUserStorage: CommentsUserStorage,
    private val userStorage: UserStorage,
    private val contentOptionsStorage: ContentOptionsStorage,
    private val channelsAndPracticeAssetUpdateTimeStorage: ChannelsAndPracticeAssetUpdateTimeStorage,
    private val fileManager: FileManager

) : CleanUpManager {

    override suspend fun cleanUp() {
        // coroutineScope makes cleanUp return only after all five launched jobs finish; if one
        // throws, the scope cancels the others and rethrows.
        coroutineScope {
            // These removals are not ordered relative to each other, so they may complete in any
            // order.
            launch { userStorage.removeUser() }
            launch { commentsUserStorage.removeUser() }
            launch { contentOptionsStorage.cleanUp() }
            launch { channelsAndPracticeAssetUpdateTimeStorage.cleanUp() }
            launch { fileManager.clearStorage() }
        }
    }

}
