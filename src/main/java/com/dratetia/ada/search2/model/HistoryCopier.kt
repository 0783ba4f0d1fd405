/*
 * Copies a history list into a new list, detached from the source.
 */
package com.dratetia.ada.search2.model


internal object HistoryCopier : (List<String>) -> List<String> {
    override fun invoke(t: List<String>): List<String> = t.toList()
}
