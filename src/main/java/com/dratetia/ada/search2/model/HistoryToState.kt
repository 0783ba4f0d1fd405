/*
 * Wraps a history string list unchanged in a content history result.
 */
package com.dratetia.ada.search2.model

internal object HistoryToState : (List<String>) -> Lce<Result.History> {
    override fun invoke(t: List<String>): Lce<Result.History> = Lce.Content(Result.History(t))
}
