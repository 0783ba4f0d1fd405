/*
 * Builds a PoetryElement from a poem element's XML subtree. An H4 child becomes the header, each
 * span whose class starts with poetryLine becomes a numbered Text item, and a P of class
 * paragraphTextCredit becomes the footer. One TextElementParser instance parses all three kinds,
 * and each result's label2 is appended to tags in the order met. Nesting is counted as in
 * MultiColumnElementParser, with each child parser consuming its own end tag.
 */
package parser

import android.util.MutableInt
import app.content.view.CiteLogger
import app.content.view.ParseUtils
import app.elements.ElementMapperProvider
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.PoetryElement
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.model.puf.JsonPufElement
import java.io.IOException
import java.util.Locale
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class PoetryElementParser : ElementMapperProvider.ElementMapper {

    private val logTag = "PoetryElementParser"

    /**
     * Matches on class alone, ignoring case, so the tag name plays no part.
     */
    override fun isSupported(tagName: String?, nodeClass: String?): Boolean {
        return "poem".equals(nodeClass, true)
    }

    override fun isFallbackSupported(type: String?, subType: String?): Boolean {
        return false
    }

    override fun map(jsonElementData: JsonPufElement?): Element? {
        return null
    }

    override fun mapXml(parser: XmlPullParser, mediaPrefix: String?, index: MutableInt?): Element {
        val element = PoetryElement()
        val textParser = TextElementParser()
        var isPossibleStartLine = false

        element.initFromXml(parser)
        element.items = arrayListOf()
        element.tags = arrayListOf()

        var nestingLevel = 1

        // Read from the poem's start tag, where the parser sits on entry; a missing attribute
        // leaves numbering off as -1. A value that isn't a decimal integer makes parseInt throw
        // NumberFormatException, which the catch blocks below don't handle.
        var startLineNumber: String? = ParseUtils.getAttributeValue(parser, "data-startlinenumber")
        var lineNumber: Int = if (startLineNumber != null) Integer.parseInt(startLineNumber) else -1

        while (nestingLevel != 0) {
            try {
                val next = parser.next()
                if (next == XmlPullParser.START_TAG) {
                    val name = parser.name.uppercase(Locale.ENGLISH)
                    val nodeClass = ParseUtils.getAttributeValue(parser, "class")

                    if ("H4".equals(name, true)) {
                        val headerElement = textParser.mapXml(parser, mediaPrefix, index)
                        element.header = headerElement
                        element.tags.add(headerElement.label2)
                        nestingLevel--
                    } else if ("span".equals(name, true) && nodeClass != null && nodeClass.startsWith("poetryLine", true)) {
                        val textElement = textParser.mapXml(parser, mediaPrefix, index)
                        with (textElement as Text){
                            if(lineNumber!=-1) {
                                val line = lineNumber % 5
                                if (line == 0) {
                                    indent = lineNumber
                                } else {
                                    indent = 0
                                }
                                lineNumber++
                            }
                            // The whole class value is stored, since the match above tests only
                            // its prefix.
                            className = nodeClass
                        }
                        element.tags.add(textElement.label2)
                        element.items?.add(textElement)
                        nestingLevel--
                    } else if ("P".equals(name, true) && "paragraphTextCredit".equals(nodeClass, true)) {
                        val footerElement = textParser.mapXml(parser, mediaPrefix, index)
                        element.footer = footerElement
                        element.tags.add(footerElement.label2)
                        nestingLevel--
                    } else  if("DIV".equals(name,true) && "stanza".equals(nodeClass,true)){
                        isPossibleStartLine = true
                    }
                    // A stanza DIV or any other unmatched start tag raises the level, and its end
                    // tag lowers it again, so lines nested inside stanzas are still reached.
                    nestingLevel++
                } else if (next == XmlPullParser.END_TAG) {
                    val name = parser.name.uppercase(Locale.ENGLISH)
                    if("DIV".equals(name,true) && isPossibleStartLine){
                        isPossibleStartLine = false
                    }
                    nestingLevel--
                } else if (next == XmlPullParser.END_DOCUMENT) {
                    break
                }
            } catch (e: XmlPullParserException) {
                // Errors stop the walk, and the header, items and footer gathered so far are
                // returned.
                CiteLogger.logThrowable(logTag, "Exception", e)
                break
            } catch (e: IOException) {
                CiteLogger.logThrowable(logTag, "Exception", e)
                break
            }
        }

        return element
    }
}
