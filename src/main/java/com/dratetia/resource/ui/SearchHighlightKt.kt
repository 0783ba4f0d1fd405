/*
 * Marks each case-insensitive, literal match of the query in an item's title with em tags, in
 * place.
 */
package com.dratetia.resource.ui

import app.content2.ContentItem2

internal fun highlight(item: ContentItem2, query: String) {
    applyHighlight(item, query)
}

private fun applyHighlight(item: ContentItem2, query: String) {
    item.title = item.title.replace(Regex(Regex.escape(query), RegexOption.IGNORE_CASE)) { "<em>${it.value}</em>" }
}
