/*
 * Builds an AsideElement from an XML aside by walking pull-parser events with a depth counter
 * until the aside's own end tag. Recognized children (figures, widgets, lists, poems, dialogues,
 * tables, marginalia, nested asides and others) go to child parsers, and most results are wrapped
 * in a DivAsideSideBarElement container before being appended to the aside. State shared across
 * events decides where content lands: tempObj is the open container, isLearningObjective and
 * elements gather a learning objective, and the currentTable and currentRow fields hold the table
 * being built. Element ids, headings and captions from children are copied into the aside's tags,
 * labels and notes lists. After the loop, convertMathInSidebars fills math data on sidebar texts.
 * setParserFactory and setContentCache must be called before mapXml whenever content reaches the
 * branches that use them.
 */
package parser;

import android.text.TextUtils;
import android.util.MutableInt;

import com.dratetia.altair.sdk.model.AsideElement;
import com.dratetia.altair.sdk.model.AsideWorkedExampleElement;
import com.dratetia.altair.sdk.model.AssessmentDivElement;
import com.dratetia.altair.sdk.model.Audio;
import com.dratetia.altair.sdk.model.BlockQuote;
import com.dratetia.altair.sdk.model.DialogueElement;
import com.dratetia.altair.sdk.model.DivAsideSideBarElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.Figure;
import com.dratetia.altair.sdk.model.Flashcard;
import com.dratetia.altair.sdk.model.GraphElement;
import com.dratetia.altair.sdk.model.HtmlTableElement;
import com.dratetia.altair.sdk.model.LearningObjectiveElement;
import com.dratetia.altair.sdk.model.ListElement;
import com.dratetia.altair.sdk.model.ListItem;
import com.dratetia.altair.sdk.model.MultiColumnElement;
import com.dratetia.altair.sdk.model.PoetryElement;
import com.dratetia.altair.sdk.model.ShowHideElement;
import com.dratetia.altair.sdk.model.SlideShow;
import com.dratetia.altair.sdk.model.SurveyElement;
import com.dratetia.altair.sdk.model.TableDataElement;
import com.dratetia.altair.sdk.model.TableElement;
import com.dratetia.altair.sdk.model.TableRowElement;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.model.Timeline;
import com.dratetia.altair.sdk.model.UCAElement;
import com.dratetia.altair.sdk.model.Video;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;
import com.dratetia.altair.sdk.model.sylevik.SyleVikMathml;
import com.dratetia.altair.sdk.util.ViewUtils;

import app.content.view.CiteLogger;
import app.content.view.ParseUtils;
import app.content.view.SyleVikSpotlight;
import app.elements.ElementMapperProvider;
import app.reader.callbacks.BookDataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Element mapper for activity and sidebar asides; only the XML path builds anything, because the
 * JSON map method returns null.
 */
public class AsideParser implements ElementMapperProvider.ElementMapper {

    /**
     * Passed to ParseUtils.reportCits for widgets and figures, and handed on to nested aside and
     * worked-example parsers; set through setContentCache.
     */
    private BookDataSource contentCache;
    /**
     * Used to look up the mappers for nested asides, worked examples and multi-column blocks, and
     * passed to show-hide and nested parsers; those branches dereference it, so it must be set
     * before they run.
     */
    private ElementMapperProvider parserFactory;
    /**
     * Matched with contains against the lower-cased class attribute, so any class holding this
     * text in any case counts, for example divLearningObjectives,
     * heading2LearningObjectiveListHeaderLabel or paragraphLearningObjective.
     */
    private final String learningObjectiveKey = "learningobjective";

    /**
     * Instance fields, so they persist across start-tag events of one mapXml call: a TR row is
     * attached to the latest TABLE and a TD cell to the latest TR.
     */
    private TableElement currentTable;
    private TableRowElement currentRow;

    /**
     * Appends a non-null heading to the aside's labels; mapXml creates the labels list before any
     * child can reach this.
     */
    private void addHeading(AsideElement e, String cap) {
        if (cap != null) {
            e.getLabels().add(cap);
        }
    }

    /**
     * Appends a non-null caption-like string to the aside's notes; which field supplies it differs
     * by child type, for example a figure caption, a flashcard back text or a video URL.
     */
    private void addCaption(AsideElement e, String cap) {
        if (cap != null) {
            e.getNotes().add(cap);
        }
    }

    /**
     * Copies a child's tag list into the aside's tags in order, duplicates included; a null list
     * adds nothing.
     */
    private void addTagList(AsideElement e, List<String> tags) {
        if (tags != null) {
            e.getTags().addAll(tags);
        }
    }

