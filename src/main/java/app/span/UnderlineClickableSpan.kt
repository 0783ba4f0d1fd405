package app.span

import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * A [ClickableSpan] is used to set clickable and non clickable styles to spanned portion of [Spannable].
 *
 */
abstract class UnderlineClickableSpan(private val underlined: Boolean = false) : ClickableSpan() {

    /**
     * Skips the default link color and forced underline, so underlining depends only on the flag.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = underlined
    }
}
