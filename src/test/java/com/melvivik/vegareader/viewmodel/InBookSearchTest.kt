package com.melvivik.vegareader.viewmodel

import app.annotation.sync.SearchManager
import app.environment.EnvironmentSettings
import app.sdk.providers.BookTokenManager
import com.dratetia.aqua.mojo.openInReader
import com.dratetia.aqua.mojo.signInAsReader
import com.dratetia.aqua.mojo.waitFor
import com.melvivik.vegareader.utils.AppConfig
import com.melvivik.vegareader.view.VegaReaderActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import android.os.Looper
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowChoreographer
import stubs.server.StubServer

/** D6/M8: the reader's in-book search (its view model over the search service): suggestions, results, the search history. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class InBookSearchTest {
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

    @Test
    fun aTypedTermSuggestsTheBooksWordsAndTheQueryBringsItsPages() {
        StubServer().start().use { server ->
            val search = openSearch(server)
            search.suggestionTerm = "sup"
            waitFor { search.state().value?.autoSuggestionItemList != null }
            assertEquals(listOf("supply"), search.state().value?.autoSuggestionItemList)

            search.query = "supply"
            waitFor { runFrames(); search.autoCompleteLiveData.value != null }
            val pages = search.autoCompleteLiveData.value!!.searchResults!!.single { it.key == "page" }
            assertEquals(listOf("What a market is", "Taxes and subsidies"), pages.productsList!!.map { it.source?.pageTitle })
        }
    }
}
