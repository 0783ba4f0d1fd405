/*
 * Turns a DIV of class multiColumn in XML content into a MultiColumnElement by walking its subtree
 * with a pull parser. mapXml reads events until its own nesting counter returns to zero. Each
 * recognised child start tag is handed to a dedicated element parser, and that parser's result is
 * appended to columns in document order. The three private predicates decide from tag name and
 * class which figure and aside parsers apply. The provider given to setParserFactory is kept in a
 * field and passed only to the show/hide child parser, and the JSON path yields no element.
 */
package parser

import android.util.MutableInt
import app.content.view.CiteLogger
import app.content.view.ParseUtils
import app.elements.AbstractElementMapper
import app.elements.ElementMapperProvider
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.MultiColumnElement
import com.dratetia.altair.sdk.model.ShowHideElement
import com.dratetia.altair.sdk.model.SlideShow
import com.dratetia.altair.sdk.model.puf.JsonPufElement
import java.io.IOException
import java.util.Locale
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class MultiColumnElementParser : AbstractElementMapper() {

    /**
     * Tag passed to CiteLogger when mapXml stops on a parse or I/O error.
     */
    private val logTag = "MultiColumnElementParser"
    /**
     * Null until setParserFactory is called; read only when a divWidgetShowHide child is parsed.
     */
    private var parserFactory: ElementMapperProvider? = null

    /**
     * True only for an ASIDE tag, in any case, whose class matches one of the eleven listed names
     * ignoring case; a null tag or null class gives false. Since nodeClass can equal only one
     * string, the negated checks never change the result once a listed name matched. This set and
     * the eight classes of isSidebarAside therefore never overlap, so their order in mapXml
     * doesn't change which parser is chosen.
     */
    private fun isWorkedExampleAside(tagName: String?, nodeClass: String?): Boolean {
        var retVal = false
        tagName?.let {
            if ("ASIDE".equals(it, true) &&
                    ("asideWorkedExample1".equals(nodeClass, true) ||"asideWorkedExample2".equals(nodeClass, true)
                            ||"asideSidebar01".equals(nodeClass, true) ||"asideSidebar02".equals(nodeClass, true)  ||"asideSidebar03".equals(nodeClass, true)
                            ||"asideTacticBox".equals(nodeClass, true)
                            ||"asideActivity02".equals(nodeClass, true) || "asideActivity03".equals(nodeClass, true)
                            || "asideSidebarFeature02".equals(nodeClass, true) || "asideSidebarFeature04".equals(nodeClass, true)
                            || "asideSidebarFeature05".equals(nodeClass, true))
                    && !"asideSidebar04".equals(nodeClass, true) && !"asideSidebar05".equals(nodeClass, true)
                    && !"asideActivity".equals(nodeClass, true) && !"asideActivity04".equals(nodeClass, true) && !"asideActivity05".equals(nodeClass, true)
                    && !"asideSidebarFeature".equals(nodeClass, true) && !"asideSidebarFeature03".equals(nodeClass, true)) {
                retVal = true
            }
        }
        return retVal
    }
    /**
     * Since && binds tighter than ||, divLearningObjectives counts only together with the
     * exclusions that follow it. The other classes count on their own, and every match still needs an
     * ASIDE tag.
     */
    private fun isSidebarAside(tagName: String?, nodeClass: String?): Boolean {
        var retVal = false
        tagName?.let {
            // A null tag skips this block and returns false. divLearningObjectives always passes
            // its exclusions, because a class equal to it equals none of the excluded names, so
            // exactly the eight listed classes are accepted.
            if ("ASIDE".equals(it, true) &&
                    ("asideSidebar04".equals(nodeClass, true) ||"asideSidebar05".equals(nodeClass, true)
                            ||"asideActivity".equals(nodeClass, true) ||"asideActivity04".equals(nodeClass, true) ||"asideActivity05".equals(nodeClass, true)
                            ||"asideSidebarFeature".equals(nodeClass, true) ||"asideSidebarFeature03".equals(nodeClass, true)
                            || "divLearningObjectives".equals(nodeClass, true) && (!"asideWorkedExample1".equals(nodeClass, true) && !"asideWorkedExample2".equals(nodeClass, true)
                            && !"asideSidebar01".equals(nodeClass, true) && !"asideSidebar02".equals(nodeClass, true)
                            && !"asideSidebar03".equals(nodeClass, true) && !"asideTacticBox".equals(nodeClass, true))
                            && !"asideActivity02".equals(nodeClass, true) && !"asideActivity03".equals(nodeClass, true)
                            && !"asideSidebarFeature02".equals(nodeClass, true) && !"asideSidebarFeature04".equals(nodeClass, true)
                            && !"asideSidebarFeature05".equals(nodeClass, true))) {
                retVal = true
            }
        }
        return retVal
    }
    /**
     * The parentheses close after divCodeSnippetFigure, so the DIV check covers only the names
     * before it: divImageFullscreenTableImage and divImageWiderThanTextMathImage match under any
     * tag, and any FIGURE tag matches whatever its class. For example, SECTION with
     * divImageFullscreenTableImage gives true, while SECTION with divImage50Text gives false.
     */
    private fun isFigureDiv(tagName: String?, nodeClass: String?): Boolean {
        return ("DIV".equals(tagName, true) && ("divImageWiderThanText".equals(nodeClass, true)
                || "divImage50Text".equals(nodeClass, true) || "divImageTextWidth".equals(nodeClass, true)
                || "divImageTextWidthTableImage".equals(nodeClass, true)
                || "divImage50TextMathImage".equals(nodeClass, true)
                || "divWidgetTableSL".equals(nodeClass, true) || "divWidgetMDI".equals(nodeClass, true)
                || "divWidgetPU".equals(nodeClass, true) || "divWidget3PI".equals(nodeClass, true)
                || "divImageFullscreen".equals(nodeClass, true) || "divTextFigure".equals(nodeClass, true)
                || "divWidgetHotspot".equals(nodeClass, true) || "divWidgetEWL".equals(nodeClass, true)
                || "divWidgetPDF".equals(nodeClass, true) || "divWidgetPUSL".equals(nodeClass, true)
                || "divImage25Text".equals(nodeClass, true) || "divImage75Text".equals(nodeClass, true)
                || "divImage50TextTableImage".equals(nodeClass, true)
                || "divCodeSnippetFigure".equals(nodeClass, true)))
                || "divImageFullscreenTableImage".equals(nodeClass, true)
                || "divImageWiderThanTextMathImage".equals(nodeClass, true)
                || "FIGURE".equals(tagName, true)
    }

    /**
     * Only a DIV whose class is multiColumn, both compared ignoring case, is claimed by this
     * mapper.
     */
    override fun isSupported(tagName: String?, nodeClass: String?): Boolean {
        return "DIV".equals(tagName, true) && "multiColumn".equals(nodeClass, true)
    }

    /**
     * Never chosen as a fallback, and map below always returns null, so this mapper builds
     * elements only from XML.
     */
    override fun isFallbackSupported(type: String?, subType: String?): Boolean {
        return false
    }

    override fun map(jsonElementData: JsonPufElement?): Element? {
        return null
    }

    /**
     * Expects the parser on the multiColumn start tag. Returns the element even when parsing stops
     * early on an error or document end, holding whatever columns were added by then.
     */
    override fun mapXml(parser: XmlPullParser, mediaPrefix: String?, index: MutableInt?): Element {
        val multi = MultiColumnElement()
        // Starts at 1 for the multiColumn start tag the parser is on. The loop ends when that
        // element's own end tag brings the level to 0, or at document end or a parse error.
        var nestingLevel = 1
        // Runs before the first next() call, while the parser still sits on the multiColumn start
        // tag.
        multi.initFromXml(parser)

        // Child parsers consume the closing tag of the element they parse
        while (nestingLevel != 0) {
            try {
                // Text, comments and other event types match none of the branches below and are
                // skipped, so loose text directly inside the multiColumn element is not kept.
                var next = parser.next()
                // Branches are tried in order and the first match wins: a FIGURE tag, or a class
                // accepted by isFigureDiv, goes to the figure parser before the class-only checks
                // further down, so a FIGURE with class poem never reaches PoetryElementParser.
                if (next == XmlPullParser.START_TAG) {
                    // Uppercasing matters for the startsWith("H") test below, which is
                    // case-sensitive; the equals calls already ignore case.
                    val name = parser.name.uppercase(Locale.getDefault())
                    val nodeClass = ParseUtils.getAttributeValue(parser, "class")
                    // The decrement cancels the nestingLevel++ at the end, because the child
                    // parser has already consumed the closing tag.
                    if ("DIV".equals(name, true) && "divVideo".equals(nodeClass, true)) {
                        val videoParser = VideoElementParser()
                        multi.columns.add(videoParser.mapXml(parser, mediaPrefix, index))
                        nestingLevel--
                    } else if ("blockquote".equals(name, true) && ("marginalia".equals(nodeClass, true)
                                    || "blockquoteMarginalia".equals(nodeClass, true)
                                    || "blockquoteMarginaliaAttr".equals(nodeClass, true))) {
                        val textParser = BlockQuoteParser()
                        multi.columns.add(textParser.mapXml(parser, mediaPrefix, index))
                        nestingLevel--
                    }
                    else if(isFigureDiv(name,nodeClass))
                    {
                        val figureParser = FigureElementParser()
                        multi.columns.add(figureParser.mapXml(parser, mediaPrefix, index))
                        nestingLevel--
                    }
                    else if ("OL".equals(name, true) || "UL".equals(name, true)) {
                        // The list parser is entered on the OL or UL start tag. This branch
                        // subtracts 2 where every other branch subtracts 1, so with the increment
                        // at the end of the block the level ends one below its value before the
                        // list start tag.
                        val listParser = ListElementParser()
                        multi.columns.add(listParser.mapXml(parser, mediaPrefix, index))
                        nestingLevel -= 2
                    } else if (name.startsWith("H") && name.length == 2 || "P".equals(name, true) || "LI".equals(name, true)) {
                        // && binds before ||, so any two-letter tag starting with H qualifies,
                        // e.g. H1 to H6 but also HR, while P and LI match whatever their class.
                        val textParser = TextElementParser()
                        multi.columns.add(textParser.mapXml(parser, mediaPrefix, index))
                        nestingLevel--
                    } else if ("divWidgetFlashcards".equals(nodeClass, true)) {
                        // This and the following class-only branches ignore the tag name, so any
                        // tag carrying one of these classes is routed by its class alone.
                        val flashcardParser = FlashcardElementParser()
                        multi.columns.add(flashcardParser.mapXml(parser, mediaPrefix, index))
                        nestingLevel--
                    } else if ("divWidgetTimeline".equals(nodeClass, true)) {
                        val timelineParser = TimelineElementParser()
                        multi.columns.add(timelineParser.mapXml(parser, mediaPrefix, index))
                        nestingLevel--
                    }else if ("divAudio".equals(nodeClass, true)) {
                        val audioParser = AudioElementParser()
                        multi.columns.add(audioParser.mapXml(parser, mediaPrefix, index))
                        nestingLevel--
                    } else if ("divWidgetSurvey".equals(nodeClass, true)) {
                        val surveyElementParser = SurveyElementParser()
                        val surveyElement = surveyElementParser.mapXml(parser, mediaPrefix, index)
                        multi.columns.add(surveyElement)
                        nestingLevel--
                    }else if ("divWidgetVidSlideshow".equals(nodeClass, true) || "divWidgetImgSlideshow".equals(nodeClass, true)) {
                        val slideShowElementParser = SlideShowParser()
                        val slideShowElement = slideShowElementParser.mapXml(parser, mediaPrefix, index)
                        if("divWidgetVidSlideshow".equals(nodeClass, true)) {
                            (slideShowElement as SlideShow).caption3="VIDEO_SLIDESHOW"                          // for assigning video slide show div to caption3
                        }else  if("divWidgetImgSlideshow".equals(nodeClass, true)){
                            (slideShowElement as SlideShow).caption3="IMAGE_SLIDESHOW"                         //for assigning image slide show div to caption3
                        }
                        multi.columns.add(slideShowElement)
                        nestingLevel--
                    }else if ("divWidgetGuidedExample".equals(nodeClass, true)) {
                        val guidedExampleParser = GuidedExampleParser()
                        multi.columns.add(guidedExampleParser.mapXml(parser, mediaPrefix, index))
                        nestingLevel--
                    } else if("divWidgetGraph".equals(nodeClass, true)) {
                        val graphParser = GraphElementParser()
                        multi.columns.add(graphParser.mapXml(parser, mediaPrefix, index))
                        nestingLevel--
                    }else if("divWidgetUCA".equals(nodeClass, true)) {
                        val ucaParser = UcaElementParser()
                        multi.columns.add(ucaParser.mapXml(parser, mediaPrefix, index))
                        nestingLevel--
                    }else if("divWidgetShowHide".equals(nodeClass, true)) {
                        val showhide = ShowHideParser()
                        // Passes the provider last given to setParserFactory, or null if that
                        // setter was never called.
                        showhide.setParserRegistry(parserFactory)
                        multi.columns.add(showhide.mapXml(parser, mediaPrefix, index) as ShowHideElement)
                        nestingLevel--
                    }
                    else if("poem".equals(nodeClass, true)) {
                        val poetryParser = PoetryElementParser()
                        multi.columns.add(poetryParser.mapXml(parser, mediaPrefix, index))
                        nestingLevel--
                    }else if(isSidebarAside(name,nodeClass)){
                        val asideElementParser = AsideParser()
                        multi.columns.add(asideElementParser.mapXml(parser,mediaPrefix, index))
                        nestingLevel--
                    }
                    else if(isWorkedExampleAside(name,nodeClass)){
                        val asideElementParser = AsideWorkedExampleParser()
                        multi.columns.add(asideElementParser.mapXml(parser,mediaPrefix, index))
                        nestingLevel--
                    }
                    // Counts the start tag just read. For an unrecognised element this step is
                    // undone only when its own end tag arrives, so unknown wrapper markup is
                    // walked through and recognised descendants inside it are still parsed.
                    nestingLevel++
                } else if (next == XmlPullParser.END_TAG) {
                    nestingLevel--
                } else if (next == XmlPullParser.END_DOCUMENT) {
                    break
                }
            } catch (e: XmlPullParserException) {
                // Any parse or read error is logged and ends the walk; the partly built element is
                // still returned, with the parser left wherever the error occurred.
                CiteLogger.logThrowable(logTag, "Exception", e)
                break
            } catch (e: IOException) {
                CiteLogger.logThrowable(logTag, "Exception", e)
                break
            }
        }

        return multi
    }
    /**
     * Call before mapXml so that divWidgetShowHide children receive a provider; the value stays in
     * place for every later mapXml call.
     */
    fun setParserFactory(parserFactory: ElementMapperProvider){
        this.parserFactory = parserFactory
    }
}
