/*
 * Parses a show/hide widget into a ShowHideElement whose content is split into elements shown at
 * first and elements that are hidden and toggled. mapXml reads the title, the heading and the
 * component DIV. The component is read by parseShowHideQuestions when no FIGURE came before it,
 * and by parseShowHideParagraphs otherwise. Both pick a mapper from parserRegistry for each child,
 * and attachElement sorts each result by the current paragraph's class; distributeElement then
 * flattens asides into their children. showHideElement is shared by these methods and replaced by
 * each mapXml call, so one instance parses one widget at a time.
 */
package parser;

import android.util.MutableInt;

import app.content.view.CiteLogger;
import app.content.view.ParseUtils;
import app.elements.AbstractElementMapper;
import app.elements.ElementMapperProvider;
import app.reader.callbacks.BookDataSource;

import com.dratetia.altair.sdk.model.AsideElement;
import com.dratetia.altair.sdk.model.AsideWorkedExampleElement;
import com.dratetia.altair.sdk.model.CITElement;
import com.dratetia.altair.sdk.model.DialogueElement;
import com.dratetia.altair.sdk.model.DivAsideSideBarElement;
import com.dratetia.altair.sdk.model.DivParagraphElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.ShowHideElement;
import com.dratetia.altair.sdk.model.WorkedExampleDivElement;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShowHideParser extends AbstractElementMapper {

    /**
     * Supplies the mapper for each child tag and class. It must be set before mapXml reaches a
     * component DIV, since getMapper is called on it without a null check.
     */
    private ElementMapperProvider parserRegistry;
    /**
     * The element being built, created in mapXml and written by every helper below.
     */
    private ShowHideElement showHideElement;
    /**
     * Handed to aside and worked-example aside mappers met in question content.
     */
    private BookDataSource listener;


    @Override
    public Element map(JsonPufElement element) {
        return null;
    }

    @Override
    public Element mapXml(XmlPullParser parser, String s, MutableInt mutableInt) {
        // A new element per call, so a parse never adds to the previous widget's lists.
        showHideElement = new ShowHideElement();
        showHideElement.initFromXml(parser);
        TextElementParser textElementParser = new TextElementParser();
        // Records whether a FIGURE start tag came before the component DIV, which chooses
        // paragraph mode over question mode.
        boolean isFigCaptionPresent = false;
        showHideElement.setTags(new ArrayList<String>());
        // Depth starts at one for the widget. The increment at the end of the START_TAG case
        // offsets the decrements of handled branches, so those tags count zero.
        int startDepth = 1;

        while (startDepth != 0) {
            try {
                int event = parser.next();
                switch (event) {
                    case XmlPullParser.START_TAG:

                        String classAttributeName = ParseUtils.getAttributeValue(parser, "class");
                        if (parser.getName().toUpperCase(Locale.ENGLISH).equals("FIGURE")) {
                            isFigCaptionPresent = true;
                        } else if (parser.getName().toUpperCase(Locale.ENGLISH).equals("DIV") && "pearson-component showHide".equalsIgnoreCase(classAttributeName)) {

                            // In question mode, setting -1 makes the increment below give exactly
                            // 0, so this loop ends as soon as the questions are read, with no
                            // further events. In paragraph mode, the decrement and increment
                            // cancel and the loop continues.
                            if (!isFigCaptionPresent) {
                                parseShowHideQuestions(parser, s, mutableInt);
                                startDepth = -1;
                            } else {
                                parseShowHideParagraphs(parser, s, mutableInt);
                                startDepth--;
                            }

                        } else if (parser.getName().toUpperCase(Locale.ENGLISH).equals("H4")) {
                            // The heading is read by the text parser and kept as a child, not as
                            // the title.
                            Element citElement = textElementParser.mapXml(parser, s, mutableInt);
                            showHideElement.getChildren().add(citElement);
                            showHideElement.getTags().add(citElement.getElementId());
                            startDepth--;
                        } else if (parser.getName().toUpperCase(Locale.ENGLISH).equals("FIGCAPTION")) {
                            Element titleElement = textElementParser.mapXml(parser, s, mutableInt);
                            showHideElement.setTitle(titleElement);
                            showHideElement.getTags().add(titleElement.getElementId());
                            startDepth--;
                        }
                        startDepth++;
                        break;

                    case XmlPullParser.END_TAG:
                        startDepth--;
                        break;

                    case XmlPullParser.END_DOCUMENT:
                        startDepth = 0;
                        break;
                }
            } catch (XmlPullParserException | IOException e) {
                // A failed step is logged and ends the loop, and the partly filled element is
                // still returned.
                CiteLogger.logThrowable("ShowHideElementParser", "Exception", e);
                startDepth = 0;
            }
        }

        return showHideElement;
    }

    /**
     * Paragraph mode. Each start tag here becomes a new current paragraph initialized from that
     * tag, and its content is handed to the registry's mapper for the tag and class. A tag with no
     * mapper still replaces the current paragraph.
     */
    private void parseShowHideParagraphs(XmlPullParser parser, String bookId, MutableInt imagePosition) throws XmlPullParserException, IOException {

        DivParagraphElement currentParagraphElement = new DivParagraphElement();
        currentParagraphElement.initFromXml(parser);
        DivParagraphElement divParagraphElement;
        // Start tags do not raise this depth, and every end tag seen here lowers it, so the loop
        // stops at the first end tag that reaches this switch.
        int startDepth = 1;

        while (startDepth != 0) {
            int event = parser.next();
            switch (event) {
                case XmlPullParser.START_TAG:

                    String paragraphTagName = parser.getName().toUpperCase(Locale.ENGLISH);
                    String classAttributeName = ParseUtils.getAttributeValue(parser, "class");
                    divParagraphElement = new DivParagraphElement();
                    divParagraphElement.initFromXml(parser);
                    currentParagraphElement = divParagraphElement;
                    ElementMapperProvider.ElementMapper divParagraphElementParser = parserRegistry.getMapper(paragraphTagName, classAttributeName);
                    if (divParagraphElementParser != null) {
                        Element mapElement = divParagraphElementParser.mapXml(parser, bookId, imagePosition);
                        // A mapped element without its own class takes the class of the tag it
                        // came from.
                        if (null == mapElement.getClassName()) {
                            mapElement.setClassName(classAttributeName);
                        }
                        attachElement(currentParagraphElement, mapElement);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // A closing DIV stores the current paragraph; the contains check keeps a
                    // paragraph from being added twice.
                    if ("DIV".equalsIgnoreCase(parser.getName().toUpperCase(Locale.ENGLISH))) {
                        if (!showHideElement.getParagraphs().contains(currentParagraphElement)) {
                            showHideElement.getParagraphs().add(currentParagraphElement);
                        }
                    }
                    startDepth--;
                    break;
                case XmlPullParser.END_DOCUMENT:
                    startDepth = 0;
                    break;
            }
        }
    }

    /**
     * Question mode. Question and answer DIVs start a new current paragraph that later children
     * attach to. Action-text DIVs become the body and hide-action DIVs the footer. A container DIV
     * holds a start number for the next dialogue and switches off paragraph storing until it
     * closes, and any other tag goes to its registry mapper.
     */
    private void parseShowHideQuestions(XmlPullParser parser, String bookId, MutableInt imagePosition) throws IOException, XmlPullParserException {
        int startDepth = 1;
        DivParagraphElement divParagraphElement;
        // False while inside a container DIV; end tags then do not store the current paragraph.
        boolean isParagraph = true;
        // Class of the latest question or answer paragraph, used for mapped elements that have no
        // class of their own; empty until one is seen.
        String paragraphClassName = "";
        String startNumber = null;
        // attachElement needs this non-null, so mapped children are expected only after the first
        // question or answer DIV.
        DivParagraphElement currentParagraphElement = null;
        while (startDepth != 0) {
            int event = parser.next();
            switch (event) {
                case XmlPullParser.START_TAG:

                    String paragraphTagName = parser.getName().toUpperCase(Locale.ENGLISH);
                    String classAttributeName = ParseUtils.getAttributeValue(parser, "class");

                    if ("DIV".equals(paragraphTagName)) {

                        if ("divWidgetShowHideQuestionText".equals(classAttributeName) ||
                                "divWidgetShowHideAnswerText".equals(classAttributeName)) {
                            divParagraphElement = new DivParagraphElement();
                            divParagraphElement.initFromXml(parser);
                            currentParagraphElement = divParagraphElement;
                            // Taken from the paragraph's parsed class, so later children inherit
                            // the question or answer class.
                            paragraphClassName = currentParagraphElement.getClassName();
                        } else if ("divWidgetShowHideActionText".equals(classAttributeName) || "divWidgetShowActionText".equals(classAttributeName)) {
                            TextElementParser textElementParser = new TextElementParser();
                            Element bodyElement = textElementParser.mapXml(parser, bookId, imagePosition);
                            // No decrement here, so with the increment below this tag counts as
                            // one open level.
                            showHideElement.setBody(bodyElement);
                            showHideElement.getTags().add(bodyElement.getElementId());

                        } else if ("divWidgetHideActionText".equals(classAttributeName)) {
                            TextElementParser textElementParser = new TextElementParser();
                            Element footerElement = textElementParser.mapXml(parser, bookId, imagePosition);
                            showHideElement.setFooter(footerElement);
                            showHideElement.getTags().add(footerElement.getElementId());
                            // This decrement and the increment below cancel, so the footer tag
                            // counts zero.
                            startDepth--;

                        } else if ("container".equals(classAttributeName)) {

                            // Kept until the next DialogueElement is mapped, which receives it and
                            // clears it.
                            startNumber = ParseUtils.getAttributeValue(parser, "data-startNumber");
                            isParagraph = false;
                        } else {

                            ElementMapperProvider.ElementMapper divParagraphElementParser = parserRegistry.getMapper(paragraphTagName, classAttributeName);
                            if (divParagraphElementParser != null) {

                                Element mapElement = divParagraphElementParser.mapXml(parser, bookId, imagePosition);
                                if (null == mapElement.getClassName()) {
                                    mapElement.setClassName(paragraphClassName);
                                }
                                attachElement(currentParagraphElement, mapElement);

                                // A list mapper takes two levels off, so with the increment below
                                // depth ends one less than before the tag: 3 becomes 3 - 2 + 1 =
                                // 2. Paragraph storing is turned back on as well.
                                if (!(divParagraphElementParser instanceof ListElementParser)) {
                                    startDepth--;
                                } else {
                                    startDepth -= 2;
                                    isParagraph = true;
                                }

                            }
                        }

                    } else {
                        ElementMapperProvider.ElementMapper divParagraphElementParser = parserRegistry.getMapper(paragraphTagName, classAttributeName);
                        if (divParagraphElementParser != null) {
                            Element mapElement = divParagraphElementParser.mapXml(parser, bookId, imagePosition);
                            if (null == mapElement.getClassName()) {
                                mapElement.setClassName(paragraphClassName);
                            }

                            // The container's start number goes only to the first dialogue after
                            // it, then is cleared.
                            if (mapElement instanceof DialogueElement && startNumber != null) {
                                ((DialogueElement) mapElement).setStartNumber(startNumber);
                                startNumber = null;
                            }
                            attachElement(currentParagraphElement, mapElement);

                            if (!(divParagraphElementParser instanceof ListElementParser)) {
                                // The listener is given to the mapper after this element was
                                // mapped, so it applies to that mapper's later calls.
                                if (divParagraphElementParser instanceof AsideParser) {
                                    ((AsideParser) divParagraphElementParser).setContentCache(listener);
                                } else if (divParagraphElementParser instanceof AsideWorkedExampleParser) {
                                    ((AsideWorkedExampleParser) divParagraphElementParser).setResolver(listener);
                                }

                                startDepth--;
                            } else {
                                startDepth -= 2;
                                isParagraph = true;
                            }

                        }

                    }
                    startDepth++;
                    break;

                case XmlPullParser.END_TAG:
                    // Any end tag stores a question or answer paragraph once, unless a container
                    // is open. These class checks are case-sensitive, while attachElement's are
                    // not.
                    if (currentParagraphElement != null
                            && ("divWidgetShowHideQuestionText".equals(currentParagraphElement.getClassName())
                            || "divWidgetShowHideAnswerText".equals(currentParagraphElement.getClassName()))
                            && isParagraph && !showHideElement.getParagraphs().contains(currentParagraphElement)) {
                        showHideElement.getParagraphs().add(currentParagraphElement);
                    }
                    // the closing tag of a container div ends its numbered block
                    if ("DIV".equals(parser.getName().toUpperCase(Locale.ENGLISH)) && !isParagraph) {
                        isParagraph = true;
                    }
                    startDepth--;
                    break;
                case XmlPullParser.END_DOCUMENT:
                    startDepth = 0;
                    break;
            }
        }
    }

    /**
     * Question classes, compared ignoring case, go to the show list and everything else to the
     * hide list, marked required. currentParagraphElement must be non-null; a null class goes to
     * the hide list.
     */
    private void attachElement(DivParagraphElement currentParagraphElement, Element mapElement) {

        if ("divWidgetShowHideQuestionText".equalsIgnoreCase(currentParagraphElement.getClassName()) ||
                "paragraphShowHideWidgetQuestionText".equalsIgnoreCase(currentParagraphElement.getClassName())) {
            showHideElement.getShowElements().add(mapElement);
        } else {
            showHideElement.getHideElements().add(mapElement);
            mapElement.setRequired(true);
            mapElement.setEnabled2(false);
        }
        // Every attached element carries the widget's id as its credit, which distributeElement
        // copies to aside children.
        mapElement.setCredit(showHideElement.getElementId());
        // Runs after the element is in the show or hide list, because distributeElement may swap
        // it there for its children.
        distributeElement(mapElement);
    }

    @Override
    public boolean isSupported(String tagName, String className) {
        // Only the class decides, ignoring case; the tag name is not used.
        return (className != null && className.equalsIgnoreCase("divWidgetShowHide"));
    }

    @Override
    public boolean isFallbackSupported(String tagName, String className) {
        return false;
    }

    /**
     * Setting values to elements inside show hide.
     * For aside workedExample, use division and extract elements from it
     *
     * @param element
     */
    void distributeElement(Element element) {
        // A worked-example aside is wrapped, then replaced in its list by the children of its
        // divisions. For example, a hidden aside with two divisions of two children each leaves
        // the hide list holding those four children, all required and disabled. All four go to the
        // toggle list as well.
        if (element instanceof AsideWorkedExampleElement) {
            AsideWorkedExampleElement workedExampleElement = (AsideWorkedExampleElement) element;
            ParseUtils.addWorkedExampleWrapper(workedExampleElement);
            for (Element divElement : workedExampleElement.getElements()) {
                // Every item of getElements is cast to WorkedExampleDivElement, so another type
                // there throws ClassCastException.
                WorkedExampleDivElement divAsideElement = (WorkedExampleDivElement) divElement;
                if (null != divAsideElement && divAsideElement.getChildren().size() > 0) {
                    for (Element subElement : divAsideElement.getChildren()) {
                        // Children inherit the aside's class as note, its tag as footnote and its
                        // credit, and are marked answered.
                        subElement.setNote(element.getClassName());
                        subElement.setFootnote(element.getTagName());
                        subElement.setAnswered(true);
                        subElement.setCredit(element.getCredit());
                        ParseUtils.assignAsideTags(subElement, subElement.getNote());
                        if (element.isRequired()) {
                            subElement.setRequired(true);
                            subElement.setEnabled2(false);
                            // Removing the aside again for later children does nothing once it is
                            // gone.
                            showHideElement.getHideElements().remove(element);
                            showHideElement.getHideElements().add(subElement);
                        } else {
                            subElement.setRequired(false);
                            subElement.setEnabled2(true);
                            showHideElement.getShowElements().remove(element);
                            showHideElement.getShowElements().add(subElement);
                        }

                        showHideElement.getToggleElements().add(subElement);
                    }
                }
            }
        } else if (element instanceof AsideElement) {
            // Same flattening for a plain aside with sidebar divisions, without assignAsideTags.
            AsideElement asideElement = (AsideElement) element;
            ParseUtils.addActivityWrapper(asideElement);
            for (Element divElement : asideElement.getElements()) {
                DivAsideSideBarElement divAsideElement = (DivAsideSideBarElement) divElement;
                if (null != divAsideElement && divAsideElement.getChildren().size() > 0) {
                    for (Element subElement : divAsideElement.getChildren()) {
                        subElement.setNote(element.getClassName());
                        subElement.setFootnote(element.getTagName());
                        // Set disabled first; the required branch below decides enabled2 in the
                        // end.
                        subElement.setEnabled2(false);
                        subElement.setCredit(element.getCredit());
                        subElement.setAnswered(true);
                        // Border children, matched ignoring case, are marked not answered; all
                        // others stay answered.
                        if (subElement.getClassName() != null && (subElement.getClassName().equalsIgnoreCase("asideSidebar05BorderTop") || subElement.
                                getClassName().equalsIgnoreCase("asideSidebar05BorderBottom") ||
                                subElement.getClassName().equalsIgnoreCase("asideSidebarFeatureBorderTop") ||
                                subElement.getClassName().equalsIgnoreCase("asideSidebarFeatureBorderBottom") ||
                                subElement.getClassName().equalsIgnoreCase("asideSidebarFeature03BorderTop") ||
                                subElement.getClassName().equalsIgnoreCase("asideSidebarFeature03BorderBottom") ||
                                subElement.getClassName().equalsIgnoreCase("asideActivity04BorderTop") ||
                                subElement.getClassName().equalsIgnoreCase("asideActivity04BorderBottom") ||
                                subElement.getClassName().equalsIgnoreCase("asideActivity05BorderTop") ||
                                subElement.getClassName().equalsIgnoreCase("asideActivity05BorderBottom"))) {

                            subElement.setAnswered(false);
                        }

                        if (element.isRequired()) {
                            subElement.setRequired(true);
                            subElement.setEnabled2(false);
                            showHideElement.getHideElements().remove(element);
                            showHideElement.getHideElements().add(subElement);
                        } else {
                            subElement.setRequired(false);
                            subElement.setEnabled2(true);
                            showHideElement.getShowElements().remove(element);
                            showHideElement.getShowElements().add(subElement);
                        }
                        showHideElement.getToggleElements().add(subElement);
                    }
                }
            }
        } else {
            // Other elements keep their place in the show or hide list and are added to the toggle
            // list themselves.
            showHideElement.getToggleElements().add(element);
        }
    }

    public void setParserRegistry(ElementMapperProvider parserRegistry) {
        this.parserRegistry = parserRegistry;
    }

    /**
     * Until this is set, aside mappers in question mode are given null.
     */
    public void setListener(BookDataSource listener) {
        this.listener = listener;
    }
}
