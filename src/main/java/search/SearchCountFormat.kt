package search

/** A result count as the search screens show it: up to 100 as is, more as "100+". */
fun formatCount(count: Int): String = if (count > 100) "100+" else "$count"
