/*
 * Turns HTML strings into styled text for display. htmlToSpannable parses in legacy mode with a
 * strike-through tag handler, casts the result to Spannable and then runs removeUnderlines on it,
 * so links keep their URL spans but draw without underlines. htmlTitleToSpanned parses a title
 * with no custom tag handler and leaves link styling as it is.
 */
package com.dratetia.aquila.common.util

import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import highlight2.StrikethroughTagHandler

class ParseUtil {

    companion object {
        @JvmStatic
        fun htmlToSpannable(htmlText: String?): Spannable {
            val spanned = Html.fromHtml(
                htmlText.orEmpty(),
                Html.FROM_HTML_MODE_LEGACY,
                null,
                StrikethroughTagHandler()
            )

            // The cast requires the parsed result to be mutable, because removeUnderlines adds
            // spans to it in place.
            val spannable = spanned as Spannable

            removeUnderlines(spannable)
            return spannable
        }

        fun htmlTitleToSpanned(title: String): Spanned {
            return Html.fromHtml(title,Html.FROM_HTML_MODE_LEGACY)
        }

        // Covers every link with a span that draws it without an underline
        @JvmStatic
        fun removeUnderlines(spannable: Spannable): Spannable {
            val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
            for (span in spans) {
                // The URLSpan itself is kept, so the link stays clickable. The new span covers the
                // same start and end, with flags 0.
                spannable.setSpan(
                    object : UnderlineSpan() {
                        override fun updateDrawState(textPaint: TextPaint) {
                            textPaint.isUnderlineText = false
                        }
                    },
                    spannable.getSpanStart(span),
                    spannable.getSpanEnd(span),
                    0
                )
            }
            return spannable
        }
    }
}
