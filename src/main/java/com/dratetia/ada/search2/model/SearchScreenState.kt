package com.dratetia.ada.search2.model

/**
 * Which search screen a SearchScreenItemInfo (title, description, illustration) is for: before a
 * search, no results, offline, or a failed search. Parcelled by name.
 */
enum class SearchScreenState {
    WELCOME,
    SEARCH_EMPTY,
    NETWORK_ERROR,
    ERROR
}
