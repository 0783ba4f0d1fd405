/*
 * Turns a popovercontent XML element into a PopoverContentElement by walking pull-parser events
 * until that element closes. Recognized DIV or ASIDE children are handed to a matching child
 * parser and added to the element's item list. These children cover figures, slideshows, video,
 * tables, several widget kinds and two aside kinds. Most of these items are then passed to
 * ParseUtils.reportCits with parseHandler. parseHandler and parserFactory come only from their
 * setters and are forwarded to the aside parsers and to citation reporting, so they must be set
 * before mapXml for those to see them.
 */
package parser

import android.util.MutableInt
import app.content.view.CiteLogger
import app.content.view.ParseUtils
import app.elements.ElementMapperProvider
import app.reader.callbacks.BookDataSource
import com.dratetia.altair.sdk.model.AsideElement
import com.dratetia.altair.sdk.model.AsideWorkedExampleElement
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.PopoverContentElement
import com.dratetia.altair.sdk.model.puf.JsonPufElement
import java.io.IOException
import java.util.Locale
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class PopoverContentParser : ElementMapperProvider.ElementMapper {
    private val logTag = "PopoverContentParser"
    /**
     * Stays null until setParseHandler is called. It is handed to reportCits, to AsideParser as
     * contentCache and to AsideWorkedExampleParser through setResolver.
     */
    private var parseHandler: BookDataSource? = null
    /**
     * Only forwarded to the two aside parsers, which use it for their nested content.
     */
    private var parserFactory: ElementMapperProvider? = null

    /**
     * JSON input is not mapped here; the result is always null.
     */
    override fun map(jsonPufElement: JsonPufElement?): Element? {
        return null
    }

    /**
     * The parser must sit on the popover's own start tag, because initFromXml reads that tag
     * before the loop advances.
     */
    override fun mapXml(parser: XmlPullParser, parentPath: String?, resourceId: MutableInt?): Element {
        val popoverContentElement = PopoverContentElement()
        popoverContentElement.setTopLevel(false)
        popoverContentElement.initFromXml(parser)
        // depth counts open tags, starting at 1 for the popover itself. For
        // <popover><p>x</p></popover>, the p start raises it to 2, its end lowers it to 1, and the
        // popover end brings it to 0, which ends the loop.
        var depth = 1
        while (depth != 0) {
            // Parse errors are logged and end the scan
            try {
                // Text and other event types match no branch and are skipped.
                when (parser.next()) {
                    XmlPullParser.START_TAG -> {
                        // Upper-casing with a fixed locale keeps the tag name independent of the
                        // device language.
                        val tagName = parser.name.uppercase(Locale.ENGLISH)
                        val classAttribute = ParseUtils.getAttributeValue(parser, "class")
                        // Only DIV and ASIDE start tags are examined. Any other tag just raises
                        // depth below, so its children are still scanned.
                        if (tagName.equals("DIV", ignoreCase = true) || tagName.equals("ASIDE", ignoreCase = true)) {
                            // The branches are tried in order and the first match wins. A class
                            // listed here therefore goes to FigureElementParser even if a later
                            // widget check would also accept it.
                            if ("divImageTextWidth".equals(classAttribute, ignoreCase = true)
                                || "divImage50Text".equals(classAttribute, ignoreCase = true)
                                || "divImage25Text".equals(classAttribute, ignoreCase = true)
                                || "divImage75Text".equals(classAttribute, ignoreCase = true)
                                || "divImageWiderThanText".equals(classAttribute, ignoreCase = true)
                                || "divImageFullscreen".equals(classAttribute, ignoreCase = true)
                                || "divImageTextWidthTableImage".equals(classAttribute, ignoreCase = true)
                                || "divImage50TextTableImage".equals(classAttribute, ignoreCase = true)
                                || "divImage50TextMathImage".equals(classAttribute, ignoreCase = true)
                                || "divWidgetTableSL".equals(classAttribute, ignoreCase = true)
                                || "divWidgetMDI".equals(classAttribute, ignoreCase = true)
                                || "divWidgetPU".equals(classAttribute, ignoreCase = true)
                                || "divTextFigure".equals(classAttribute, ignoreCase = true)
                                || "divCodeSnippetFigure".equals(classAttribute, ignoreCase = true)
                                || "divWidget3PI".equals(classAttribute, ignoreCase = true)
                                || "divImageFullscreenTableImage".equals(classAttribute, ignoreCase = true)
                                || "divImageWiderThanTextMathImage".equals(classAttribute, ignoreCase = true)
                                || "genericLabel".equals(classAttribute, ignoreCase = true)
                                ||"heading4ImageTextWidthTitle".equals(classAttribute, ignoreCase = true)
                                ||"figureImageTextWidth".equals(classAttribute, ignoreCase = true)
                                ||"heading4WidgetImgSlideshowTitle".equals(classAttribute, ignoreCase = true)
                                ||"divWidgetHotspot".equals(classAttribute, ignoreCase = true)) {
                                // Every branch writes the child's data-contenturn and data-uri
                                // onto the popover itself. With several recognized children, the
                                // last one's values remain.
                                popoverContentElement.setContentUrn(ParseUtils.getAttributeValue(parser, "data-contenturn"))
                                popoverContentElement.setUri(ParseUtils.getAttributeValue(parser, "data-uri"))
                                val figureElement = FigureElementParser().mapXml(parser, parentPath, resourceId)
                                popoverContentElement.itemList.add(figureElement)
                                ParseUtils.reportCits(figureElement, parseHandler)
                                // This decrement cancels the increment after the if chain, so a
                                // child parsed through its own end tag leaves depth unchanged. For
                                // example, depth 1 goes to 0 and back to 1, and the popover's end
                                // tag still closes the loop.
                                depth--
                            } else if (ParseUtils.isSlideshowWidget(classAttribute)) {
                                popoverContentElement.setContentUrn(ParseUtils.getAttributeValue(parser, "data-contenturn"))
                                popoverContentElement.setUri(ParseUtils.getAttributeValue(parser, "data-uri"))
                                val slideshowElement = SlideShowParser().mapXml(parser, parentPath, resourceId)
                                popoverContentElement.itemList.add(slideshowElement)
                                ParseUtils.reportCits(slideshowElement, parseHandler)
                                depth--
                            } else if ("divVideo".equals(classAttribute, ignoreCase = true)) {
                                popoverContentElement.setContentUrn(ParseUtils.getAttributeValue(parser, "data-contenturn"))
                                popoverContentElement.setUri(ParseUtils.getAttributeValue(parser, "data-uri"))
                                val videoElement = VideoElementParser().mapXml(parser, parentPath, resourceId)
                                popoverContentElement.itemList.add(videoElement)
                                ParseUtils.reportCits(videoElement, parseHandler)
                                depth--
                            } else if ("divTable".equals(classAttribute, ignoreCase = true)) {
                                popoverContentElement.setContentUrn(ParseUtils.getAttributeValue(parser, "data-contenturn"))
                                popoverContentElement.setUri(ParseUtils.getAttributeValue(parser, "data-uri"))
                                val tableElement = HtmlTableParser().mapXml(parser, parentPath, resourceId)
                                popoverContentElement.itemList.add(tableElement)
                                ParseUtils.reportCits(tableElement, parseHandler)
                                depth--
                            } else if (ParseUtils.isAudioWidget(classAttribute)) {
                                popoverContentElement.setContentUrn(ParseUtils.getAttributeValue(parser, "data-contenturn"))
                                popoverContentElement.setUri(ParseUtils.getAttributeValue(parser, "data-uri"))
                                val audioElement = AudioElementParser().mapXml(parser, parentPath, resourceId)
                                popoverContentElement.itemList.add(audioElement)
                                // Audio items are added without a reportCits call, unlike the
                                // other branches.
                                depth--
                            }else if (ParseUtils.isGraphWidget(classAttribute)) {
                                popoverContentElement.setContentUrn(ParseUtils.getAttributeValue(parser, "data-contenturn"))
                                popoverContentElement.setUri(ParseUtils.getAttributeValue(parser, "data-uri"))
                                val audioElement = GraphElementParser().mapXml(parser, parentPath, resourceId)
                                popoverContentElement.itemList.add(audioElement)
                                ParseUtils.reportCits(audioElement, parseHandler)
                                depth--
                            }else if (ParseUtils.isFlashcardsWidget(classAttribute)) {
                                popoverContentElement.setContentUrn(ParseUtils.getAttributeValue(parser, "data-contenturn"))
                                popoverContentElement.setUri(ParseUtils.getAttributeValue(parser, "data-uri"))
                                val audioElement = FlashcardElementParser().mapXml(parser, parentPath, resourceId)
                                popoverContentElement.itemList.add(audioElement)
                                ParseUtils.reportCits(audioElement, parseHandler)
                                depth--
                            } else if (ParseUtils.isTimelineWidget(classAttribute)) {
                                popoverContentElement.setContentUrn(ParseUtils.getAttributeValue(parser, "data-contenturn"))
                                popoverContentElement.setUri(ParseUtils.getAttributeValue(parser, "data-uri"))
                                val audioElement = TimelineElementParser().mapXml(parser, parentPath, resourceId)
                                popoverContentElement.itemList.add(audioElement)
                                ParseUtils.reportCits(audioElement, parseHandler)
                                depth--
                            }else if (ParseUtils.isUcaWidget(classAttribute)) {
                                popoverContentElement.setContentUrn(ParseUtils.getAttributeValue(parser, "data-contenturn"))
                                popoverContentElement.setUri(ParseUtils.getAttributeValue(parser, "data-uri"))
                                val audioElement = UcaElementParser().mapXml(parser, parentPath, resourceId)
                                popoverContentElement.itemList.add(audioElement)
                                ParseUtils.reportCits(audioElement, parseHandler)
                                depth--
                            }else if (ParseUtils.isSurveyWidget(classAttribute)) {
                                popoverContentElement.setContentUrn(ParseUtils.getAttributeValue(parser, "data-contenturn"))
                                popoverContentElement.setUri(ParseUtils.getAttributeValue(parser, "data-uri"))
                                val audioElement = SurveyElementParser().mapXml(parser, parentPath, resourceId)
                                popoverContentElement.itemList.add(audioElement)
                                ParseUtils.reportCits(audioElement, parseHandler)
                                depth--
                            }
                            else if (ParseUtils.isActivityAside(tagName, classAttribute)) {
                                popoverContentElement.setContentUrn(ParseUtils.getAttributeValue(parser, "data-contenturn"))
                                popoverContentElement.setUri(ParseUtils.getAttributeValue(parser, "data-uri"))
                                val asideElemetParser = AsideParser()
                                // The aside parsers get the same handler and factory as this
                                // parser, so nested content inside an aside is mapped and resolved
                                // the same way.
                                asideElemetParser.contentCache = parseHandler
                                asideElemetParser.parserFactory = parserFactory
                                val asideElement = asideElemetParser.mapXml(parser, parentPath, resourceId) as AsideElement
                                popoverContentElement.itemList.add(asideElement)
                                ParseUtils.reportCits(asideElement, parseHandler)
                                depth--
                            }else if (ParseUtils.isSidebarAside(tagName, classAttribute)) {
                                popoverContentElement.setContentUrn(ParseUtils.getAttributeValue(parser, "data-contenturn"))
                                popoverContentElement.setUri(ParseUtils.getAttributeValue(parser, "data-uri"))
                                val asideElemetParser = AsideWorkedExampleParser()
                                asideElemetParser.setResolver(parseHandler)
                                asideElemetParser.parserFactory = parserFactory
                                val asideElement = asideElemetParser.mapXml(parser, parentPath, resourceId) as AsideWorkedExampleElement
                                popoverContentElement.itemList.add(asideElement)
                                ParseUtils.reportCits(asideElement, parseHandler)
                                depth--
                            } else if ("container".equals(classAttribute, ignoreCase = true)) {
                                // A container DIV only records its URN and is not consumed. The
                                // depth increment below applies, and the scan continues into its
                                // children, so widgets nested in the container are still found.
                                popoverContentElement.setContainerUrn(ParseUtils.getAttributeValue(parser, "data-contenturn"));
                            }
                        }
                        // Any start tag not consumed by a child parser opens one more level, which
                        // its END_TAG later closes.
                        depth++
                    }
                    XmlPullParser.END_TAG -> {
                        depth--
                    }
                    XmlPullParser.END_DOCUMENT -> {
                        // Reaching the end of input ends the loop even if depth never returned to
                        // 0.
                        depth = 0
                    }
                }
            } catch (e: XmlPullParserException) {
                // A failed event ends the scan, and the element keeps the items parsed so far.
                CiteLogger.logThrowable(logTag, "Exception", e)
                depth = 0
            } catch (e: IOException) {
                CiteLogger.logThrowable(logTag, "Exception", e)
                depth = 0
            }
        }
        return popoverContentElement
    }

    /**
     * Only the class attribute is checked, case-insensitively, whatever the tag; a null class
     * gives false.
     */
    override fun isSupported(tagName: String?, className: String?): Boolean {
        return "popovercontent".equals(className, ignoreCase = true)
    }

    /**
     * There is no fallback matching by type and subtype; this always returns false.
     */
    override fun isFallbackSupported(type: String?, subType: String?): Boolean {
        return false
    }

    fun setParserFactory(parserFactory: ElementMapperProvider) {
        this.parserFactory = parserFactory
    }

    fun setParseHandler(parseHandler: BookDataSource?) {
        this.parseHandler = parseHandler
    }
}
