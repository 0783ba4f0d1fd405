package com.melvivik.vegareader.viewmodel

import app.annotation.sync.SearchManager
import app.environment.EnvironmentSettings
import app.sdk.providers.BookTokenManager
import app.store.BookShelfRepository
import com.dratetia.aqua.mojo.HomeActivity
import com.dratetia.aqua.mojo.signInAsReader
import com.dratetia.aqua.mojo.waitFor
import com.melvivik.vegareader.utils.AppConfig
import com.melvivik.vegareader.view.VegaReaderActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowChoreographer
import stubs.server.StubServer
import java.io.File

/** D6/M8: the reader's in-book search (its view model over the search service): the search history. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class InBookSearchTest {
    /** Signs in, opens the downloaded PDF "Principles of Economics" in the reader and sets up its search as the search screen does. */
    private fun openSearch(server: StubServer): SearchViewModelImpl {
        val app = signInAsReader(server, ::waitFor)
        // the services' base addresses, as the splash's signed-in start sets them
        AppConfig.sessionId = EnvironmentSettings.apiBaseUrl
        AppConfig.licenseKey = EnvironmentSettings.apiBaseUrl
        BookTokenManager.initSync(app)
        ShadowChoreographer.setPaused(true)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitFor { home.getBookshelfViewModel().cardItems.value?.size == 2 }
        val repository = BookShelfRepository(app)
        val book = repository.getUserBooks("user-1001").first { it.title == "Principles of Economics" }
        repository.updateDownloadState(book.bookId, book.id, true, File(app.filesDir, "book-102.pdf").apply { writeText("%PDF-1.4\n%%EOF\n") }.path)
        home.getBookshelfViewModel().launchBook(book.id, false)
        var started: android.content.Intent? = null
        waitFor {
            started = generateSequence { shadowOf(home).nextStartedActivityForResult }
                .firstOrNull { it.intent.component?.className == VegaReaderActivity::class.java.name }?.intent ?: started
            started != null
        }
        val reader = Robolectric.buildActivity(VegaReaderActivity::class.java, started).setup().get()
        return SearchViewModelImpl(app, SearchManager.getInstance()).apply {
            setupSearch(reader, reader.bookData.bookId, reader.bookData.bookTitle, reader.bookData.bookType, arrayListOf("1", "2", "3"), "")
        }
    }

    @Test
    fun anOpenedResultJoinsTheSearchHistoryAndAnItemLeavesIt() {
        StubServer().start().use { server ->
            val search = openSearch(server)
            // each opened result is sent to the service's history in turn, and the screen fetches the history
            for ((query, history) in listOf("supply" to listOf("supply"), "tax" to listOf("tax", "supply"))) {
                search.sendSearchEvent(query, "u-$query", "index-102", "page")
                waitFor { search.fetchHistory(); Thread.sleep(50); search.state().value?.history == history }
            }
            assertEquals(listOf("tax", "supply"), search.state().value?.history)

            search.clearHistoryItem("tax")
            waitFor { search.state().value?.history == listOf("supply") }
            assertEquals(listOf("supply"), search.state().value?.history)
        }
    }
}
