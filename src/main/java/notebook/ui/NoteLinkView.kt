/*
 * Popover content that shows one URL. init inflates the layout and sets the text view to auto-link
 * web URLs, so text passed to setValue becomes tappable when it is a web address.
 */
package notebook.ui

import android.content.Context
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.dratetia.ada.notebook.R

class NoteLinkView(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val linkText: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_note_link_popover, this, true)
        linkText = findViewById(R.id.hyperLinkText)
        linkText.autoLinkMask = Linkify.WEB_URLS
    }

    fun setValue(url: String) {
        linkText.text = url
    }
}
