/*
 * Holds footer settings: next is shown and previous hidden by default, and the titles and page
 * number start empty.
 */
package com.melvivik.vegareader.model

data class FooterConfig(
    var showNext: Boolean = true,
    var showPrevious: Boolean = false,
    var nextPageTitle: String = "",
    var previousPageTitle: String = "",
    var pageNumber: String = ""
)
