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
import org.junit.Assert.assertTrue
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.search.items.NoResultsViewHolder
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.melvivik.vegareader.view.SearchFragment
import com.melvivik.vegareader.view.ToolLayoutView
import org.junit.Test
import org.junit.runner.RunWith
import android.os.Looper
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowChoreographer
import stubs.server.StubServer

/** The reader's in-book search (its view model over the search service): suggestions, results, the search history; the search panel (SearchFragment on SearchView). */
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

    @Test
    fun theSearchPanelShowsAQuerysPagesAndATappedOneOpensInTheReader() {
        StubServer().start().use { server ->
            val pdf = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >> endobj\n" +
                "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n4 0 obj << /Type /Page /Parent 2 0 R >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n"
            val reader = openSearchReader(server, pdf)
            assertEquals(0, reader.vegaReaderViewModel.bookController.currentPageIndex)
            reader.showToolPanel(ToolLayoutView.ToolOption.SEARCH)
            val screen = reader.supportFragmentManager.findFragmentByTag(SearchFragment::class.java.name)!!.requireView()
            val list = screen.findViewById<RecyclerView>(R.id.searchResultsView)
            fun items() = (list.adapter as ListAdapter<*, *>).currentList
            fun rows() = items().filterIsInstance<SearchItemModel.Content>()
            // a query typed in the panel and searched; the list laid out as a frame lays it out
            fun search(query: String) = screen.findViewById<EditText>(R.id.queryInput).apply { setText(query); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
            fun layOut() {
                list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, 800, 2000)
            }
            search("demand")

            // the query's pages, as the search service ranks them, are the result rows
            waitFor { runFrames(); rows().isNotEmpty() }
            assertEquals(listOf("1", "2"), rows().map { it.pageUrn }.sorted())

            // a tap on the "Demand" page's row opens that page (the PDF's second)
            layOut()
            val row = (0 until list.childCount).map { list.getChildAt(it) }.first { (it.tag as? SearchItemModel.Content)?.pageUrn == "2" }
            row.performClick()
            assertEquals(1, reader.vegaReaderViewModel.bookController.currentPageIndex)

            // a next query's pages, then a query without a hit, come back to the panel; while each is on its way the
            // list shows its no-results row, laid out as any row
            search("buyers")
            waitFor { runFrames(); rows().map { it.pageUrn }.sorted() == listOf("1", "3") }
            assertEquals(listOf("1", "3"), rows().map { it.pageUrn }.sorted())
            search("markte")
            waitFor { runFrames(); items().singleOrNull() is SearchItemModel.Empty }
            layOut()
            assertTrue(list.findViewHolderForAdapterPosition(0) is NoResultsViewHolder)
            waitFor { runFrames(); items().isEmpty() }
            assertEquals(emptyList<SearchItemModel>(), items())
        }
    }
}
