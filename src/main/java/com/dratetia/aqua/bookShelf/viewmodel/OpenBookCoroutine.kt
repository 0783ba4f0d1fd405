/*
 * Passes a non-null entity to openIfBookDownloaded with its second flag false; null does nothing.
 */
package com.dratetia.aqua.bookShelf.viewmodel

import com.dratetia.aqua.bookShelf.model.BookShelfEntity

internal suspend fun BookshelfViewModel.openBookCoroutine(
    entity: BookShelfEntity?,
    argument: Boolean,
    standard: Boolean
) {
    if (entity != null) {
        openIfBookDownloaded(entity, false, argument, standard)
    }
}
