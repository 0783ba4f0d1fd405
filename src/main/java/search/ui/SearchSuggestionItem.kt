/*
 * Holds a suggested term and its index alongside the search term, which is private but still
 * counts in equals and hashCode.
 */
package search.ui

data class SearchSuggestionItem(
    private val searchTerm: String,
    val suggestionTerm: String,
    val suggestionIndex: Int
)
