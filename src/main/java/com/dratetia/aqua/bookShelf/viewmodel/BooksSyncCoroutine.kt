/*
 * Passes the stored bookshelf book ids to the token manager as its active course ids.
 */
package com.dratetia.aqua.bookShelf.viewmodel

import app.sdk.providers.BookTokenManager
import app.store.BookShelfRepository

internal fun BookshelfViewModel.syncBooks() {

    val activeCourseIds = BookShelfRepository(app).getStoredBookIds()

    BookTokenManager.setActiveCourseIds(activeCourseIds)
}
