/*
 * Builds a disabled LongDescriptionContentElement from the component's XML subtree. The root tag's
 * attributes are read first, including the explanation from data-contenturn. The inner text of a
 * DIV child then becomes longDescription. A depth counter starting at 1 for the root tag stops the
 * loop at the root's end tag or at end of document. A parse or IO error is logged and also ends
 * the loop, and what was read so far is returned.
 */
package parser

import android.util.MutableInt
import app.content.view.CiteLogger
import app.content.view.ParseUtils
import app.elements.ElementMapperProvider
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.LongDescriptionContentElement
import com.dratetia.altair.sdk.model.puf.JsonPufElement
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import java.util.Locale

/**
 * Parser for Long Description Content
 */
class LongDescriptionContentParser : ElementMapperProvider.ElementMapper {

    private val tag = "LongDescriptionContentParser"

    override fun isFallbackSupported(type: String?, subType: String?): Boolean {
        return false
    }

    override fun isSupported(tagName: String?, classname: String?): Boolean {
        // Compares the whole class string, ignoring case, so both words must appear in this order
        // with one space between them.
        return "pearson-component longdesccontent".equals(
            classname,
            ignoreCase = true
        )
    }

    override fun map(together: JsonPufElement?): Element? {
        return null
    }

    override fun mapXml(parser: XmlPullParser, parentPath: String?, resourceId: MutableInt?): Element {
        val element = LongDescriptionContentElement()
        element.isEnabled = false
        element.initFromXml(parser)
        element.setExplanation(ParseUtils.getAttributeValue(parser, "data-contenturn"))
        var depth = 1
        while (depth != 0) {
            try {
                when (parser.next()) {
                    XmlPullParser.END_TAG -> depth--
                    XmlPullParser.END_DOCUMENT -> depth = 0
                    XmlPullParser.START_TAG -> {
                        val elementName = parser.name.uppercase(Locale.ENGLISH)
                        if ("DIV".equals(elementName, ignoreCase = true)) {
                            // If more than one DIV appears, the last one read wins. The depth--
                            // cancels the depth++ below, so the consumed DIV is not counted as
                            // open.
                            element.longDescription = ParseUtils.readInnerText(parser, true)
                            depth--
                        }
                        depth++
                    }
                }
            } catch (e: XmlPullParserException) {
                CiteLogger.logThrowable(tag, "Exception", e)
                depth = 0
            } catch (e: IOException) {
                CiteLogger.logThrowable(tag, "Exception", e)
                depth = 0
            }
        }
        return element
    }
}
