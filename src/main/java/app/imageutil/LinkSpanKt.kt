/*
 * Replaces each URLSpan in a TextView's text with a ClickableSpan over the same range. The new
 * span hands the link's URL to onUrlClick instead of opening it. With a null callback the links do
 * nothing when tapped.
 */
package app.imageutil

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

fun TextView.setUrlClickListener(onUrlClick: ((String) -> Unit)?) {
  val spannable = SpannableStringBuilder.valueOf(this.text)
  val urls = spannable.getSpans(0, spannable.length, URLSpan::class.java)
  for (url in urls) {
    spannable.setSpan(
      object : ClickableSpan() {
        override fun onClick(widget: View) {
          onUrlClick?.invoke(url.url)
        }
      },
      spannable.getSpanStart(url),
      spannable.getSpanEnd(url),
      Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
    )
    // Removing the original URLSpan keeps its default open-link action from also firing.
    spannable.removeSpan(url)
  }
  this.text = spannable
  // Without LinkMovementMethod, taps on ClickableSpans are not delivered.
  this.movementMethod = LinkMovementMethod.getInstance()
}
