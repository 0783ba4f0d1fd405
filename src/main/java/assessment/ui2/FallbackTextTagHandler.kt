/*
 * Html tag handler that appends the fallback text given at construction when a tag closes while
 * the output is still empty.
 */
package assessment.ui2

import android.text.Editable
import android.text.Html
import org.xml.sax.XMLReader

class FallbackTextTagHandler(input: String) : Html.TagHandler {

    private var fallbackText = input

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        // Only closing tags with nothing written yet trigger it, so any parsed text keeps the
        // fallback out.
        if (!opening && output.isEmpty()) {
            output.append(fallbackText)
        }
    }
}
