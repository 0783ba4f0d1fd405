package html

/**
 * Contains information about HTML tag occurrences.
 */
internal data class HtmlTag(val position: Int, var startIndex: Int, val name: String)
