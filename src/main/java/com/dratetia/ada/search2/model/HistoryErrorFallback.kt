/*
 * Maps any history error to an empty list, discarding the throwable.
 */
package com.dratetia.ada.search2.model

internal object HistoryErrorFallback : (Throwable) -> List<String> {
    override fun invoke(t: Throwable) = emptyList<String>()
}
