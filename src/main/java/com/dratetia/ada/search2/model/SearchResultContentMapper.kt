/*
 * Wraps every finished search result, including error-carrying ones, as Lce content.
 */
package com.dratetia.ada.search2.model

internal object SearchResultContentMapper: (Result.Search) -> Lce.Content<Result.Search> {
    override fun invoke(it: Result.Search): Lce.Content<Result.Search> {
        return Lce.Content(it)
    }

}
