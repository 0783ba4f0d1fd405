/*
 * Sets TextView content from a TextForm or from HTML. The HTML setters accept a null receiver and
 * null or empty text and show an empty string in that case. setHtmlTextVisible also hides the view
 * when the text is empty.
 */
@file:JvmName("TextViewKt")

package app.ui2

import android.graphics.Typeface
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.TextView.BufferType
import typography.TextForm
import highlight2.StrikethroughTagHandler

/**
 * TextView Extensions
 */

/**
 * Apply a TextForm to a TextView, configuring its text, size, color, and typeface style.
 */
fun TextView.applyTextForm(textForm: TextForm) {
    text = textForm.text
    textSize = textForm.textSize
    setTextColor(textForm.textColor)
    // An explicit typeface takes priority; otherwise the current typeface is kept and only
    // textForm.style is applied.
    textForm.typeface?.let { setTypeface(it) } ?: run { setTypeface(typeface, textForm.style) }
}

fun TextView?.setHtmlText(text: String?) {
    // Flag 0 equals Html.FROM_HTML_MODE_LEGACY, so both setters parse HTML the same way.
    this?.setText(
        if (TextUtils.isEmpty(text)) "" else Html.fromHtml(text, 0, null, StrikethroughTagHandler()),
        BufferType.SPANNABLE
    )
}
fun TextView?.setHtmlTextVisible(text: String?) {
    this?.let {
        it.setText(
            if (TextUtils.isEmpty(text)) "" else Html.fromHtml(
                text,
                Html.FROM_HTML_MODE_LEGACY,
                null,
                StrikethroughTagHandler()
            ), BufferType.SPANNABLE
        )
        // Null or "" gives GONE; a string of spaces stays VISIBLE because TextUtils.isEmpty checks
        // only null and zero length.
        it.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
    }
}
