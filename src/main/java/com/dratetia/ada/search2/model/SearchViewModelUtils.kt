/*
 * Returns a copy without the first matching history item; null stays null.
 */
package com.dratetia.ada.search2.model

internal fun List<String>?.removeHistoryItem(historyItem: String): List<String>? {
    val historyMutable = this?.toMutableList()
    historyMutable?.remove(historyItem)
    return historyMutable
}
