/*
 * Turns a table widget DIV and its subtree into an HtmlTableElement. An H4 goes to
 * ParseUtils.parseTextBlock, a P without the MathML paragraph class becomes the header, a
 * FIGCAPTION becomes the footer, and a table container DIV is stored as markup in summary2. A
 * depth counter starts at 1 for the root DIV. Reading also stops on an event with no text or on
 * any parse or IO error, and the partly filled element is still returned. prepareTitles then runs
 * on whatever titles the element holds, giving each of the first two Text titles a mathml value.
 */
package parser

import android.util.MutableInt
import app.content.view.CiteLogger
import app.content.view.ParseUtils
import app.content.view.SyleVikSpotlight
import app.elements.AbstractElementMapper
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HtmlTableElement
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.model.puf.JsonPufElement
import com.dratetia.altair.sdk.model.sylevik.SyleVikMathml
import com.dratetia.altair.sdk.util.ViewUtils
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import java.util.Locale

/**
 * Parser class for Html tables
 */
class HtmlTableParser : AbstractElementMapper() {

    private val tag = "HtmlTableParser"

    override fun isSupported(tagName: String?, className: String?): Boolean {
        // True only for a DIV tag whose class is exactly one of five table layout names, ignoring
        // case; a class with extra words does not match.
        return "DIV".equals(tagName, ignoreCase = true) && (
                "divTableTextWidth".equals(className, ignoreCase = true)
                || "divTable".equals(className, ignoreCase = true)
                || "divTableWiderThanText".equals(className, ignoreCase = true)
                || "divTableContainer".equals(className, ignoreCase = true)
                || "divTableFullscreen".equals(className, ignoreCase = true))
    }

    override fun isFallbackSupported(type: String?, subType: String?): Boolean {
        return false
    }

    override fun map(withRootTag: JsonPufElement?): Element? {
        return null
    }

    override fun mapXml(parser: XmlPullParser, parentPath: String?, resourceId: MutableInt?): Element {
        val element = HtmlTableElement()
        val tep = TextElementParser()
        // Reads the root DIV's attributes while the parser still sits on its start tag.
        element.initFromXml(parser)
        var depth = 1
        while (depth != 0) {
            try {
                when (parser.next()) {
                    XmlPullParser.END_TAG -> depth--
                    XmlPullParser.START_TAG -> {
                        val elementName = parser.name.uppercase(Locale.ENGLISH)
                        // Null-checked before contains() further down, while the equals
                        // comparisons simply fail on null.
                        val classAttribute = ParseUtils.getAttributeValue(parser, "class")
                        if ("H4".equals(elementName, ignoreCase = true)) {
                            ParseUtils.parseTextBlock(element, parser, parentPath, resourceId)
                            // Each branch that hands a child to a helper decrements here to cancel
                            // the depth++ at the end, so that child is not counted as open.
                            depth--
                        } else if ("P".equals(elementName, ignoreCase = true)
                            && !"paragraphNumeroUno mathml".equals(
                                classAttribute,
                                ignoreCase = true
                            )
                        ) {
                            // Reached for a P with no class or with any class other than that
                            // exact MathML paragraph one. A P with that class falls through to
                            // depth++, and this loop walks its contents. A later header P replaces
                            // an earlier one.
                            val `object` = tep.mapXml(parser, parentPath, resourceId)
                            element.headerElement = `object`
                            element.tags.add(`object`.label2)
                            depth--
                        } else if ("FIGCAPTION".equals(elementName, ignoreCase = true)) {
                            val `object` = tep.mapXml(parser, parentPath, resourceId)
                            element.footerElement = `object`
                            element.tags.add(`object`.label2)
                            depth--
                        } else if ("DIV".equals(elementName, ignoreCase = true)
                            && ("divTableContainer".equals(classAttribute, ignoreCase = true)
                                    || "divTable50TextContainer".equals(
                                classAttribute,
                                ignoreCase = true
                            )
                                    || "divTableWiderThanTextContainer".equals(
                                classAttribute,
                                ignoreCase = true
                            )
                                    || "divTableTextWidthContainer".equals(
                                classAttribute,
                                ignoreCase = true
                            )
                                    || "divTableFullscreenContainer".equals(
                                classAttribute,
                                ignoreCase = true
                            )
                                    || classAttribute != null && classAttribute.contains(
                                "multiColumn",
                                ignoreCase = true
                            ))
                        ) {

                            // Any listed container class, or any class containing multiColumn,
                            // marks the table body. Credit and id are taken before the inner
                            // content is read, while this start tag's attributes are still
                            // current.
                            element.setCredit(ParseUtils.getAttributeValue(parser, "data-contentUrn"))
                            ParseUtils.ensureId(element, resourceId)
                            element.tags.add(element.getId())
                            val multiColumn = classAttribute != null && classAttribute.contains(
                                "multiColumn",
                                ignoreCase = true
                            )
                            // Multi-column content is read as inner text and wrapped in a full
                            // HTML page. For class "divTableTextWidthContainer multiColumn",
                            // summary2 becomes <html><head></head><body><div
                            // class="multiColumn"><div class="divTableTextWidthContainer
                            // multiColumn">, then the inner text, then the closing tags.
                            if (multiColumn) {
                                val innerXml = ParseUtils.readInnerText(parser, true)
                                element.summary2 = ("<html><head></head><body>"
                                        + "<div class=\"multiColumn\">"
                                        + "<div class=\""
                                        + classAttribute + "\">"
                                        + innerXml
                                        + "</div></div></body></html>")
                            } else {
                                // Other container classes store the result of
                                // readInnerXmlWithMathml directly, without the page wrapper.
                                element.summary2 = ParseUtils.readInnerXmlWithMathml(parser, true, true)
                            }
                            depth--
                        }
                        depth++
                    }
                    // Stop when the parser has no more text to offer (e.g. end of document)
                    else -> if (parser.text == null) {
                        depth = 0
                    }
                }
            } catch (e: XmlPullParserException) {
                CiteLogger.logThrowable(tag, "Exception", e)
                // Errors end the loop instead of going on. prepareTitles still runs, and the
                // element built so far is returned.
                depth = 0
            } catch (e: IOException) {
                CiteLogger.logThrowable(tag, "Exception", e)
                depth = 0
            }
        }
        prepareTitles(element)
        return element
    }

