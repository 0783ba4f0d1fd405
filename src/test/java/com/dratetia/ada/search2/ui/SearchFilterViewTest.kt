/*
 * Checks SearchFilterView's filter bar for two states built by the local state helper. The first
 * is a chapter filter with a query and 150 chapter hits; the second is an empty query with the All
 * filter and no hits. Each state goes through setState and then setFilterLayoutVisibility. The
 * assertions read the current-filter label, the count label and the filter layout's visibility.
 */
package com.dratetia.ada.search2.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.PagedSearchResult
import com.dratetia.ada.search2.model.SearchViewState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import search.ui.SearchSection

/** In-book search: the filter bar names the chosen result type and how many results it has. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SearchFilterViewTest {

    @Test
    fun theFilterBarNamesTheChosenTypeAndItsCount() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = SearchFilterView(activity)
        activity.setContentView(view)
        // The total is chapters + 4, and Page always has 4, so only the Chapter count differs
        // between the two cases.
        fun state(query: String, filter: SearchSection, chapters: Int) = SearchViewState(
            query = query, suggestionTerm = "", filter = filter, networkState = MutableLiveData(),
            result = PagedSearchResult(activity, query, chapters + 4, null, mapOf(SearchSection.Chapter to chapters, SearchSection.Page to 4)),
        )

        view.setState(state("cell", SearchSection.Chapter, 150))
        view.setFilterLayoutVisibility(state("cell", SearchSection.Chapter, 150))
        assertEquals(activity.getString(R.string.search_result_section_chapters).trim(), view.findViewById<TextView>(R.id.currentFilter).text.toString())
        val count = view.findViewById<TextView>(R.id.currentFilterCount)
        assertEquals(View.VISIBLE, count.visibility)
        // 150 chapter hits are expected to read as a capped "100+ results" rather than the exact
        // number; this literal ties the test to English strings.
        assertEquals("100+ results", count.text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.filterLayout).visibility)

        view.setState(state("", SearchSection.All, 0))
        view.setFilterLayoutVisibility(state("", SearchSection.All, 0))
        // With an empty query and the All filter, the label is expected to name the history
        // section; both sides are trimmed so surrounding spaces don't affect the match.
        assertEquals(activity.getString(R.string.search_result_section_history).trim(), view.findViewById<TextView>(R.id.currentFilter).text.toString().trim())
        assertEquals(View.GONE, view.findViewById<View>(R.id.currentFilterCount).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.filterLayout).visibility)
    }
}
