package com.melvivik.vegareader.view

import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.utils.AppUtil
import com.dratetia.ada.search2.ui.SearchView

/*
  Reports the search screen closing, then clears the fragment's search result.
 */
internal class SearchViewSetupAction(
    private val view: SearchView,
    private val fragment: SearchFragment
) : Function0<Unit> {

    /**
     * The close event is sent before the result is cleared, with the tablet flag read from the
     * view's context.
     */
    override fun invoke() {
        val isTablet: Boolean = AppUtil.isTablet(view.context)
        AnalyticsEvents.trackSearchScreenClose(isTablet)
        fragment.clearSearchResult()
    }
}
