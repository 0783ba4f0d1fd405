/*
 * Builds a GuidedExample from the XML subtree under the current start tag. H4 children are handed
 * to ParseUtils.parseTextBlock, a FIGCAPTION becomes the question element and a P becomes the
 * answer element. DIV and IMG tags contribute attribute values such as credit, URIs and image
 * source. The element's id and each converted child's label2 are gathered in tags. A depth
 * counter, starting at 1 for the root tag, ends the loop at the root's end tag or at end of
 * document.
 */
package parser

import android.util.MutableInt
import app.content.view.CiteLogger
import app.content.view.ImageUtils
import app.content.view.ParseUtils
import app.elements.AbstractElementMapper
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.GuidedExample
import com.dratetia.altair.sdk.model.puf.JsonPufElement
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import java.util.Locale

/**
 * Parser class for guided examples content
 */
class GuidedExampleParser : AbstractElementMapper() {
    private val tag = "GuidedExampleParser"

    override fun isSupported(tagName: String?, className: String?): Boolean {
        return "divWidgetGuidedExample".equals(
            className,
            ignoreCase = true
        )
    }

    override fun isFallbackSupported(type: String?, subType: String?): Boolean {
        return false
    }

    override fun map(withRootTag: JsonPufElement?): Element? {
        return null
    }

    override fun mapXml(parser: XmlPullParser, parentPath: String?, resourceId: MutableInt?): Element {
        val element = GuidedExample()
        // Reads the root tag's attributes here, before next() moves the parser past them.
        element.initFromXml(parser)
        val tep = TextElementParser()
        var depth = 1
        element.tags = ArrayList()
        while (depth != 0) {
            try {
                when (parser.next()) {
                    XmlPullParser.END_TAG -> depth--
                    XmlPullParser.END_DOCUMENT -> depth = 0
                    XmlPullParser.START_TAG -> {
                        val elementName = parser.name.uppercase(Locale.ENGLISH)
                        if ("H4" == elementName) {
                            ParseUtils.parseTextBlock(element, parser, parentPath, resourceId)
                            // Pairs with the depth++ below, so a tag consumed by a helper is not
                            // left counted as open. The same holds for the FIGCAPTION and P
                            // branches that follow.
                            depth--
                        } else if ("FIGCAPTION" == elementName) {
                            val obj = tep.mapXml(parser, parentPath, resourceId)
                            element.questionElement = obj
                            element.tags.add(obj.label2)
                            depth--
                        } else if ("P" == elementName) {
                            val obj = tep.mapXml(parser, parentPath, resourceId)
                            // A later P overwrites an earlier answer, and a later FIGCAPTION
                            // overwrites an earlier question, so only the last of each is kept.
                            element.answerElement = obj
                            element.tags.add(obj.label2)
                            depth--
                        }
                        // Checked apart from the chain above. DIV and IMG tags are not consumed,
                        // so this loop reads their contents and they stay counted until their end
                        // tags.
                        if ("DIV" == elementName) {
                            element.setCredit(ParseUtils.getAttributeValue(parser, "data-contentUrn"))
                            element.tags.add(element.getId())
                            element.question = ParseUtils.getAttributeValue(parser, "data-uri")
                            element.setAnswer(ParseUtils.getAttributeValue(parser, "data-content-uri"))
                        } else if ("img".equals(elementName, ignoreCase = true)) {
                            element.setCredit(ParseUtils.getAttributeValue(parser, "data-contentUrn"))
                            ParseUtils.ensureId(element, resourceId)
                            element.tags.add(element.getId())
                            element.setImageSource(ImageUtils.resolveImageSource(ParseUtils.getAttributeValue(parser, "src")))
                        }
                        depth++
                    }
                }
            } catch (e: XmlPullParserException) {
                // A parse or IO error is logged, and the loop goes on with the next event.
                CiteLogger.logThrowable(tag, "Exception", e)
            } catch (e: IOException) {
                CiteLogger.logThrowable(tag, "Exception", e)
            }
        }
        return element
    }
}
