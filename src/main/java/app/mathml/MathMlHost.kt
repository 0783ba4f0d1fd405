/*
 * Lets an implementer hand rendering to its delegate: highlight returns the built text for a list,
 * while highlightContent makes the delegate set text on its view.
 */
package app.mathml

import android.text.SpannableStringBuilder
import com.dratetia.ada.notebook.model.Content
import notebook.divider.MediaUrlResolver

interface MathMlHost {
    val delegate: MathMlRenderDelegate

    fun highlight(contentList: List<Content>?,
                   mediaUrlResolver: MediaUrlResolver?): SpannableStringBuilder? =
        delegate.setContent(contentList, mediaUrlResolver)

    fun highlightContent(content: Content?, mediaUrlResolver: MediaUrlResolver?) {
        delegate.setSingleContent(content, mediaUrlResolver)
    }
}
