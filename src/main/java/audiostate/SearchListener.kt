package audiostate

import android.content.Intent

interface SearchListener : BaseListener {
    /**
     * searchQuery is non-null, so callers must resolve a missing query before calling.
     */
    fun performSearch(searchQuery: String)
    fun launchIntentForResult(intent: Intent, requestCode: Int)
    /** The search screen's query was submitted. */
    fun onQuerySubmitted(query: String)
    /** A search result was picked: the page to go to (page_number) and the query, with the request code. */
    fun onSearchResult(data: Intent, requestCode: Int)
    /** The search screen was closed. */
    fun closeSearch()
}
