/*
 * Builds a DialogueElement from the XML subtree the parser is positioned on. Each P or SPAN child
 * is converted by TextElementParser; the result goes into the element's texts list and its label2
 * into the element's tags. A depth counter tracks open tags, so reading stops at the end tag that
 * closes the starting element. No JSON mapping or fallback is offered.
 */
package parser

import android.util.MutableInt
import app.elements.ElementMapperProvider
import com.dratetia.altair.sdk.model.CITElement
import com.dratetia.altair.sdk.model.DialogueElement
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.model.puf.JsonPufElement
import org.xmlpull.v1.XmlPullParser
import java.util.Locale

/**
 * Parser for Dialogue elements
 */
class DialogueElementParser : ElementMapperProvider.ElementMapper {

    override fun mapXml(parser: XmlPullParser, parentPath: String?, resourceId: MutableInt?): Element {
        val dialogElement = DialogueElement()
        val list = ArrayList<Text>()
        dialogElement.texts = list
        val tep = TextElementParser()
        // Starts at 1 because the parser sits on the dialogue's own start tag, and that tag's end
        // brings it to 0.
        var depth = 1
        dialogElement.tags = ArrayList()
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.END_DOCUMENT -> depth = 0
                XmlPullParser.START_TAG -> {
                    val elementName = parser.name.uppercase(Locale.ENGLISH)
                    if ("P" == elementName || "SPAN" == elementName) {
                        val `object` = tep.mapXml(parser, parentPath, resourceId)
                        val citElement: Text? = `object` as? Text
                        if (citElement != null) {
                            list.add(citElement)
                            dialogElement.tags.add(citElement.label2)
                            // Cancels the depth++ below, so a child handed to TextElementParser is
                            // not counted as open. If the cast fails, the child stays counted
                            // until its end tag.
                            depth--
                        }
                    }
                    depth++
                }
            }
        }
        return dialogElement
    }

    override fun map(together: JsonPufElement?): Element? {
        return null
    }

    override fun isFallbackSupported(type: String?, subType: String?): Boolean {
        return false
    }

    override fun isSupported(tagName: String?, classname: String?): Boolean {
        return "playContent" == classname
    }
}
