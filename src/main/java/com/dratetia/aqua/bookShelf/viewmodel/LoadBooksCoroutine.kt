/*
 * Applies a loaded book list to the view model. It maps the entities to cards, sends analytics
 * events based on content type and role, and sets refreshing from the system locale. It then
 * starts a background sync, publishes the cards to cardItems and, when the list is not empty, sets
 * navigation to running.
 */
package com.dratetia.aqua.bookShelf.viewmodel

import app.analytics4.AnalyticsEvents
import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.utils.isTablet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger
import model.CardState
import app.network4.NetworkState2
import app.firebase.events.AnalyticsTracker

internal fun BookshelfViewModel.loadBooksCoroutine(books: List<BookShelfEntity>) {
    val bookList = mapBooks(books!!)
    // True when any book's content type is neither pdf nor collections, ignoring case. On
    // non-tablets the event is sent only when no such book exists.
    val hasPdf = books.any { element ->
        !element.contentType.equals(
            "pdf",
            ignoreCase = true
        ) && !element.contentType.equals(
            "collections",
            ignoreCase = true
        )
    }
    if (!isTablet(context)) {
        if (!hasPdf) AnalyticsEvents.sendEvent(AnalyticsEvents.activePdfTitlesUserEvent)
    }
    val isInstructor = books.any {
        "instructor".equals(it.role, ignoreCase = true)
                || "educator".equals(it.role, ignoreCase = true)
    }
    if (isInstructor) {
        AnalyticsEvents.sendEvent(AnalyticsEvents.instructorUserEvent)
        val data = HashMap<String, Any>()
        // Courses_count is the size of the mapped list, not a count of instructor-role books.
        data["Courses_count"] = bookList.size
        AnalyticsEvents.sendEventWithData(AnalyticsEvents.instructorUserEvent, data)
    }
    val locale = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]
    // refreshing is rewritten on every call. It is true only for an Italian system locale with at
    // least one ACTIVE card; otherwise it is false.
    var shouldRefresh = false
    if ("IT".equals(locale?.language, ignoreCase = true)) {
        AnalyticsEvents.sendEvent(AnalyticsEvents.bookshelfItalyEvent)
        AppLogger.info("Italian BookShelf")
        shouldRefresh = bookList.any { it.state == CardState.ACTIVE }
    }
    refreshing = shouldRefresh
    // Launched after refreshing is set; launch returns at once, so the cards below are published
    // without waiting for syncBooks.
    CoroutineScope(Dispatchers.Default).launch {
        syncBooks()
    }

    if (bookList.isEmpty()) {
        AnalyticsTracker.trackStart()
    }
    AppLogger.debug("Testing APPTENTIVE ---> Inside getAllBooks().observe")
    cardItems.value = bookList
    val progressInfo = progressMutable.value
    if (progressInfo != null) {
        // Written back only for progress 0 through 98 inclusive; null, or 99 and above, leaves
        // progressMutable untouched.
        if (progressInfo.progress in 0..98) {
            progressMutable.value = progressInfo
        }
    }
    if (bookList.isNotEmpty()) {
        navigationLiveData.value = NetworkState2.running()
    }
}
