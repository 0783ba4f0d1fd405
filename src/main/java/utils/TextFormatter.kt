package utils

import androidx.core.text.HtmlCompat

/**
 * Turns an element title as the page host gives it (it may hold markup) into the plain text that
 * the study tools read; a null title gives "".
 */
object TextFormatter {
    fun format(text: String?): String =
        if (text == null) "" else HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
}
