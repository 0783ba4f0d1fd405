/*
 * Pairs a query, empty by default, with its list of SearchData results.
 */
package com.melvivik.vegareader.model

import com.melvivik.vegareader.db.entities.SearchData

class SearchResults(var query: String = "", var searchResult: List<SearchData>)
