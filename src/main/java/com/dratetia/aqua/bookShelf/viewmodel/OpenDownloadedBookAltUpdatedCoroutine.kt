/*
 * Saves the last activity's value for the entity's book id and returns callSaveLastActivity's
 * result.
 */
package com.dratetia.aqua.bookShelf.viewmodel

import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.LastActivity

internal suspend fun BookshelfViewModel.openDownloadedBookAltUpdatedCoroutine(
    lastActivity: LastActivity,
    entity: BookShelfEntity
): Boolean {
    return callSaveLastActivity(lastActivity.value, entity.bookId)
}
