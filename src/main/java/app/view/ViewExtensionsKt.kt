package app.view

import android.text.Html
import android.text.Spanned
import android.view.View

/**
 * Sets the visibility of the given views to [View.VISIBLE].
 */
fun setVisible(vararg views: View) {
    for (i in views) {
        i.visibility = View.VISIBLE
    }
}

/**
 * Sets the visibility of the given views to [View.GONE].
 */
fun setGone(vararg views: View) {
    for (i in views) {
        i.visibility = View.GONE
    }
}

/**
 * Parses this text as HTML, or returns null when the text is null or empty.
 */
@Suppress("DEPRECATION")
fun String?.parseHtmlOrNull(): Spanned? {
    // Null and empty both give null rather than an empty Spanned, so callers can test one case.
    return if (this.isNullOrEmpty()) null
    else Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
}
