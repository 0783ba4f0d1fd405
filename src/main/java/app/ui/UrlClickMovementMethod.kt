/*
 * Reports taps on links in a TextView to a subclass through onLinkClick, leaving other touches to
 * arrow-key movement handling.
 */
package app.ui

import android.graphics.RectF
import android.text.Spannable
import android.text.method.ArrowKeyMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

abstract class UrlClickMovementMethod : ArrowKeyMovementMethod() {
    private val linkRect = RectF()

    override fun onTouchEvent(
        textView: TextView,
        buffer: Spannable,
        event: MotionEvent
    ): Boolean {
        // Touch coordinates are shifted into layout space by removing padding and adding scroll;
        // for example, y 50 with top padding 16 and scrollY 100 gives 134.
        if (event.action == MotionEvent.ACTION_UP) {
            var x = event.x.toInt()
            var y = event.y.toInt()
            x -= textView.totalPaddingLeft
            y -= textView.totalPaddingTop
            x += textView.scrollX
            y += textView.scrollY

            val layout = textView.getLayout()
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            // The rect spans only the line's drawn text, so a tap past the end of a shorter line
            // is not treated as hitting its last character.
            linkRect.left = layout.getLineLeft(line)
            linkRect.top = layout.getLineTop(line).toFloat()
            linkRect.right = layout.getLineWidth(line) + linkRect.left
            linkRect.bottom = layout.getLineBottom(line).toFloat()

            if (linkRect.contains(x.toFloat(), y.toFloat())) {
                val urlSpans = buffer.getSpans(off, off, URLSpan::class.java)
                if (urlSpans.isNotEmpty()) {
                    onLinkClick(urlSpans[0].getURL())
                }
            }
            // Every ACTION_UP is consumed, whether or not a link was hit.
            return true
        }
        return super.onTouchEvent(textView, buffer, event)
    }

    abstract fun onLinkClick(url: String)
}