    /**
     * Finishes the first two entries of titles when they are Text. Both get non-null mathParams
     * and imageList, and mathml is chosen from a plain-text version of the title. Entries past
     * index 1 and non-Text entries are left unchanged, and a null or empty list is skipped.
     */
    private fun prepareTitles(htmlElement: HtmlTableElement) {
        if (htmlElement.titles != null && !htmlElement.titles.isEmpty()) {
            if (htmlElement.titles.size > 0 && htmlElement.titles.get(0) is Text) {
                val rowText = htmlElement.titles.get(0) as Text
                if (rowText.mathParams == null) {
                    rowText.mathParams = ArrayList()
                }
                if (rowText.imageList == null) {
                    rowText.imageList = ArrayList()
                }
                // The "#math" test below looks at the text after math and images are swapped for
                // placeholders and the result is converted to plain text. buildMathml, however, is
                // given the unconverted rowText.text.
                val noMathText =
                    ViewUtils.replaceMathWithPlaceholders(rowText.text, rowText.mathParams)
                val plainText = ViewUtils.htmlToPlainText(
                    ViewUtils.replaceImagesWithPlaceholders(
                        noMathText,
                        rowText.imageList
                    )
                )
                // A title whose plain text begins with "#math" gets MathML built from its raw
                // text. Every other title gets an empty SyleVikMathml, so mathml is never left
                // null for a Text title.
                if (plainText.startsWith("#math")) {
                    rowText.mathml = SyleVikSpotlight.buildMathml(rowText.text)
                } else {
                    rowText.mathml = SyleVikMathml()
                }
            }
            // Repeats the index 0 steps for the second title, if there is one.
            if (htmlElement.titles.size > 1 && htmlElement.titles.get(1) is Text) {
                val rowText = htmlElement.titles.get(1) as Text
                if (rowText.mathParams == null) {
                    rowText.mathParams = ArrayList()
                }
                if (rowText.imageList == null) {
                    rowText.imageList = ArrayList()
                }
                val noMathText =
                    ViewUtils.replaceMathWithPlaceholders(rowText.text, rowText.mathParams)
                val plainText = ViewUtils.htmlToPlainText(
                    ViewUtils.replaceImagesWithPlaceholders(
                        noMathText,
                        rowText.imageList
                    )
                )
                if (plainText.startsWith("#math")) {
                    rowText.mathml = SyleVikSpotlight.buildMathml(rowText.text)
                } else {
                    rowText.mathml = SyleVikMathml()
                }
            }
        }
    }
}
