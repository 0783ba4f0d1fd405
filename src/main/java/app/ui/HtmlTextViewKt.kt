package app.ui

import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.core.text.HtmlCompat
import app.mathml2.UrlImageGetter

fun TextView.setHtmlText(htmlText: String) {
    // UrlImageGetter(this) is the image getter. No tag handler is given.
    val htmlFormattedText = HtmlCompat.fromHtml(
        htmlText,
        HtmlCompat.FROM_HTML_MODE_LEGACY,
        UrlImageGetter(this),
        null
    )
    // This makes URLSpans in the result clickable.
    this.movementMethod = LinkMovementMethod.getInstance()
    this.setText(htmlFormattedText)
}