    /**
     * For each sidebar container, fills in math data on its heading, paragraph and audio texts. A
     * full SyleVikMathml is built only when math placeholders appear in the text. Otherwise an
     * empty one is set, so the mathml is never left unset for the texts handled here.
     */
    private void convertMathInSidebars(AsideElement e) {
        // The catch sits inside the loop, so a failed cast only abandons the rest of that one
        // container's children, and the next top-level element is still processed.
        for (Element element : e.getElements()) {
            try {
                if (element instanceof DivAsideSideBarElement) {
                    DivAsideSideBarElement div = (DivAsideSideBarElement) element;
                    // Only sidebar containers are examined; paragraphs appended directly to the
                    // aside, tables and other element types keep whatever math data they already
                    // had.
                    if (div != null && div.getChildren().size() > 0) {
                        for (Element element1 : div.getChildren()) {
                            // Matches any two-character tag starting with H, such as H2 or H4, and
                            // any tag starting with P; the element is then cast to Text, and a
                            // non-Text element with such a tag ends in the ClassCastException
                            // handler below.
                            if (!TextUtils.isEmpty(element1.getTagName()) && (((element1.getTagName()).startsWith("H") && element1.getTagName().length() == 2) || element1.getTagName().startsWith("P"))) {
                                Text paragraph = (Text) element1;
                                if (paragraph.getText() != null) {
                                    // The lists are created when missing so the placeholder calls
                                    // below receive non-null lists to work with.
                                    if (paragraph.getMathParams() == null) {
                                        paragraph.setMathParams(new ArrayList<>());
                                    }
                                    if (paragraph.getImageList() == null) {
                                        paragraph.setImageList(new ArrayList<>());
                                    }
                                    // Math is replaced by placeholders first, then images on that
                                    // result, and the combined string is reduced to plain text
                                    // only to test for the math marker.
                                    String htmlStringWithApItags = ViewUtils.replaceMathWithPlaceholders(paragraph.getText(), paragraph.getMathParams());
                                    htmlStringWithApItags = ViewUtils.replaceImagesWithPlaceholders(htmlStringWithApItags, paragraph.getImageList());
                                    String plainTextFromApiTags = ViewUtils.htmlToPlainText(htmlStringWithApItags);
                                    // "#math" is only checked in the plain text after
                                    // substitution. Texts without math placeholders skip building
                                    // a SyleVikMathml.
                                    if (plainTextFromApiTags.contains("#math")) {
                                        // The mathml is built from the original paragraph text,
                                        // not from the placeholder string, which is only used for
                                        // the test.
                                        SyleVikMathml syleVikMathml = SyleVikSpotlight.buildMathml(paragraph.getText());
                                        paragraph.setMathml(syleVikMathml);
                                    } else {
                                        paragraph.setMathml(new SyleVikMathml());
                                    }
                                }
                            } else if (element1 instanceof Audio && element1.getViewType() == 1004) {
                                Audio audioElement = (Audio) element1;
                                // The first audio item is read as a Text; it is trimmed and
                                // written back before processing, and a null or blank text is left
                                // untouched.
                                if (audioElement.getItems().size() > 0) {
                                    Text paragraph = (Text) audioElement.getItems().get(0);
                                    if (paragraph != null && paragraph.getText() != null && !TextUtils.isEmpty(paragraph.getText().trim())) {
                                        String s = paragraph.getText().trim();
                                        paragraph.setText(s);
                                        if (paragraph.getMathParams() == null) {
                                            paragraph.setMathParams(new ArrayList<>());
                                        }
                                        if (paragraph.getImageList() == null) {
                                            paragraph.setImageList(new ArrayList<>());
                                        }
                                        String htmlStringWithApItags = ViewUtils.replaceMathWithPlaceholders(paragraph.getText(), paragraph.getMathParams());
                                        htmlStringWithApItags = ViewUtils.replaceImagesWithPlaceholders(htmlStringWithApItags, paragraph.getImageList());
                                        String plainTextFromApiTags = ViewUtils.htmlToPlainText(htmlStringWithApItags);
                                        if (plainTextFromApiTags.contains("#math")) {
                                            SyleVikMathml syleVikMathml = SyleVikSpotlight.buildMathml(paragraph.getText());
                                            paragraph.setMathml(syleVikMathml);
                                        } else {
                                            paragraph.setMathml(new SyleVikMathml());
                                        }
                                    }
                                }
                                // The second item gets the same math handling only when it is a
                                // Text, but without the trimming or blank check applied to the
                                // first item.
                                if (audioElement.getItems().size() > 1 && audioElement.getItems().get(1) instanceof Text) {
                                    if (((Text) audioElement.getItems().get(1)).getMathParams() == null) {
                                        ((Text) audioElement.getItems().get(1)).setMathParams(new ArrayList<>());
                                    }
                                    if (((Text) audioElement.getItems().get(1)).getImageList() == null) {
                                        ((Text) audioElement.getItems().get(1)).setImageList(new ArrayList<>());
                                    }
                                    String htmlStringWithApItags = ViewUtils.replaceMathWithPlaceholders(((Text) audioElement.getItems().get(1)).getText(), ((Text) audioElement.getItems().get(1)).getMathParams());
                                    htmlStringWithApItags = ViewUtils.replaceImagesWithPlaceholders(htmlStringWithApItags, ((Text) audioElement.getItems().get(1)).getImageList());
                                    String plainTextFromApiTags = ViewUtils.htmlToPlainText(htmlStringWithApItags);
                                    if (plainTextFromApiTags.contains("#math")) {
                                        SyleVikMathml syleVikMathml = SyleVikSpotlight.buildMathml(((Text) audioElement.getItems().get(1)).getText());
                                        ((Text) audioElement.getItems().get(1)).setMathml(syleVikMathml);
                                    } else {
                                        ((Text) audioElement.getItems().get(1)).setMathml(new SyleVikMathml());
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (ClassCastException ex) {
                // Logs the cast failure under the AsideElementParser tag and continues with the
                // next element.
                CiteLogger.logThrowable("AsideElementParser", "Exception", ex);
            }
        }
    }

    /**
     * True only when a container is already open, the tag is DIV and the class is one of the
     * listed border or activity names, compared case-insensitively. mapXml calls it at start tags
     * to add a child div and at end tags, with the last start tag's name and class, to append and
     * close the container.
     */
    private boolean isSidebarBorderDiv(DivAsideSideBarElement tempObj, String tagName, String className) {
        return tempObj != null && "DIV".equalsIgnoreCase(tagName) && ("divSidebar04".equalsIgnoreCase(className) || "divActivity".equalsIgnoreCase(className) ||
                "asideSidebarFeatureBorderTop".equalsIgnoreCase(className) || "asideSidebarFeatureBorderBottom".equalsIgnoreCase(className) ||
                "asideSidebar05BorderTop".equalsIgnoreCase(className) || "asideSidebar05BorderBottom".equalsIgnoreCase(className) ||
                "asideSidebar04BorderTop".equalsIgnoreCase(className) || "asideSidebar04BorderBottom".equalsIgnoreCase(className) ||
                "asideActivityBorderBottom".equalsIgnoreCase(className));
    }

    /**
     * Adds one border to the aside: iterator 0 puts the container at index 0 as the top border,
     * any other value appends it as the bottom border. The child's class comes from the aside
     * class; for example asideActivity04 with iterator 0 gives asideActivity04BorderTop. For any
     * other aside class the child gets no class set here.
     */
    private void addSidebarBorders(AsideElement e, DivAsideSideBarElement tempObj, int iterator) {
        DivAsideSideBarElement temp = new DivAsideSideBarElement();
        temp.setSourceId(null);
        temp.setLabel(null);
        temp.setTagName("DIV");
        // The caption is a path string built from the upper-cased tag name and the child's element
        // id, of the form //DIV[@data-contenturn='id'].
        temp.setCaption("//" + temp.getTagName().toUpperCase(Locale.ENGLISH) + "[@data-contenturn='" + temp.getElementId() + "']");
        if (iterator == 0) {
            if (e.getClassName().equalsIgnoreCase("asideActivity05")) {
                temp.setClassName("asideActivity05BorderTop");
            } else if (e.getClassName().equalsIgnoreCase("asideActivity04")) {
                temp.setClassName("asideActivity04BorderTop");
            } else if (e.getClassName().equalsIgnoreCase("asideSidebarFeature03")) {
                temp.setClassName("asideSidebarFeature03BorderTop");
            }
            // The border child goes inside the container supplied by the caller, and the
            // container, not the child, is placed in the aside.
            tempObj.getChildren().add(temp);
            e.getElements().add(0, tempObj);
        } else {
            if (e.getClassName().equalsIgnoreCase("asideActivity05")) {
                temp.setClassName("asideActivity05BorderBottom");
            } else if (e.getClassName().equalsIgnoreCase("asideActivity04")) {
                temp.setClassName("asideActivity04BorderBottom");
            } else if (e.getClassName().equalsIgnoreCase("asideSidebarFeature03")) {
                temp.setClassName("asideSidebarFeature03BorderBottom");
            }
            tempObj.getChildren().add(temp);
            e.getElements().add(tempObj);
        }
    }

    /**
     * Collects the ids of a child's text parts into dest, in document order, calling
     * ParseUtils.ensureId on each part before reading its id. Lists give the texts of each item,
     * poems their header, then footer, then items, block quotes their elements, dialogues their
     * texts and multi-column blocks their columns; any other type adds nothing.
     */
    private void collectTexts(Element e, List<String> dest, MutableInt counter) {
        if (e instanceof ListElement) {
            List<ListItem> items = ((ListElement) e).getItems();
            Iterator<ListItem> it_item = items.iterator();
            while (it_item.hasNext()) {
                ListItem item = it_item.next();
                List<Text> texts = item.getTexts();
                Iterator<Text> iterator = texts.iterator();
                while (iterator.hasNext()) {
                    Text item_text = iterator.next();
                    ParseUtils.ensureId(item_text, counter);
                    dest.add(item_text.getElementId());
                }
            }
        } else if (e instanceof PoetryElement) {
            PoetryElement poetry = (PoetryElement) e;
            if (poetry.getHeader() != null) {
                Element header = poetry.getHeader();
                ParseUtils.ensureId(header, counter);
                dest.add(header.getElementId());
            }
            if (poetry.getFooter() != null) {
                Element footer = poetry.getFooter();
                ParseUtils.ensureId(footer, counter);
                dest.add(footer.getElementId());
            }
            for (Element item : poetry.getItems()) {
                ParseUtils.ensureId(item, counter);
                dest.add(item.getElementId());
            }
        } else if (e instanceof BlockQuote) {
            BlockQuote blockElement = (BlockQuote) e;
            List<Element> contents = blockElement.getElements();

            for (Element content : contents) {
                ParseUtils.ensureId(content, counter);
                dest.add(content.getElementId());
            }
        } else if (e instanceof DialogueElement) {
            DialogueElement dialogueElement = (DialogueElement) e;
            List<Text> items = dialogueElement.getTexts();
            for (Text item : items) {
                ParseUtils.ensureId(item, counter);
                dest.add(item.getElementId());
            }
        } else if (e instanceof MultiColumnElement) {
            MultiColumnElement multiColumnElement = (MultiColumnElement) e;
            List<Element> items = multiColumnElement.getColumns();
            for (Element item : items) {
                ParseUtils.ensureId(item, counter);
                dest.add(item.getElementId());
            }
        }
    }

    /**
     * The JSON input path is not handled by this mapper, so it always returns null.
     */
    @Override
    public Element map(JsonPufElement qe) {
        return null;
    }

    @Override
    public Element mapXml(XmlPullParser parser, String elementId, MutableInt counter) {
        AsideElement aside = new AsideElement();
        aside.initFromXml(parser);

        // The three lists are created before any child is read, because every branch that records
        // tags, labels or notes appends to them.
        aside.setTags(new ArrayList<>());
        aside.setLabels(new ArrayList<>());
        aside.setNotes(new ArrayList<>());

        // One text, list and figure parser are created per call and reused for every matching
        // child of this aside.
        TextElementParser textParser = new TextElementParser();
        ListElementParser listParser = new ListElementParser();
        // Stopped, the list parser ends on the list's own end tag instead of reading on through
        // the enclosing element's, so content after a list stays in this aside.
        listParser.setStopped(true);
        FigureElementParser figureParser = new FigureElementParser();

        // The data-contenturn value is added to the aside tags only for the listed classes, once,
        // and only when non-empty.
        String asideClass = ParseUtils.getAttributeValue(parser, "class");
        if (asideClass != null) {
            if ("asideSidebar04".equalsIgnoreCase(asideClass) || "asideSidebar05".equalsIgnoreCase(asideClass) || "asideActivity".equalsIgnoreCase(asideClass) ||
                    "asideActivity04".equalsIgnoreCase(asideClass) || "asideActivity05".equalsIgnoreCase(asideClass) || "asideSidebarFeature".equalsIgnoreCase(asideClass) ||
                    "asideSidebarFeature03".equalsIgnoreCase(asideClass) || "divLearningObjectives".equalsIgnoreCase(asideClass)) {
                String temp = ParseUtils.getAttributeValue(parser, "data-contenturn");
                if (!TextUtils.isEmpty(temp)) {
                    if (!aside.getTags().contains(temp)) {
                        aside.getTags().add(temp);
                    }
                }
            }
        }

        // Depth starts at 1 for the aside's own start tag: each start tag adds 1 after the
        // branches and each end tag subtracts 1. For example, in an aside holding one P, the text
        // parser reads through the P end tag, so that branch subtracts 1 and the later add brings
        // depth back to 1; the aside's end tag then makes it 0.
        int deep = 1;
        // While true, the next start tag whose class lacks the learning-objective key closes the
        // objective; whenever it is true, elements is non-null, because both are set together and
        // cleared together.
        boolean isLearningObjective = false;
        String tagName = null;
        String className = null;
        // The learning objective being assembled; it collects prompt, items, list details and tags
        // until it is flushed into a divLearningObjectives container.
        LearningObjectiveElement elements = null;
        // The open container: most branches create, fill, append and clear it in one step, while a
        // plain DIV leaves it open for a following H4, paragraph or border div.
        DivAsideSideBarElement tempObj = null;
        // Parser and IO exceptions are logged inside the loop and end reading. Otherwise the loop
        // exits through deep reaching 0, which the end of the document also forces.
        while (deep != 0) {
            try {
                // Only start tags, end tags and the end of the document act here; text and other
                // events are read and ignored.
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        // tagName and className keep the last start tag's values, and the END_TAG
                        // case reads them too, so at an end tag they describe the most recent
                        // start tag rather than the closing one.
                        tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        className = ParseUtils.getAttributeValue(parser, "class");
                        // A class containing the key starts or continues a learning objective; the
                        // same start tag is still handled by the branches below.
                        if (className != null && className.toLowerCase(Locale.ENGLISH).contains(learningObjectiveKey)) {
                            if (elements == null) {
                                elements = new LearningObjectiveElement();
                                elements.setItems(new ArrayList<>());
                            }
                            isLearningObjective = true;
                        } else {
                            // The first start tag outside the objective that is not a list closes
                            // the objective into a container and clears all objective state; that
                            // tag is then processed as ordinary content.
                            if (isLearningObjective) {
                                if (!"OL".equalsIgnoreCase(tagName) && !"UL".equalsIgnoreCase(tagName)) {
                                    if (tempObj == null) {
                                        tempObj = new DivAsideSideBarElement();
                                        tempObj.setTagName("DIV");
                                        tempObj.setClassName("divLearningObjectives");
                                    }
                                    tempObj.getChildren().add(elements);
                                    aside.getElements().add(tempObj);
                                    elements = null;
                                    tempObj = null;
                                    isLearningObjective = false;
                                }
                            }
                        }
                        // Table parts do not consume their end tags, so they are counted normally
                        // by depth; the table is appended to the aside only when its end tag
                        // arrives.
                        if ("TABLE".equals(tagName)) {
                            currentTable = new TableElement();
                            currentTable.initFromXml(parser);
                        } else if ("TR".equals(tagName)) {
                            currentRow = new TableRowElement();
                            currentRow.initFromXml(parser);
                            currentTable.getRows().add(currentRow);
                        } else if ("TD".equals(tagName)) {
                            TableDataElement td = new TableDataElement();
                            td.initFromXml(parser);
                            currentRow.getCells().add(td);
                        } else if (("DIV".equalsIgnoreCase(tagName) && ("divImageWiderThanText".equalsIgnoreCase(className) || "divImage50Text".equalsIgnoreCase(className))) ||
                                "divImageTextWidth".equalsIgnoreCase(className) || "divImageTextWidthTableImage".equalsIgnoreCase(className) ||
                                "divImage50TextTableImage".equalsIgnoreCase(className) || "divImage50TextMathImage".equalsIgnoreCase(className) ||
                                "divWidgetTableSL".equalsIgnoreCase(className) || "divWidgetMDI".equalsIgnoreCase(className) ||
                                "divWidgetPU".equalsIgnoreCase(className) ||
                                "divWidget3PI".equalsIgnoreCase(className) || "divImageFullscreen".equalsIgnoreCase(className) ||
                                "divTextFigure".equalsIgnoreCase(className) ||
                                "divWidgetHotspot".equalsIgnoreCase(className) || "divWidgetEWL".equalsIgnoreCase(className) ||
                                "divWidgetPDF".equalsIgnoreCase(className) || "divWidgetPUSL".equalsIgnoreCase(className) ||
                                "divImage25Text".equalsIgnoreCase(className) || "divImage75Text".equalsIgnoreCase(className) ||
                                "divCodeSnippetFigure".equalsIgnoreCase(className) || "divImageFullscreenTableImage".equalsIgnoreCase(className) ||
                                "divImageWiderThanTextMathImage".equalsIgnoreCase(className) || "FIGURE".equalsIgnoreCase(tagName)) {
                            tempObj = new DivAsideSideBarElement();
                            tempObj.initFromXml(parser);
                            Element mFigure = figureParser.mapXml(parser, elementId, counter);
                            tempObj.getChildren().add(mFigure);
                            // Citations are reported for divWidgetPU and
                            // figureWidgetAccountingTable figures before the figure is appended,
                            // and for hotspot widgets after the heading and caption are copied.
                            if ("divWidgetPU".equalsIgnoreCase(className) || "figureWidgetAccountingTable".equalsIgnoreCase(className)) {
                                ParseUtils.reportCits(mFigure, contentCache);
                            }
                            aside.getElements().add(tempObj);
                            addTagList(aside, mFigure.getTags());
                            addHeading(aside, ((Figure) mFigure).getHeading());
                            addCaption(aside, ((Figure) mFigure).getCaption());
                            if ("divWidgetHotspot".equalsIgnoreCase(className)) {
                                ParseUtils.reportCits(mFigure, contentCache);
                            }
                            // The figure parser reads through the element's end tag, so this
                            // cancels the add after the branches and depth stays balanced.
                            deep--;
                            tempObj = null;
                        } else if ("DIV".equalsIgnoreCase(tagName) && "divWidgetFlashcards".equalsIgnoreCase(className)) {
                            tempObj = new DivAsideSideBarElement();
                            tempObj.initFromXml(parser);
                            FlashcardElementParser PUFParser = new FlashcardElementParser();
                            Flashcard item = (Flashcard) PUFParser.mapXml(parser, elementId, counter);
                            tempObj.getChildren().add(item);
                            //dont check for tempobj, as sure its only child
                            aside.getElements().add(tempObj);
                            addTagList(aside, item.getTags());
                            addCaption(aside, item.getBackText());
                            ParseUtils.reportCits(item, contentCache);
                            deep--;
                            tempObj = null;
                        } else if ("DIV".equalsIgnoreCase(tagName) && "divWidgetTimeline".equalsIgnoreCase(className)) {
                            tempObj = new DivAsideSideBarElement();
                            tempObj.initFromXml(parser);
                            TimelineElementParser PUFParser = new TimelineElementParser();
                            Timeline item = (Timeline) PUFParser.mapXml(parser, elementId, counter);
                            tempObj.getChildren().add(item);
                            //dont check for tempobj, as sure its only child
                            aside.getElements().add(tempObj);
                            addTagList(aside, item.getTags());
                            addCaption(aside, item.getDate());
                            ParseUtils.reportCits(item, contentCache);
                            deep--;
                            tempObj = null;
                        } else if ("DIV".equalsIgnoreCase(tagName) && "divWidgetShowHide".equalsIgnoreCase(className)) {
                            tempObj = new DivAsideSideBarElement();
                            tempObj.initFromXml(parser);
                            ShowHideParser PUFParser = new ShowHideParser();
                            PUFParser.setParserRegistry(parserFactory);
                            ShowHideElement item = (ShowHideElement) PUFParser.mapXml(parser, elementId, counter);
                            // The show-hide element records the enclosing aside's class and tag
                            // name as its note and footnote; unlike most widgets, no citations are
                            // reported for it here.
                            item.setNote(aside.getClassName());
                            item.setFootnote(aside.getTagName());
                            tempObj.getChildren().add(item);
                            //dont check for tempobj, as sure its only child
                            aside.getElements().add(tempObj);
                            addTagList(aside, item.getTags());
                            deep--;
                            tempObj = null;
                        } else if ("DIV".equalsIgnoreCase(tagName) && "divWidgetSurvey".equalsIgnoreCase(className)) {
                            tempObj = new DivAsideSideBarElement();
                            tempObj.initFromXml(parser);
                            SurveyElementParser PUFParser = new SurveyElementParser();
                            SurveyElement item = (SurveyElement) PUFParser.mapXml(parser, elementId, counter);
                            tempObj.getChildren().add(item);
                            //dont check for tempobj, as sure its only child
                            aside.getElements().add(tempObj);
                            addTagList(aside, item.getTags());
                            addCaption(aside, item.getPrompt());
                            ParseUtils.reportCits(item, contentCache);
                            deep--;
                            tempObj = null;
                        } else if ("DIV".equalsIgnoreCase(tagName) && "divWidgetUCA".equalsIgnoreCase(className)) {
                            tempObj = new DivAsideSideBarElement();
                            tempObj.initFromXml(parser);
                            UcaElementParser PUFParser = new UcaElementParser();
                            UCAElement item = (UCAElement) PUFParser.mapXml(parser, elementId, counter);
                            tempObj.getChildren().add(item);
                            //dont check for tempobj, as sure its only child
                            aside.getElements().add(tempObj);
                            addTagList(aside, item.getTags());
                            addCaption(aside, item.getTitle());
                            ParseUtils.reportCits(item, contentCache);
                            deep--;
                            tempObj = null;
                        } else if ("DIV".equalsIgnoreCase(tagName) && ("divWidgetImgSlideshow".equalsIgnoreCase(className) || "divWidgetVidSlideshow".equalsIgnoreCase(className))) {
                            tempObj = new DivAsideSideBarElement();
                            tempObj.initFromXml(parser);
                            SlideShowParser PUFParser = new SlideShowParser();
                            SlideShow item = (SlideShow) PUFParser.mapXml(parser, elementId, counter);
                            if (!TextUtils.isEmpty(className)) {
                                if ("divWidgetVidSlideshow".equalsIgnoreCase(className)) {
                                    item.setSlideshowType("VIDEO_SLIDESHOW");
                                } else if ("divWidgetImgSlideshow".equalsIgnoreCase(className)) {
                                    item.setSlideshowType("IMAGE_SLIDESHOW");
                                }
                            }
                            tempObj.getChildren().add(item);
                            //dont check for tempobj, as sure its only child
                            aside.getElements().add(tempObj);
                            addTagList(aside, item.getTags());
                            addCaption(aside, item.getSubtitle());
                            ParseUtils.reportCits(item, contentCache);
                            deep--;
                            tempObj = null;
                        } else if ("DIV".equalsIgnoreCase(tagName) && "divWidgetGraph".equalsIgnoreCase(className)) {
                            tempObj = new DivAsideSideBarElement();
                            tempObj.initFromXml(parser);
                            GraphElementParser graphParser = new GraphElementParser();
                            GraphElement item = (GraphElement) graphParser.mapXml(parser, elementId, counter);
                            tempObj.getChildren().add(item);
                            //dont check for tempobj, as sure its only child
                            aside.getElements().add(tempObj);
                            addTagList(aside, item.getTags());
                            ParseUtils.reportCits(item, contentCache);
                            deep--;
                            tempObj = null;
                        } else if ("DIV".equalsIgnoreCase(tagName) && ("divAssessmentItem".equalsIgnoreCase(className) || "divAssessment".equalsIgnoreCase(className) ||
                                "divTdxAssessmentItem".equalsIgnoreCase(className) || "divTdxAssessment".equalsIgnoreCase(className))) {
                            tempObj = new DivAsideSideBarElement();
                            tempObj.initFromXml(parser);
                            AssessmentItemParser assessParser = new AssessmentItemParser();
                            AssessmentDivElement item = (AssessmentDivElement) assessParser.mapXml(parser, elementId, counter);
                            tempObj.getChildren().add(item);
                            addTagList(aside, item.getTags());
                            aside.getElements().add(tempObj);
                            // The assessment parser reads through the item's end tag.
                            deep--;
                            tempObj = null;
                        } else if ("OL".equalsIgnoreCase(tagName) || "UL".equalsIgnoreCase(tagName)) {
                            // A list outside a learning objective is stored with an emptied class
                            // and tag name, and its text ids go to the aside tags through
                            // collectTexts. Inside an objective, the list becomes the objective's
                            // details, its tags are copied to both the aside and the objective,
                            // and the objective is closed into a divLearningObjectives container.
                            tempObj = new DivAsideSideBarElement();
                            tempObj.initFromXml(parser);
                            if (!isLearningObjective) {
                                Element listElement = listParser.mapXml(parser, elementId, counter);
                                listElement.setClassName("");
                                listElement.setTagName("");
                                collectTexts(listElement, aside.getTags(), counter);
                                tempObj.getChildren().add(listElement);
                                tempObj.setClassName("");
                                aside.getElements().add(tempObj);
                            } else {
                                // A list start tag does not end the objective at the check above,
                                // so elements is still non-null here when isLearningObjective is
                                // true.
                                ListElement listElement = (ListElement) listParser.mapXml(parser, elementId, counter);
                                listElement.setClassName("");
                                listElement.setTagName("");
                                elements.setDetails(listElement);
                                aside.getTags().addAll(listElement.getTags());
                                elements.getTags().addAll(listElement.getTags());
                                tempObj.getChildren().add(elements);
                                tempObj.setTagName("DIV");
                                tempObj.setClassName("divLearningObjectives");
                                aside.getElements().add(tempObj);
                                elements = null;
                                isLearningObjective = false;
                            }
                            // With the +1 after the branches, a list start tag nets 0 overall,
                            // like the other child-parser branches.
                            deep--;
                            tempObj = null;
                        } else if ("DIV".equalsIgnoreCase(tagName) && "divAudio".equalsIgnoreCase(className)) {
                            tempObj = new DivAsideSideBarElement();
                            tempObj.initFromXml(parser);
                            AudioElementParser parser1 = new AudioElementParser();
                            Audio audioItem = (Audio) parser1.mapXml(parser, elementId, counter);
                            tempObj.getChildren().add(audioItem);
                            //dont check for tempobj, as sure its only child
                            addTagList(aside, audioItem.getTags());
                            aside.getElements().add(tempObj);
                            deep--;
                            tempObj = null;
                        } else if ("DIV".equalsIgnoreCase(tagName) && "divVideo".equalsIgnoreCase(className)) {
                            tempObj = new DivAsideSideBarElement();
                            tempObj.initFromXml(parser);
                            VideoElementParser parser1 = new VideoElementParser();
                            Video videoItem = (Video) parser1.mapXml(parser, elementId, counter);
                            tempObj.getChildren().add(videoItem);
                            //dont check for tempobj, as sure its only child
                            aside.getElements().add(tempObj);
                            addTagList(aside, videoItem.getTags());
                            addCaption(aside, videoItem.getUrl());
                            ParseUtils.reportCits(videoItem, contentCache);
                            deep--;
                            tempObj = null;
                        } else if ("DIV".equalsIgnoreCase(tagName) && "poem".equalsIgnoreCase(className)) {
                            tempObj = new DivAsideSideBarElement();
                            tempObj.initFromXml(parser);
                            PoetryElementParser poetryParser = new PoetryElementParser();
                            PoetryElement poem = (PoetryElement) poetryParser.mapXml(parser, elementId, counter);
                            collectTexts(poem, aside.getTags(), counter);
                            tempObj.getChildren().add(poem);
                            aside.getElements().add(tempObj);
                            deep--;
                            tempObj = null;
                        } else if ("DIV".equalsIgnoreCase(tagName) && "playContent".equalsIgnoreCase(className)) {
                            tempObj = new DivAsideSideBarElement();
                            tempObj.initFromXml(parser);
                            DialogueElementParser dp = new DialogueElementParser();
                            DialogueElement dialogueElement = (DialogueElement) dp.mapXml(parser, elementId, counter);
                            collectTexts(dialogueElement, aside.getTags(), counter);
                            tempObj.getChildren().add(dialogueElement);
                            aside.getElements().add(tempObj);
                            deep--;
                            tempObj = null;
                        } else if ("DIV".equalsIgnoreCase(tagName) && ("divTable".equalsIgnoreCase(className) || "divTableTextWidth".equalsIgnoreCase(className) ||
                                "divTableWiderThanText".equalsIgnoreCase(className) || "divTableFullscreen".equalsIgnoreCase(className))) {
                            tempObj = new DivAsideSideBarElement();
                            tempObj.initFromXml(parser);
                            HtmlTableParser tableParser = new HtmlTableParser();
                            HtmlTableElement table = (HtmlTableElement) tableParser.mapXml(parser, elementId, counter);
                            tempObj.getChildren().add(table);
                            aside.getElements().add(tempObj);
                            addTagList(aside, table.getTags());
                            deep--;
                            tempObj = null;
                        } else if (isLearningObjective && "H2".equalsIgnoreCase(tagName)) {
                            if ("heading2LearningObjectiveListHeaderLabel".equalsIgnoreCase(className)) {
                                elements.setPrompt((Text) textParser.mapXml(parser, elementId, counter));
                                ParseUtils.ensureId(elements.getPrompt3(), counter);
                                aside.getTags().add(elements.getPrompt3().getElementId());
                                elements.getTags().add(elements.getPrompt3().getElementId());
                                deep--;
                            } else if ("heading2learningObjectiveItem".equalsIgnoreCase(className)) {
                                Text heading = (Text) textParser.mapXml(parser, elementId, counter);
                                heading.setTagName("H2");
                                heading.setClassName("heading2learningObjectiveItem");
                                ParseUtils.ensureId(heading, counter);
                                aside.getTags().add(heading.getElementId());
                                elements.getTags().add(heading.getElementId());
                                elements.getItems().add(heading);
                                deep--;
                            }
                        } else if ((tagName.startsWith("H") && tagName.length() == 2) || tagName.equalsIgnoreCase("P") || "LI".equalsIgnoreCase(tagName)) {
                            // These classes contain the learning-objective key, so the check near
                            // the top of the start-tag case has already created elements before
                            // this branch uses it. The mathml variant matches on any of the tags
                            // above, not only P.
                            if (("P".equalsIgnoreCase(tagName) && "learningObjectiveItem".equalsIgnoreCase(className)) ||
                                    "learningObjectiveItem mathml".equalsIgnoreCase(className)) {
                                Text item = (Text) textParser.mapXml(parser, elementId, counter);
                                item.setTagName("P");
                                item.setClassName("learningObjectiveItem");
                                ParseUtils.ensureId(item, counter);
                                aside.getTags().add(item.getElementId());
                                elements.getTags().add(item.getElementId());
                                elements.getItems().add(item);
                                deep--;
                            } else if ("P".equalsIgnoreCase(tagName) && "dialogueCredit".equalsIgnoreCase(className)) {
                                tempObj = new DivAsideSideBarElement();
                                tempObj.initFromXml(parser);
                                Text credit = (Text) textParser.mapXml(parser, elementId, counter);
                                credit.setTagName("P");
                                credit.setClassName("dialogueCredit");
                                tempObj.getChildren().add(credit);
                                aside.getElements().add(tempObj);
                                aside.getTags().addAll(tempObj.getTags());
                                deep--;
                                tempObj = null;
                            } else if ("H4".equalsIgnoreCase(tagName)) {
                                // Fills the container opened by an earlier plain DIV start tag, or
                                // a new DIV container when none is open. The container is appended
                                // but not reset, so later content can still reach it.
                                if (tempObj == null) {
                                    tempObj = new DivAsideSideBarElement();
                                    tempObj.setTagName("DIV");
                                }
                                // The H4 content is added to the container through
                                // ParseUtils.parseTextBlock, and the container's tags are then
                                // copied to the aside.
                                ParseUtils.parseTextBlock(tempObj, parser, elementId, counter);
                                aside.getTags().addAll(tempObj.getTags());
                                // The contains check stops the same open container from being
                                // appended twice when several H4 headings follow one DIV.
                                if (!aside.getElements().contains(tempObj)) {
                                    aside.getElements().add(tempObj);
                                }
                                deep--;
                            } else {
                                // The attribute is read before the text parser advances the
                                // parser, while the paragraph's start tag is still current.
                                String contentUrn = ParseUtils.getAttributeValue(parser, "data-contentUrn");
                                Text paragraph = (Text) textParser.mapXml(parser, elementId, counter);
                                // True here only when the paragraph's own class holds the
                                // learning-objective key, such as paragraphLearningObjective; an
                                // unclassed paragraph would have closed the objective at the top
                                // of this case.
                                if (isLearningObjective) {
                                    String value = paragraph.getText();
                                    String prefix = null;
                                    // a leading span holds the objective's prefix
                                    if (value != null && value.trim().startsWith("<span")) {
                                        // The prefix is the text between the first > and the first
                                        // </span>, and the value is what follows the closing tag's
                                        // seven characters. For example, <span>1.2</span>Define
                                        // terms gives prefix 1.2 and value Define terms.
                                        prefix = value.substring(value.indexOf(">") + 1, value.indexOf("</span>"));
                                        value = value.substring(value.indexOf("</span>") + 7);
                                    }
                                    SyleVikMathml mathml = paragraph.getMathml();
                                    // A new Text holds the objective, carrying over the parsed
                                    // mathml and using the data-contentUrn value as its label.
                                    Text objective = new Text();
                                    objective.setText(value);
                                    objective.setPrefix(prefix);
                                    objective.setTagName("P");
                                    objective.setClassName("paragraphLearningObjective");
                                    objective.setLabel(contentUrn);
                                    objective.setMathml(mathml);
                                    ParseUtils.ensureId(objective, counter);
                                    aside.getTags().add(objective.getElementId());
                                    elements.getTags().add(objective.getElementId());
                                    elements.getItems().add(objective);
                                } else if (tempObj != null && !TextUtils.isEmpty(tempObj.getTagName())) {
                                    // A plain DIV opened tempObj with tag name DIV. The first
                                    // paragraph after it is placed inside that container, the
                                    // container is appended unless already present, and it is then
                                    // closed.
                                    tempObj.getChildren().add(paragraph);
                                    ParseUtils.ensureId(paragraph, counter);
                                    aside.getTags().add(paragraph.getElementId());
                                    if (!aside.getElements().contains(tempObj)) {
                                        aside.getElements().add(tempObj);
                                    }
                                    tempObj = null;
                                } else {
                                    // With no open container, a paragraph goes straight into the
                                    // aside's element list and is not wrapped.
                                    aside.getElements().add(paragraph);
                                }
                                // The text parser reads through the element's end tag, so depth is
                                // compensated for every case in this else block.
                                deep--;
                            }
                        } else if (isSidebarBorderDiv(tempObj, tagName, className)) {
                            DivAsideSideBarElement child = new DivAsideSideBarElement();
                            child.initFromXml(parser);
                            tempObj.getChildren().add(child);
                        } else if (tagName.equalsIgnoreCase("DIV") && !isLearningObjective) {
                            tempObj = new DivAsideSideBarElement();
                            tempObj.initFromXml(parser);
                        } else if ("blockquote".equalsIgnoreCase(tagName) && ("marginalia".equalsIgnoreCase(className) ||
                                "blockquoteMarginalia".equalsIgnoreCase(className) || "blockquoteMarginaliaAttr".equalsIgnoreCase(className))) {
                            tempObj = new DivAsideSideBarElement();
                            tempObj.initFromXml(parser);
                            Element quote = new BlockQuoteParser().mapXml(parser, elementId, counter);
                            collectTexts(quote, aside.getTags(), counter);
                            tempObj.getChildren().add(quote);
                            aside.getElements().add(tempObj);
                            deep--;
                            tempObj = null;
                        } else if ("ASIDE".equalsIgnoreCase(tagName) && ("asideSidebar04".equalsIgnoreCase(className) || "asideSidebar05".equalsIgnoreCase(className))) {
                            tempObj = new DivAsideSideBarElement();
                            tempObj.initFromXml(parser);
                            AsideParser asideParser = (AsideParser) parserFactory.getMapper(tagName, className);
                            asideParser.setContentCache(contentCache);
                            asideParser.setParserFactory(parserFactory);
                            AsideElement nested = (AsideElement) asideParser.mapXml(parser, elementId, counter);
                            if ("asideSidebar05".equalsIgnoreCase(aside.getClassName())) {
                                nested.setClassName(aside.getClassName());
                                nested.setTagName(aside.getTagName());
                                nested.setNested(true);
                            }
                            addTagList(aside, nested.getTags());
                            tempObj.getChildren().add(nested);
                            aside.getElements().add(tempObj);
                            deep--;
                            tempObj = null;
                        } else if ("ASIDE".equalsIgnoreCase(tagName) && ("asideSidebar01".equalsIgnoreCase(className) ||
                                "asideSidebar02".equalsIgnoreCase(className) || "asideSidebar03".equalsIgnoreCase(className))) {
                            tempObj = new DivAsideSideBarElement();
                            tempObj.initFromXml(parser);
                            AsideWorkedExampleParser exampleParser = (AsideWorkedExampleParser) parserFactory.getMapper(tagName, className);
                            exampleParser.setResolver(contentCache);
                            exampleParser.setParserFactory(parserFactory);
                            AsideWorkedExampleElement example = (AsideWorkedExampleElement) exampleParser.mapXml(parser, elementId, counter);
                            addTagList(aside, example.getTags());
                            if ("asideSidebar05".equalsIgnoreCase(aside.getClassName())) {
                                example.setClassName(aside.getClassName());
                                example.setTagName(aside.getTagName());
                                example.setNested(true);
                            }
                            tempObj.getChildren().add(example);
                            aside.getElements().add(tempObj);
                            deep--;
                            tempObj = null;
                        } else if ("DIV".contentEquals(tagName) && "multiColumn".equalsIgnoreCase(className)) {
                            tempObj = new DivAsideSideBarElement();
                            tempObj.initFromXml(parser);
                            // The factory's result is cast to MultiColumnElementParser, so the
                            // factory must return that type for this tag and class.
                            MultiColumnElementParser columnParser = (MultiColumnElementParser) parserFactory.getMapper(tagName, className);
                            columnParser.setParserFactory(parserFactory);
                            MultiColumnElement columns = (MultiColumnElement) columnParser.mapXml(parser, elementId, counter);
                            collectTexts(columns, aside.getTags(), counter);
                            tempObj.getChildren().add(columns);
                            aside.getElements().add(tempObj);
                            deep--;
                            tempObj = null;
                        }
                        // counted after the branches; child parsers that consume their own end tag decrement above
                        deep++;
                        break;
                    case XmlPullParser.END_TAG:
                        // Depth falls first, so the checks below run for the tag that just closed,
                        // and the deep == 0 test sees the aside's own end tag.
                        deep--;
                        // Rows are attached to currentTable as they open; the table itself is
                        // appended when it closes.
                        if ("TABLE".equalsIgnoreCase(parser.getName().toUpperCase(Locale.ENGLISH))) {
                            aside.getElements().add(currentTable);
                        } else if (isSidebarBorderDiv(tempObj, tagName, className)) {
                            aside.getElements().add(tempObj);
                            tempObj = null;
                        } else if ("ASIDE".equalsIgnoreCase(parser.getName().toUpperCase(Locale.ENGLISH)) && isLearningObjective) {
                            if (!"OL".equalsIgnoreCase(tagName) && !"UL".equalsIgnoreCase(tagName)) {
                                if (tempObj == null) {
                                    tempObj = new DivAsideSideBarElement();
                                    tempObj.setTagName("DIV");
                                    tempObj.setClassName("divLearningObjectives");
                                }
                                tempObj.getChildren().add(elements);
                                if (!aside.getElements().contains(tempObj)) {
                                    aside.getElements().add(tempObj);
                                } else {
                                    int index = aside.getElements().indexOf(tempObj);
                                    aside.getElements().set(index, tempObj);
                                }
                                elements = null;
                                tempObj = null;
                                isLearningObjective = false;
                            }
                        }
                        // Runs once, on the aside's own end tag. For asideActivity05,
                        // asideActivity04 and asideSidebarFeature03, two containers of class
                        // container are created: the first receives the top border and is inserted
                        // at the front, the second receives the bottom border and is appended.
                        if (deep == 0) {
                            if (aside.getClassName().equalsIgnoreCase("asideActivity05") || aside.getClassName().equalsIgnoreCase("asideActivity04") ||
                                    aside.getClassName().equalsIgnoreCase("asideSidebarFeature03")) {
                                for (int iterator = 0; iterator < 2; iterator++) {
                                    tempObj = new DivAsideSideBarElement();
                                    tempObj.setSourceId(null);
                                    tempObj.setClassName("container");
                                    tempObj.setLabel(null);
                                    tempObj.setTagName("DIV");
                                    // The caption uses the same path pattern as the border
                                    // child's, built from this container's own element id.
                                    tempObj.setCaption("//" + tempObj.getTagName().toUpperCase(Locale.ENGLISH) + "[@data-contenturn='" + tempObj.getElementId() + "']");
                                    addSidebarBorders(aside, tempObj, iterator);
                                }
                            }
                        }

                        break;
                    // A truncated document ends the loop through depth, so the aside built so far
                    // is returned.
                    case XmlPullParser.END_DOCUMENT:
                        deep = 0;
                        break;
                }
            } catch (XmlPullParserException | IOException e) {
                // The error is logged and reading of this aside stops.
                CiteLogger.logThrowable("AsideElementParser", "Exception", e);
                // Leaves the while loop directly, so the math pass below still runs on the partial
                // aside.
                break;
            }
        }
        // Runs after parsing so that every sidebar paragraph and audio text gets a
        // SyleVikMathml.
        convertMathInSidebars(aside);
        // Returns the aside with its children, tags, labels and notes; the parser is left on the
        // last event read.
        return aside;

    }

    /**
     * Support is decided entirely by ParseUtils.isActivityAside for the given tag and class.
     */
    @Override
    public boolean isSupported(String tag, String className) {
        return ParseUtils.isActivityAside(tag, className);
    }

    /**
     * This mapper never acts as a fallback for tags it does not support.
     */
    @Override
    public boolean isFallbackSupported(String tag, String className) {
        return false;
    }

    /**
     * Needed before mapXml whenever nested asides, worked examples, multi-column blocks or
     * show-hide widgets can occur.
     */
    public void setParserFactory(ElementMapperProvider parserFactory) {
        this.parserFactory = parserFactory;
    }

    /**
     * Needed before mapXml for citation reporting and for nested aside and worked-example parsers.
     */
    public void setContentCache(BookDataSource cache) {
        this.contentCache = cache;
    }

    /**
     * Returns the factory given through setParserFactory, or null when none was set.
     */
    public ElementMapperProvider getParserFactory() {
        return parserFactory;
    }

    /**
     * Returns the cache given through setContentCache, or null when none was set.
     */
    public BookDataSource getContentCache() {
        return contentCache;
    }


}
