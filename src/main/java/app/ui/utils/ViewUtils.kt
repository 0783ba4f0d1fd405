/*
 * Helpers that hide or show any number of views in one call, and turn a nullable HTML string into
 * styled text.
 */
package app.ui.utils

import android.text.Html
import android.text.Spanned
import android.view.View

fun hideViews(vararg views: View) =
    views.forEach {
        it.visibility = View.GONE
    }

/**
 * Null or empty input gives null rather than an empty Spanned.
 */
fun String?.toSpannedHtml(): Spanned? =
    if (isNullOrEmpty()) null else Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)

fun showViews(vararg views: View) =
    views.forEach {
        it.visibility = View.VISIBLE
    }
