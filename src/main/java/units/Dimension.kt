package units

/**
 * A size as the callers give it in dp (HtmlParser turns it into pixels with dpToPx).
 */
fun dimension(value: Int): Number = value
