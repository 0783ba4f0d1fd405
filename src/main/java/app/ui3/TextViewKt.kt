/*
 * Null-safe TextView helpers that render HTML as spannable text and can hide empty views.
 */
package app.ui3

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView

fun TextView?.setHtmlText(text: String?) {
    this?.setText(
        when {
            TextUtils.isEmpty(text) -> ""
            else -> Html.fromHtml(text, 0)
        },
        TextView.BufferType.SPANNABLE
    )
}

fun TextView?.setTextOrHide(text: String?) {
    this?.let {
        it.setHtmlText(text)
        // This only hides the view; it never makes it visible again for non-empty text.
        if (TextUtils.isEmpty(text)) {
            it.visibility = View.GONE
        }
    }
}
