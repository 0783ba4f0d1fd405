package app.ui

import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.core.text.HtmlCompat

fun TextView.setHtmlText(htmlText: String) {
    // PlaybackSpeed(this) is the image getter. No tag handler is given.
    val htmlFormattedText = HtmlCompat.fromHtml(
        htmlText,
        HtmlCompat.FROM_HTML_MODE_LEGACY,
        PlaybackSpeed(this),
        null
    )
    // This makes URLSpans in the result clickable.
    this.movementMethod = LinkMovementMethod.getInstance()
    this.setText(htmlFormattedText)
}
