/*
 * Converts aside boxes (worked examples, sidebars, tactic boxes, activities and sidebar features)
 * into an AsideWorkedExampleElement tree, from either a JSON PUF element or an XML pull-parser
 * stream. The XML path reads events until the aside's own end tag. It wraps each recognised block
 * in a WorkedExampleDivElement container, hands the block to a specialised parser, and gathers the
 * children's ids, labels and notes onto the aside. After that loop, convertMath attaches mathml to
 * the headings, paragraphs and step texts. The JSON path builds a fixed layout instead: a top
 * border, an H4 heading, a border, then headings, paragraphs, lists and figures for each section,
 * each section closed by a border. The resolver and parserFactory fields are used during mapXml,
 * for citation reporting and for nested parsers, so set them through the setters first.
 */
package parser;

import android.text.TextUtils;
import android.util.MutableInt;

import app.content.view.CiteLogger;
import app.content.view.ParseUtils;
import app.content.view.SyleVikSpotlight;
import app.elements.ElementMapperProvider;
import app.reader.callbacks.BookDataSource;

import com.dratetia.altair.sdk.model.AsideElement;
import com.dratetia.altair.sdk.model.AsideWorkedExampleElement;
import com.dratetia.altair.sdk.model.AssessmentDivElement;
import com.dratetia.altair.sdk.model.Audio;
import com.dratetia.altair.sdk.model.BlockQuote;
import com.dratetia.altair.sdk.model.DialogueElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.Figure;
import com.dratetia.altair.sdk.model.Flashcard;
import com.dratetia.altair.sdk.model.GraphElement;
import com.dratetia.altair.sdk.model.HtmlTableElement;
import com.dratetia.altair.sdk.model.ListElement;
import com.dratetia.altair.sdk.model.ListItem;
import com.dratetia.altair.sdk.model.MultiColumnElement;
import com.dratetia.altair.sdk.model.PoetryElement;
import com.dratetia.altair.sdk.model.ShowHideElement;
import com.dratetia.altair.sdk.model.SlideShow;
import com.dratetia.altair.sdk.model.SurveyElement;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.model.Timeline;
import com.dratetia.altair.sdk.model.UCAElement;
import com.dratetia.altair.sdk.model.Video;
import com.dratetia.altair.sdk.model.WorkedExampleDivElement;
import com.dratetia.altair.sdk.model.puf.InlineContent;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;
import com.dratetia.altair.sdk.model.sylevik.SyleVikMathml;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for worked example, sidebar, tactic box, activity and sidebar feature "aside" elements,
 * from XML and from JSON PUF elements.
 */
public class AsideWorkedExampleParser implements ElementMapperProvider.ElementMapper {
    /**
     * Passed to ParseUtils.reportCits for media and widget children, and handed on to nested aside
     * parsers; it is set only through setResolver.
     */
    private BookDataSource resolver;
    /**
     * Registry that mapXml uses to fetch parsers for nested ASIDE and multiColumn elements, and
     * passes on to ShowHideParser and nested parsers so they can dispatch their own children.
     */
    private ElementMapperProvider parserFactory;

    /**
     * Null labels are skipped, so the labels list holds only real values; mapXml creates the list
     * before any call reaches here.
     */
    private void addLabel(AsideWorkedExampleElement asideWorkedExampleElement, String label) {
        if (label != null) {
            asideWorkedExampleElement.getLabels().add(label);
        }
    }

    /**
     * Same null filter as addLabel, applied to the notes list that mapXml initialises.
     */
    private void addNote(AsideWorkedExampleElement asideWorkedExampleElement, String note) {
        if (note != null) {
            asideWorkedExampleElement.getNotes().add(note);
        }
    }

    /**
     * Appends every id of a child to the aside's tags; unlike the data-contenturn handling in
     * mapXml, duplicates are not filtered out here.
     */
    private void addContentIds(AsideWorkedExampleElement asideWorkedExampleElement, List<String> contentIds) {
        if (contentIds != null) {
            asideWorkedExampleElement.getTags().addAll(contentIds);
        }
    }

    /**
     * Sets mathml on heading, paragraph and step-audio texts inside each top-level div. A text
     * whose rendered HTML contains "#math" gets mathml built from its text; every other processed
     * text gets an empty SyleVikMathml, so none of them is left without one.
     */
    private void convertMath(AsideWorkedExampleElement asideWorkedExampleElement) {
        // computing the mathml representations for headings, paragraphs and audio texts
        for (Element elementOutOfDivLoop : asideWorkedExampleElement.getElements()) {
            // Each top-level element gets its own try block. An element that is not a
            // WorkedExampleDivElement, such as a bare text added straight to the aside, fails the
            // cast, is logged and is skipped. A failed cast further down ends the remaining
            // children of that div only.
            try {
                WorkedExampleDivElement divElement = (WorkedExampleDivElement) elementOutOfDivLoop;
                // Null or childless divs have nothing to convert, so the loop moves to the next
                // top-level element.
                if (divElement == null || divElement.getChildren().size() <= 0)
                    continue;
                for (Element element : divElement.getChildren()) {
                    // Matches any two-character tag name beginning with "H" (the H1 to H6
                    // headings), or P in any case; each match is then treated as a Text.
                    if ((element.getTagName() != null
                            && (element.getTagName().startsWith("H") && element.getTagName().length() == 2))
                            || "P".equalsIgnoreCase(element.getTagName())) {
                        Text textElement = (Text) element;
                        // A text with null content gets no mathml at all, unlike a non-null text,
                        // which always gets one of the two values below.
                        if (textElement.getText() != null) {
                            // Spans and anchors are replaced by empty lists when null, so
                            // applySpans and applyAnchors always get a list; the texts keep these
                            // lists afterwards.
                            if (textElement.getSpans() == null) {
                                textElement.setSpans(new ArrayList<>());
                            }
                            if (textElement.getAnchors() == null) {
                                textElement.setAnchors(new ArrayList<>());
                            }
                            // The test runs on the rendered HTML, after spans and anchors are
                            // applied, rather than on the raw text. A "#math" marker carried by an
                            // anchor or span therefore triggers mathml building even if the plain
                            // text lacks it.
                            if (ViewUtils.toHtml(ViewUtils.applyAnchors(ViewUtils.applySpans(textElement.getText(), textElement.getSpans()), textElement.getAnchors())).contains("#math")) {
                                // build the mathml out of the text
                                SyleVikMathml mathml = SyleVikSpotlight.buildMathml(textElement.getText());
                                textElement.setMathml(mathml);
                            } else {
                                // Non-math texts get an empty SyleVikMathml instead of null, so
                                // code that reads the mathml later never finds it unset.
                                textElement.setMathml(new SyleVikMathml());
                            }
                        }
                    } else if (element instanceof Audio && element.getViewType() == 1004) {
                        // Only audio elements whose view type is 1004 reach here. Item 0 is
                        // handled as a step text and item 1, when it is a Text, as a second text.
                        Audio audio = (Audio) element;
                        if (audio.getItems().size() > 0) {
                            // Item 0 is cast without an instanceof check; if it is not a Text, the
                            // ClassCastException ends processing for the rest of this div.
                            Text steptext = (Text) audio.getItems().get(0);
                            // Blank step texts are skipped. Non-blank ones are trimmed in place
                            // before the check, so "  Step 1 " is stored as "Step 1".
                            if (steptext != null && steptext.getText() != null && !TextUtils.isEmpty(steptext.getText().trim())){
                                steptext.setText(steptext.getText().trim());
                                if (steptext.getSpans() == null) {
                                    steptext.setSpans(new ArrayList<>());
                                }
                                if (steptext.getAnchors() == null) {
                                    steptext.setAnchors(new ArrayList<>());
                                }

                                if (ViewUtils.toHtml(ViewUtils.applyAnchors(ViewUtils.applySpans(steptext.getText(), steptext.getSpans()),
                                        steptext.getAnchors())).contains("#math")) {
                                    SyleVikMathml mml = SyleVikSpotlight.buildMathml(steptext.getText());
                                    steptext.setMathml(mml);
                                } else {
                                    steptext.setMathml(new SyleVikMathml());
                                }
                            }

                        }

                        // Item 1, unlike item 0, is guarded by instanceof, is not trimmed, and is
                        // not checked for null text before rendering.
                        if (audio.getItems().size() > 1 && audio.getItems().get(1) instanceof Text) {
                            if (((Text) audio.getItems().get(1)).getSpans() == null) {
                                ((Text) audio.getItems().get(1)).setSpans(new ArrayList<>());
                            }
                            if (((Text) audio.getItems().get(1)).getAnchors() == null) {
                                ((Text) audio.getItems().get(1)).setAnchors(new ArrayList<>());
                            }
                            if (ViewUtils.toHtml(ViewUtils.applyAnchors(ViewUtils.applySpans(((Text) audio.getItems().get(1)).getText(),
                                    ((Text) audio.getItems().get(1)).getSpans()), ((Text) audio.getItems().get(1)).getAnchors()))
                                    .contains("#math")) {
                                // build the mathml out of the text
                                SyleVikMathml mml = SyleVikSpotlight.buildMathml(((Text) audio.getItems().get(1)).getText());
                                ((Text) audio.getItems().get(1)).setMathml(mml);
                            } else {
                                ((Text) audio.getItems().get(1)).setMathml(new SyleVikMathml());
                            }
                        }
                    }
                }
            } catch (ClassCastException e) {
                // The exception is logged and the loop goes on with the next top-level element.
                CiteLogger.logThrowable("AsideWorkedExampleElementParser", "Exception",
                        e);
            }
        }
    }

    /**
     * Joins the formatted inline content of each paragraph, with "\n" only between neighbours. A
     * paragraph that formats to null still adds its separator, so "a", null and "c" give "a\n\nc".
     * A null or empty list returns null, which callers use to skip creating an element.
     */
    private String joinParagraphs(List<JsonPufElement> paragraphs) {
        String joinedString = null;
        if (paragraphs != null && paragraphs.size() > 0) {
            StringBuilder build = new StringBuilder();
            String tmpString = null;
            String lineBreak = "\n";

            for (int i = 0; i < paragraphs.size(); i++) {
                List<InlineContent> inlinecontentList = paragraphs.get(i).getInlineContents();
                tmpString = formatInlineList(inlinecontentList);

                if (tmpString != null) {
                    build.append(tmpString);
                }
                // The separator is not appended after the last paragraph, so two paragraphs give
                // exactly one "\n".
                if (i < paragraphs.size() - 1) {
                    build.append(lineBreak);
                }
            }
            joinedString = build.toString();
        }
        return joinedString;
    }

    /**
     * Wraps the text in strong tags only when the first markup entry is "strong"; other entries
     * are ignored. Markup ["strong", "em"] on "Note" gives "<strong>Note</strong>", while ["em",
     * "strong"] gives plain "Note". A null input returns null.
     */
    private String formatInline(InlineContent inlineContent) {
        String formatedString = null;
        if (inlineContent != null) {
            StringBuilder build = new StringBuilder();
            String tagName = null;
            if (inlineContent.getInlineMarkup() != null && inlineContent.getInlineMarkup().size() > 0) {

                tagName = inlineContent.getInlineMarkup().get(0);
                if (tagName != null && tagName.equals("strong")) {
                    build.append("<strong>");
                    build.append(inlineContent.getText());
                    build.append("</strong>");
                } else {
                    build.append(inlineContent.getText());
                }
            } else {
                build.append(inlineContent.getText());
            }
            formatedString = build.toString();
        }
        return formatedString;
    }

    /**
     * Concatenates the formatted pieces with no separator, skipping null ones. A null or empty
     * list returns null rather than "", which lets callers tell "no content" apart from empty
     * text.
     */
    private String formatInlineList(List<InlineContent> inlinecontentList) {
        String formatedInlineString = null;
        String tmpString = null;

        if (inlinecontentList != null && inlinecontentList.size() > 0) {
            StringBuilder build = new StringBuilder();
            for (InlineContent inlinecontent : inlinecontentList) {
                tmpString = formatInline(inlinecontent);
                if (tmpString != null) {
                    build.append(tmpString);
                }
            }
            formatedInlineString = build.toString();

        }
        return formatedInlineString;
    }

    /**
     * True only when a container is open and the tag is a DIV carrying one of these top or bottom
     * border classes, compared case-insensitively. mapXml calls it at start tags to attach the
     * border div, and at end tags to close the container. Activity and sidebar-feature border
     * classes are absent from this list; those borders are built by addActivityBorder and
     * addSidebarBorder.
     */
    private boolean isBorderDiv(WorkedExampleDivElement elementParent, String tagName,
                                String cssClass) {
        return elementParent != null && "DIV".equalsIgnoreCase(tagName) &&
                ("divWorkedExample2TransBGborderTop".equalsIgnoreCase(cssClass) ||
                        "divWorkedExample1TransBGborderTop".equalsIgnoreCase(cssClass) ||
                        "divTacticBoxTransBGborderTop".equalsIgnoreCase(cssClass) ||
                        "asideSidebar01BorderTop".equalsIgnoreCase(cssClass) ||
                        "asideSidebar02BorderTop".equalsIgnoreCase(cssClass) ||
                        "asideSidebar03BorderTop".equalsIgnoreCase(cssClass) ||
                        "asideSidebar01BorderBottom".equalsIgnoreCase(cssClass) ||
                        "asideSidebar02BorderBottom".equalsIgnoreCase(cssClass) ||
                        "asideSidebar03BorderBottom".equalsIgnoreCase(cssClass) ||
                        "asideTacticBoxBorderBottom".equalsIgnoreCase(cssClass) ||
                        "asideWorkedExample2BorderTop".equalsIgnoreCase(cssClass) ||
                        "asideWorkedExample1BorderTop".equalsIgnoreCase(cssClass) ||
                        "asideTacticBoxBorderTop".equalsIgnoreCase(cssClass) ||
                        "asideWorkedExample1BorderBottom".equalsIgnoreCase(cssClass) ||
                        "asideWorkedExample2BorderBottom".equalsIgnoreCase(cssClass))
                ;
    }

    /**
     * Fills elementParent with one border DIV and places it in the aside. For i == 0 it is a top
     * border inserted at index 0, ahead of all parsed content; otherwise it is a bottom border
     * appended at the end. Only asideActivity02 and asideActivity03 pick a class; any other aside
     * class leaves the border child without one.
     */
    private void addActivityBorder(AsideWorkedExampleElement asideWorkedExampleElement, WorkedExampleDivElement elementParent, int i) {
        WorkedExampleDivElement elementChild = new WorkedExampleDivElement();
        elementChild.setId(null);
        elementChild.setLabel(null);
        elementChild.setTagName("DIV");
        // The label was set to null just above, so string concatenation yields the caption
        // "//DIV[@data-contenturn='null']".
        elementChild.setCaption("//" + elementChild.getTagName().toUpperCase(Locale.ENGLISH) + "[@data-contenturn='" + elementChild.getLabel()
                + "']");
        if (i == 0) {
            // getClassName is dereferenced directly; mapXml only calls this after matching the
            // aside class, so it is non-null there.
            if (asideWorkedExampleElement.getClassName().equalsIgnoreCase("asideActivity02")) {
                elementChild.setClassName("asideActivity02BorderTop");
            } else if (asideWorkedExampleElement.getClassName().equalsIgnoreCase("asideActivity03")) {
                elementChild.setClassName("asideActivity03BorderTop");
            }
            elementParent.getChildren().add(elementChild);
            // Inserting at index 0 shifts every element parsed so far down by one, so the top
            // border renders first.
            asideWorkedExampleElement.getElements().add(0, elementParent);
        } else {
            // bottom border
            if (asideWorkedExampleElement.getClassName().equalsIgnoreCase("asideActivity02")) {
                elementChild.setClassName("asideActivity02BorderBottom");
            } else if (asideWorkedExampleElement.getClassName().equalsIgnoreCase("asideActivity03")) {
                elementChild.setClassName("asideActivity03BorderBottom");
            }
            elementParent.getChildren().add(elementChild);
            // The bottom border is appended after all parsed content, including the top border
            // inserted before it in the same loop.
            asideWorkedExampleElement.getElements().add(elementParent);
        }
    }

    /**
     * Same top and bottom placement as addActivityBorder, but with border classes for
     * asideSidebarFeature02, 04 and 05; other classes leave the child unclassed.
     */
    private void addSidebarBorder(AsideWorkedExampleElement asideWorkedExampleElement, WorkedExampleDivElement elementParent, int i) {
        WorkedExampleDivElement elementChild = new WorkedExampleDivElement();
        elementChild.setId(null);
        elementChild.setLabel(null);
        elementChild.setTagName("DIV");
        // As in addActivityBorder, the null label makes this caption
        // "//DIV[@data-contenturn='null']".
        elementChild.setCaption("//" + elementChild.getTagName().toUpperCase(Locale.ENGLISH) + "[@data-contenturn='" + elementChild.getLabel()
                + "']");
        if (i == 0) {
            if (asideWorkedExampleElement.getClassName().equalsIgnoreCase("asideSidebarFeature02")) {
                elementChild.setClassName("asideSidebarFeature02BorderTop");
            } else if (asideWorkedExampleElement.getClassName().equalsIgnoreCase("asideSidebarFeature04")) {
                elementChild.setClassName("asideSidebarFeature04BorderTop");
            } else if (asideWorkedExampleElement.getClassName().equalsIgnoreCase("asideSidebarFeature05")) {
                elementChild.setClassName("asideSidebarFeature05BorderTop");
            }
            elementParent.getChildren().add(elementChild);
            asideWorkedExampleElement.getElements().add(0, elementParent);
        } else {
            // bottom border
            if (asideWorkedExampleElement.getClassName().equalsIgnoreCase("asideSidebarFeature02")) {
                elementChild.setClassName("asideSidebarFeature02BorderBottom");
            } else if (asideWorkedExampleElement.getClassName().equalsIgnoreCase("asideSidebarFeature04")) {
                elementChild.setClassName("asideSidebarFeature04BorderBottom");
            } else if (asideWorkedExampleElement.getClassName().equalsIgnoreCase("asideSidebarFeature05")) {
                elementChild.setClassName("asideSidebarFeature05BorderBottom");
            }
            elementParent.getChildren().add(elementChild);
            asideWorkedExampleElement.getElements().add(elementParent);
        }
    }

    /**
     * Walks the texts inside list, blockquote, poetry, dialogue and multi-column elements.
     * ParseUtils.ensureId runs on each one with the shared counter, then its label is added to
     * storage, which mapXml passes as the aside's tags. Any other element type adds nothing.
     */
    private void collectText(Element outElement, List<String> storage, MutableInt textElementCount) {
        if (outElement instanceof ListElement) {
            ListElement list = (ListElement) outElement;
            // For lists, every text of every item is visited in order, with no limit on depth
            // beyond the items' own text lists.
            for (ListItem item : list.getItems()) {
                List<Text> texts = item.getTexts();
                for (Text text : texts) {
                    ParseUtils.ensureId(text, textElementCount);
                    storage.add(text.getLabel());
                }
            }
        } else if (outElement instanceof BlockQuote) {
            BlockQuote blockQuoteElement = (BlockQuote) outElement;
            for (Element quoted : blockQuoteElement.getElements()) {
                ParseUtils.ensureId(quoted, textElementCount);
                storage.add(quoted.getLabel());
            }
        } else if (outElement instanceof PoetryElement) {
            PoetryElement poetryElement = (PoetryElement) outElement;
            // Header and footer are optional and are visited before the body items, so their
            // labels come first in storage.
            if (poetryElement.getHeader() != null) {
                Element el = poetryElement.getHeader();
                ParseUtils.ensureId(el, textElementCount);
                storage.add(el.getLabel());
            }

            if (poetryElement.getFooter() != null) {
                Element el = poetryElement.getFooter();
                ParseUtils.ensureId(el, textElementCount);
                storage.add(el.getLabel());
            }

            for (Element elemPart : poetryElement.getItems()) {
                ParseUtils.ensureId(elemPart, textElementCount);
                storage.add(elemPart.getLabel());
            }

        } else if (outElement instanceof DialogueElement) {
            DialogueElement dialogElement = (DialogueElement) outElement;
            for (Text elemPart : dialogElement.getTexts()) {
                ParseUtils.ensureId(elemPart, textElementCount);
                storage.add(elemPart.getLabel());
            }
        } else if (outElement instanceof MultiColumnElement) {
            MultiColumnElement multiColElement = (MultiColumnElement) outElement;
            // Only the column elements themselves get ids and labels; their inner content is not
            // walked here.
            for (Element el : multiColElement.getColumns()) {
                ParseUtils.ensureId(el, textElementCount);
                storage.add(el.getLabel());
            }
        }
    }

    /**
     * Builds a fixed structure from JSON, always styled as asideWorkedExample1. Top-level
     * containers are added in this order: a top border, the H4 heading, a border, then per
     * non-null section an optional H5, the body blocks and a closing border. One section with a
     * title and one text block gives six containers.
     */
    @Override
    public Element map(JsonPufElement jsonElement) {
        // populate asideWorkedExampleElement objects from the new JSON tagset
        AsideWorkedExampleElement asideWorkedExampleElement = new AsideWorkedExampleElement();
        // make it an ASIDE with the worked example class
        asideWorkedExampleElement.setTagAndClassName("ASIDE", "asideWorkedExample1");
        // create a div container
        WorkedExampleDivElement divContainerContainer = new WorkedExampleDivElement();
        // The border div is a child of this container, not the container itself, which matches the
        // container-with-border shape that mapXml builds from XML.
        divContainerContainer.setTagAndClassName("DIV", "container");
        Element elementParent = new WorkedExampleDivElement();
        elementParent.setTagAndClassName("DIV", "asideWorkedExample1BorderTop");
        // put the container in the main element
        divContainerContainer.getChildren().add(elementParent);
        asideWorkedExampleElement.getElements().add(divContainerContainer);

        // create Text heading1 Element and add it to asideWorkedExampleElement here
        Text heading1Element = new Text();
        // The heading is the number label, the label title and the titles, concatenated with no
        // separator, so any spacing must come from the source strings. For example, "1.2 " plus
        // "Example" plus "Speed" gives "1.2 ExampleSpeed".
        heading1Element.setTagAndClassName("H4", "heading4NummerEins");
        //Heading
        StringBuilder headingBuild = new StringBuilder();
        if (jsonElement.getNumberLabel() != null) {
            headingBuild.append(jsonElement.getNumberLabel());
        }
        if (jsonElement.getLabelTitle() != null) {
            headingBuild.append(jsonElement.getLabelTitle());
        }
        String tmpString = null;
        String lineBreak = "\n";
        List<JsonPufElement> titleNodes = jsonElement.getTitleList();

        // Same joining as joinParagraphs, but appended into the heading builder, so titles are
        // split by "\n" after the label parts.
        if (titleNodes != null && titleNodes.size() > 0) {
            for (int i = 0; i < titleNodes.size(); i++) {
                List<InlineContent> inlinecontentList = titleNodes.get(i).getInlineContents();
                tmpString = formatInlineList(inlinecontentList);

                if (tmpString != null) {
                    headingBuild.append(tmpString);
                }
                if (i < titleNodes.size() - 1) {
                    headingBuild.append(lineBreak);
                }
            }
        }
        // The heading is set even when every part is absent, in which case its text is "".
        heading1Element.setText(headingBuild.toString());

        //create a Container for the heading1 element and add it to the parent element as child
        WorkedExampleDivElement divContainerHeading1 = new WorkedExampleDivElement();
        divContainerHeading1.setTagAndClassName("DIV", "container");
        divContainerHeading1.getChildren().add(heading1Element);
        asideWorkedExampleElement.getElements().add(divContainerHeading1);

        // container with the border below the heading
        WorkedExampleDivElement divContainerHeadingContainer = new WorkedExampleDivElement();
        divContainerHeadingContainer.setTagAndClassName("DIV", "container");
        Element headingElement = new WorkedExampleDivElement();
        // This border separates the main heading from the section content and uses the same class
        // as the closing border added after each section.
        headingElement.setTagAndClassName("DIV", "divWorkedExample1TransBGborderTop");

        divContainerHeadingContainer.getChildren().add(headingElement);
        asideWorkedExampleElement.getElements().add(divContainerHeadingContainer);

        // section element for heading2
        List<JsonPufElement> jsonElements = jsonElement.getSections();
        if (jsonElements != null && jsonElements.size() > 0) {
            for (int a = 0; a < jsonElements.size(); a++) {
                JsonPufElement jsonuffSectionElement = jsonElements.get(a);
                // Null sections are skipped entirely, including their closing border container.
                if (jsonuffSectionElement != null) {

                    List<JsonPufElement> heading2Elements = jsonuffSectionElement.getTitleList();
                    if (heading2Elements != null && heading2Elements.size() > 0) {
                        //populate the sectionheadingText from the titleText
                        String sectionheadingText = joinParagraphs(heading2Elements);
                        // An empty or null joined title produces no H5 container, so a section
                        // without a title starts directly with its body.
                        if (sectionheadingText != null && sectionheadingText.length() > 0) {
                            //populate headingText from sectionheadingText and heading1 to asideWorkedExampleElement
                            Text heading2Element = new Text();
                            heading2Element.setTagAndClassName("H5", "heading5NummerEins");
                            heading2Element.setText(sectionheadingText);
                            WorkedExampleDivElement divContainerHeading2 = new WorkedExampleDivElement();
                            divContainerHeading2.setTagAndClassName("DIV", "container");
                            divContainerHeading2.getChildren().add(heading2Element);
                            asideWorkedExampleElement.getElements().add(divContainerHeading2);
                        }
                    }
                    // sectionbody element for heading2
                    List<JsonPufElement> sectionBodyElements = jsonuffSectionElement.getSectionBody();
                    if (sectionBodyElements != null && sectionBodyElements.size() > 0) {
                        for (int b = 0; b < sectionBodyElements.size(); b++) {
                            //if sectionBodyElement is a textBlock then
                            if (sectionBodyElements.get(b).getRole() != null
                                    && sectionBodyElements.get(b).getRole().equalsIgnoreCase("textBlock")) {
                                List<InlineContent> inlinecontentList = sectionBodyElements.get(b).getInlineContents();
                                if (inlinecontentList != null && inlinecontentList.size() > 0) {
                                    tmpString = formatInlineList(inlinecontentList);
                                    // Paragraphs made only of whitespace are dropped, but kept
                                    // paragraphs are stored untrimmed.
                                    if (tmpString != null && tmpString.trim().length() > 0) {
                                        WorkedExampleDivElement divContainerParagraph = new WorkedExampleDivElement();
                                        divContainerParagraph.setTagAndClassName("DIV", "container");
                                        Text paragraphElement = new Text();
                                        paragraphElement.setTagAndClassName("P", "paragraphNummerEins");
                                        paragraphElement.setText(tmpString);
                                        divContainerParagraph.getChildren().add(paragraphElement);
                                        asideWorkedExampleElement.getElements().add(divContainerParagraph);
                                    }
                                }
                            }
                            //if sectionBodyElement is a list then
                            else if (sectionBodyElements.get(b).getRole() != null
                                    && sectionBodyElements.get(b).getRole().equalsIgnoreCase("list")) {
                                // Each list becomes an OL container with an empty class. All
                                // entries go into a single ListItem at level 1, each as an "ol"
                                // text with list style "a".
                                WorkedExampleDivElement divContainerBulletList = new WorkedExampleDivElement();
                                divContainerBulletList.setTagAndClassName("OL", "");
                                ListElement orderedListElement = new ListElement();

                                List<JsonPufElement> list = sectionBodyElements.get(b).getListItems();
                                // For a null or empty item list, no ListItem is added, but the
                                // container with an empty ListElement is still added below.
                                if (list != null && list.size() > 0) {

                                    ListItem listItem = new ListItem();
                                    listItem.setLevel(1);
                                    // create Object inline list reference of Text element type
                                    List<Text> inlineList = new ArrayList<Text>();

                                    for (int f = 0; f < list.size(); f++) {
                                        JsonPufElement bulletListElement = list.get(f);
                                        // Entries that are null or have no inline content are
                                        // skipped without leaving a gap in the list.
                                        if (bulletListElement != null && bulletListElement.getInlineContents() != null && bulletListElement.getInlineContents().size() > 0) {
                                            tmpString = formatInlineList(bulletListElement.getInlineContents());

                                            if (tmpString != null) {
                                                Text inLineElement = new Text();
                                                inLineElement.setListTag("OL".toLowerCase());
                                                inLineElement.setText(tmpString);
                                                inLineElement.setListStyle("A".toLowerCase());
                                                inLineElement.setTagAndClassName("LI", "listItemNummerEins");
                                                inlineList.add(inLineElement);
                                                listItem.setTexts(inlineList);
                                            }
                                        }
                                    }
                                    orderedListElement.getItems().add(listItem);
                                }
                                divContainerBulletList.getChildren().add(orderedListElement);
                                asideWorkedExampleElement.getElements().add(divContainerBulletList);

                            }
                            //if sectionBodyElement is figure  then
                            else if (sectionBodyElements.get(b).getRole() != null
                                    && sectionBodyElements.get(b).getRole().equalsIgnoreCase("figure")) {

                                // Container and figure both carry divImageWiderThanText, so a JSON
                                // figure always renders in the wider-than-text layout, whatever
                                // the source says.
                                WorkedExampleDivElement divContainerFigure = new WorkedExampleDivElement();
                                divContainerFigure.setTagAndClassName("DIV", "divImageWiderThanText");
                                Figure figure = new Figure();
                                figure.setTagAndClassName("DIV", "divImageWiderThanText");
                                figure.setAltText2("imageWiderThanText");
                                JsonPufElement imageElement = sectionBodyElements.get(b).getImageElement();
                                if (imageElement != null) {
                                    //optional
                                    if (imageElement.getImage() != null && imageElement.getImage().getImageUrl() != null) {
                                        figure.setSourceUrl(imageElement.getImage().getImageUrl());
                                    }
                                    // A caption, when present, becomes the figure header, and the
                                    // footer is set from ParseUtils.copyText of that header.
                                    tmpString = joinParagraphs(imageElement.getCaptionList());
                                    if (tmpString != null) {
                                        Text figcaptionElement = new Text();
                                        figcaptionElement.setTagAndClassName("FIGCAPTION", "figcaptionImageWiderThanText");
                                        figcaptionElement.setText(tmpString);
                                        figure.setHeader(figcaptionElement);
                                        figure.setFooter(ParseUtils.copyText(figcaptionElement));
                                    }
                                    // Credits become the figure's enlarged text, styled as a
                                    // credit paragraph.
                                    tmpString = joinParagraphs(imageElement.getCreditList());

                                    if (tmpString != null) {
                                        Text enlargedElement = new Text();
                                        enlargedElement.setTagAndClassName("P", "paragraphImageWiderThanTextCredit");
                                        enlargedElement.setText(tmpString);
                                        figure.setEnlarged(enlargedElement);
                                    }
                                }
                                //Number label
                                if (sectionBodyElements.get(b).getNumberLabel() != null) {
                                    Text sourceElement = new Text();
                                    sourceElement.setTagAndClassName("H4", "heading4ImageWiderThanTextNumberLabel");
                                    sourceElement.setText(sectionBodyElements.get(b).getNumberLabel());
                                    figure.getTitleTexts().add(sourceElement);
                                    Text secondSourceTextCopy = ParseUtils.copyText(sourceElement);
                                    if (secondSourceTextCopy != null) {
                                        figure.getTitleTextCopies().add(secondSourceTextCopy);
                                    }
                                }

                                //Title
                                tmpString = joinParagraphs(sectionBodyElements.get(b).getTitleList());
                                if (tmpString != null) {
                                    Text sourceText = new Text();
                                    sourceText.setTagAndClassName("H4", "heading4ImageWiderThanTextTitle");
                                    sourceText.setText(tmpString);
                                    figure.getTitleTexts().add(sourceText);
                                    Text secondSourceTextCopy = ParseUtils.copyText(sourceText);
                                    if (secondSourceTextCopy != null) {
                                        figure.getTitleTextCopies().add(secondSourceTextCopy);
                                    }
                                }
                                divContainerFigure.getChildren().add(figure);

                                asideWorkedExampleElement.getElements().add(divContainerFigure);
                            }
                        }
                    }
                    // Every non-null section ends with this border container, even one with no
                    // title or body.
                    WorkedExampleDivElement divContainerSecond = new WorkedExampleDivElement();
                    divContainerSecond.setTagAndClassName("DIV", "container");
                    Element elementChild = new WorkedExampleDivElement();
                    elementChild.setTagAndClassName("DIV", "divWorkedExample1TransBGborderTop");
                    divContainerSecond.getChildren().add(elementChild);
                    asideWorkedExampleElement.getElements().add(divContainerSecond);
                }
            }
        }
        return asideWorkedExampleElement;
    }


    /**
     * Expects inParser to sit on the aside's START_TAG, since initFromXml and the class lookup
     * read that tag's attributes. The method returns once the matching end tag is consumed,
     * leaving the parser on it, or at the end of the document.
     */
    @Override
    public Element mapXml(XmlPullParser inParser, String ver, MutableInt textElementCount) {
        AsideWorkedExampleElement asideWorkedExampleElement = new AsideWorkedExampleElement();
        // The tag, label and note lists start empty for each call, so the add helpers never see
        // null and ids from children build up from nothing.
        asideWorkedExampleElement.initFromXml(inParser);
        asideWorkedExampleElement.setTags(new ArrayList<String>());
        asideWorkedExampleElement.setLabels(new ArrayList<String>());
        asideWorkedExampleElement.setNotes(new ArrayList<String>());
        TextElementParser textElementParser = new TextElementParser();
        FigureElementParser figureElementParser = new FigureElementParser();
        BlockQuoteParser quotedParser = new BlockQuoteParser();
        new AudioElementParser();
        ListElementParser listElementParser = new ListElementParser();
        // Stopped, the list parser ends on the list's own end tag instead of reading on through
        // the enclosing element's, so content after a list stays in this aside.
        listElementParser.setStopped(true);
        int eventType;

        // The aside's own data-contenturn is added to its tags only for these classes, only when
        // non-empty and only once.
        final String asideClassName = ParseUtils.getAttributeValue(inParser, "class");
        if (asideClassName != null && (("asideWorkedExample1".equalsIgnoreCase(asideClassName) ||
                "asideWorkedExample2".equalsIgnoreCase(asideClassName) ||
                "asideSidebar01".equalsIgnoreCase(asideClassName) ||
                "asideSidebar02".equalsIgnoreCase(asideClassName) ||
                "asideSidebar03".equalsIgnoreCase(asideClassName) ||
                "asideTacticBox".equalsIgnoreCase(asideClassName)) ||
                "asideActivity02".equalsIgnoreCase(asideClassName) ||
                "asideActivity03".equalsIgnoreCase(asideClassName) ||
                "asideSidebarFeature02".equalsIgnoreCase(asideClassName) ||
                "asideSidebarFeature04".equalsIgnoreCase(asideClassName) ||
                "asideSidebarFeature05".equalsIgnoreCase(asideClassName)
        )) {

            final String contenturn = ParseUtils.getAttributeValue(inParser, "data-contenturn");
            if (!TextUtils.isEmpty(contenturn)) {
                if (!asideWorkedExampleElement.getTags().contains(contenturn)) {
                    asideWorkedExampleElement.getTags().add(contenturn);
                }
            }
        }

        // Starts at 1 for the aside's start tag, already consumed. Each START_TAG adds one and
        // each END_TAG removes one. Branches whose child parser consumes the whole element
        // subtract first, so their net change is zero. For <aside><div
        // class="container"><p>x</p></div></aside> the count runs 1, 2, 2 after the paragraph, 1
        // after </div>, 0 after </aside>.
        int nestedTags = 1;
        // These hold the name and class of the most recent start tag and are still read at END_TAG
        // events, where they describe that last start tag rather than the closing one.
        String tagName = null;
        String cssClassName = null;
        // The open container that content is being collected into; null means no container is
        // open.
        WorkedExampleDivElement currentDivContainer = null;
        do {
            try {
                // Parse exceptions are caught per event below and logged, and the loop then reads
                // the next event.
                eventType = inParser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    tagName = inParser.getName().toUpperCase(Locale.ENGLISH);
                    cssClassName = ParseUtils.getAttributeValue(inParser, "class");
                    // A "container" div opens a new container but does not add it to the aside
                    // yet. It is added when content is placed in it, when its border div closes,
                    // or when an unrecognised tag arrives.
                    if ("DIV".equalsIgnoreCase(tagName) && "container".equalsIgnoreCase(cssClassName)) {
                        currentDivContainer = new WorkedExampleDivElement();
                        currentDivContainer.initFromXml(inParser);
                    }
                    // border div inside the current container
                    else if (isBorderDiv(currentDivContainer, tagName, cssClassName)) {
                        WorkedExampleDivElement div = new WorkedExampleDivElement();
                        div.initFromXml(inParser);
                        currentDivContainer.getChildren().add(div);
                    }
                    // headings (<H1> ... <H6>) and paragraphs
                    else if ((tagName.startsWith("H") && tagName.length() == 2)
                            || tagName.equalsIgnoreCase("P")) {
                        // An H4 is parsed straight into the open container, which must exist here,
                        // and the container's tags are copied to the aside. The container stays
                        // open, so a following paragraph joins it instead of opening a new one.
                        if ("H4".equalsIgnoreCase(tagName)) {
                            ParseUtils.parseTextBlock(currentDivContainer, inParser, ver, textElementCount);
                            asideWorkedExampleElement.getTags().addAll(currentDivContainer.getTags());
                            if (!asideWorkedExampleElement.getElements().contains(currentDivContainer)) {
                                asideWorkedExampleElement.getElements().add(currentDivContainer);
                            }
                            nestedTags--;
                        } else if ("P".equalsIgnoreCase(tagName)
                                && "dialogueCredit".equalsIgnoreCase(cssClassName)) {
                            currentDivContainer = new WorkedExampleDivElement();
                            currentDivContainer.initFromXml(inParser);
                            // The result is cast to Text, and its tag and class are then forced to
                            // P and dialogueCredit regardless of what the text parser set.
                            Element mediaCredit = (Text) textElementParser.mapXml(inParser, ver, textElementCount);
                            mediaCredit.setTagName("P");
                            mediaCredit.setClassName("dialogueCredit");
                            currentDivContainer.getChildren().add(mediaCredit);
                            asideWorkedExampleElement.getElements().add(currentDivContainer);
                            addContentIds(asideWorkedExampleElement, mediaCredit.getTags());

                            currentDivContainer = null;
                            nestedTags--;
                        } else {
                            // Other headings and paragraphs go into the open container when it has
                            // a tag name, which then closes. Otherwise they are added straight to
                            // the aside as bare elements, which convertMath later logs and skips.
                            final Element text = textElementParser.mapXml(inParser, ver, textElementCount);
                            if (currentDivContainer != null && !TextUtils.isEmpty(currentDivContainer.getTagName())) {
                                // An id is ensured before the label is read, so the aside's tags
                                // receive a label for this text rather than a missing one.
                                ParseUtils.ensureId(text, textElementCount);
                                asideWorkedExampleElement.getTags().add(text.getLabel());
                                currentDivContainer.getChildren().add(text);
                                // A container an H4 has already added is not added again.
                                if (!asideWorkedExampleElement.getElements().contains(currentDivContainer)) {
                                    asideWorkedExampleElement.getElements().add(currentDivContainer);
                                }
                                currentDivContainer = null;
                            } else {
                                asideWorkedExampleElement.getElements().add(text);
                            }
                            nestedTags--;
                        }
                    } else if ("OL".equalsIgnoreCase(tagName)
                            || "UL".equalsIgnoreCase(tagName)) {
                        // add block with ordered list
                        currentDivContainer = new WorkedExampleDivElement();
                        currentDivContainer.initFromXml(inParser);
                        Element listElement = listElementParser.mapXml(inParser, ver, textElementCount);
                        // make sure the list has no class or tag of its own
                        listElement.setClassName("");
                        listElement.setTagName("");
                        // Every text in the list gets an id from the shared counter, and its label
                        // is added to the aside's tags.
                        collectText(listElement, asideWorkedExampleElement.getTags(), textElementCount);

                        currentDivContainer.getChildren().add(listElement);
                        // The wrapping container's class is cleared too, so neither the container
                        // nor the list carries the source styling.
                        currentDivContainer.setClassName("");
                        asideWorkedExampleElement.getElements().add(currentDivContainer);
                        currentDivContainer = null;
                        nestedTags--;
                    } else if ("DIV".equalsIgnoreCase(tagName)
                            && "divAudio".equalsIgnoreCase(cssClassName)) {

                        // The common pattern for delegated blocks: a container is built from the
                        // current start tag, and the child parser consumes the element through its
                        // end tag. The container is then added, the child's ids are merged, and
                        // the container is closed. nestedTags is lowered to offset the end tag
                        // this loop never sees.
                        currentDivContainer = new WorkedExampleDivElement();
                        currentDivContainer.initFromXml(inParser);
                        Element audio = (Audio) new AudioElementParser().mapXml(inParser, ver, textElementCount);
                        currentDivContainer.getChildren().add(audio);

                        addContentIds(asideWorkedExampleElement, audio.getTags());
                        asideWorkedExampleElement.getElements().add(currentDivContainer);
                        currentDivContainer = null;
                        nestedTags--;
                    } else if ("DIV".equalsIgnoreCase(tagName)
                            && "divVideo".equalsIgnoreCase(cssClassName)) {

                        currentDivContainer = new WorkedExampleDivElement();
                        currentDivContainer.initFromXml(inParser);
                        VideoElementParser parser = new VideoElementParser();
                        // Besides ids, videos add their note and are reported through reportCits
                        // with the resolver.
                        Video video = (Video) parser.mapXml(inParser, ver, textElementCount);
                        currentDivContainer.getChildren().add(video);
                        asideWorkedExampleElement.getElements().add(currentDivContainer);

                        addContentIds(asideWorkedExampleElement, video.getTags());
                        addNote(asideWorkedExampleElement, video.getNote());
                        ParseUtils.reportCits(video, resolver);
                        currentDivContainer = null;
                        nestedTags--;
                    } else if ("DIV".equalsIgnoreCase(tagName)
                            && ("divTable".equalsIgnoreCase(cssClassName) ||
                            "divTableTextWidth".equalsIgnoreCase(cssClassName) ||
                            "divTableWiderThanText".equalsIgnoreCase(cssClassName) ||
                            "divTableFullscreen".equalsIgnoreCase(cssClassName))) {
                        //div type == table
                        currentDivContainer = new WorkedExampleDivElement();
                        currentDivContainer.initFromXml(inParser);
                        HtmlTableParser parser = new HtmlTableParser();
                        // Tables contribute only their ids; no note is added and no citation
                        // report is made.
                        HtmlTableElement table = (HtmlTableElement) parser.mapXml(inParser, ver, textElementCount);

                        currentDivContainer.getChildren().add(table);
                        asideWorkedExampleElement.getElements().add(currentDivContainer);

                        addContentIds(asideWorkedExampleElement, table.getTags());
                        currentDivContainer = null;
                        nestedTags--;
                    } else if ("blockquote".equalsIgnoreCase(tagName)
                            && ("marginalia".equalsIgnoreCase(cssClassName)
                            || "blockquoteMarginalia".equalsIgnoreCase(cssClassName)
                            || "blockquoteMarginaliaAttr".equalsIgnoreCase(cssClassName))) {
                        //div type == blockquote
                        currentDivContainer = new WorkedExampleDivElement();
                        currentDivContainer.initFromXml(inParser);
                        // Marginalia quotes have their inner elements given ids and labels through
                        // collectText, since the quote itself adds no tags here.
                        Element quotedElement = quotedParser.mapXml(inParser, ver, textElementCount);
                        collectText(quotedElement, asideWorkedExampleElement.getTags(), textElementCount);
                        currentDivContainer.getChildren().add(quotedElement);
                        asideWorkedExampleElement.getElements().add(currentDivContainer);
                        currentDivContainer = null;
                        nestedTags--;
                    } else if (("DIV".equalsIgnoreCase(tagName)
                            && ("divImageWiderThanText".equalsIgnoreCase(cssClassName) ||
                            "divImage50Text".equalsIgnoreCase(cssClassName) ||
                            "divImageTextWidth".equalsIgnoreCase(cssClassName) ||
                            "divImageFullscreen".equalsIgnoreCase(cssClassName) ||
                            "divImageTextWidthTableImage".equalsIgnoreCase(cssClassName) ||
                            "divImage50TextTableImage".equalsIgnoreCase(cssClassName) ||
                            "divImage50TextMathImage".equalsIgnoreCase(cssClassName) ||
                            "divWidgetMDI".equalsIgnoreCase(cssClassName) ||
                            "divWidgetPU".equalsIgnoreCase(cssClassName) ||
                            "divWidget3PI".equalsIgnoreCase(cssClassName) ||
                            "divWidgetTableSL".equalsIgnoreCase(cssClassName) ||
                            "divTextFigure".equalsIgnoreCase(cssClassName) ||
                            "divWidgetHotspot".equalsIgnoreCase(cssClassName) ||
                            "divWidgetEWL".equalsIgnoreCase(cssClassName) ||
                            "divWidgetPDF".equalsIgnoreCase(cssClassName) ||
                            "divWidgetPUSL".equalsIgnoreCase(cssClassName) ||
                            "divImage25Text".equalsIgnoreCase(cssClassName) ||
                            "divImage75Text".equalsIgnoreCase(cssClassName) ||
                            "divCodeSnippetFigure".equalsIgnoreCase(cssClassName) ||
                            "divImageFullscreenTableImage".equalsIgnoreCase(cssClassName) ||
                            "divImageWiderThanTextMathImage".equalsIgnoreCase(cssClassName)))
                            || "FIGURE".equalsIgnoreCase(tagName)) {
                        //div type == figure

                        currentDivContainer = new WorkedExampleDivElement();
                        // This branch takes any FIGURE tag whatever its class, and DIVs only with
                        // one of the listed image or widget classes.
                        currentDivContainer.initFromXml(inParser);

                        Element figure = figureElementParser.mapXml(inParser, ver, textElementCount);
                        currentDivContainer.getChildren().add(figure);
                        // Citation reporting happens only for these two classes and for
                        // divWidgetHotspot below. figureWidgetAccountingTable can only reach here
                        // on a FIGURE tag, as the DIV class list does not include it.
                        if ("divWidgetPU".equalsIgnoreCase(cssClassName) ||
                                "figureWidgetAccountingTable".equalsIgnoreCase(cssClassName)) {
                            ParseUtils.reportCits(figure, resolver);
                        }
                        asideWorkedExampleElement.getElements().add(currentDivContainer);

                        addContentIds(asideWorkedExampleElement, figure.getTags());
                        // The figure parser may return a Figure or an AssessmentDivElement; labels
                        // and notes come from the Figure itself or from the assessment's inner
                        // Figure.
                        if (figure instanceof Figure) {
                            addLabel(asideWorkedExampleElement, ((Figure) figure).getFigureLabel());
                            addNote(asideWorkedExampleElement, ((Figure) figure).getFigureNote());
                        } else if (figure instanceof AssessmentDivElement) {
                            Figure fig = ((AssessmentDivElement) figure).getFigure();
                            addLabel(asideWorkedExampleElement, fig.getFigureLabel());
                            addNote(asideWorkedExampleElement, fig.getFigureNote());
                        }

                        if ("divWidgetHotspot".equalsIgnoreCase(cssClassName)) {
                            ParseUtils.reportCits(figure, resolver);
                        }
                        currentDivContainer = null;
                        nestedTags--;
                    } else if ("DIV".equalsIgnoreCase(tagName) &&
                            ("divAssessmentItem".equalsIgnoreCase(cssClassName) ||
                                    "divAssessment".equalsIgnoreCase(cssClassName) ||
                                    "divTdxAssessmentItem".equalsIgnoreCase(cssClassName) ||
                                    "divTdxAssessment".equalsIgnoreCase(cssClassName))) {
                        // assessment item, with or without a border

                        currentDivContainer = new WorkedExampleDivElement();
                        currentDivContainer.initFromXml(inParser);
                        AssessmentItemParser parser = new AssessmentItemParser();
                        // Assessment items contribute only their ids, with no note and no citation
                        // report.
                        AssessmentDivElement assessment = (AssessmentDivElement) parser.mapXml(inParser, ver, textElementCount);

                        currentDivContainer.getChildren().add(assessment);
                        asideWorkedExampleElement.getElements().add(currentDivContainer);

                        addContentIds(asideWorkedExampleElement, assessment.getTags());
                        currentDivContainer = null;
                        nestedTags--;
                    } else if ("DIV".equalsIgnoreCase(tagName) &&
                            ("divWidgetFlashcards".equalsIgnoreCase(cssClassName))) {

                        currentDivContainer = new WorkedExampleDivElement();
                        currentDivContainer.initFromXml(inParser);
                        FlashcardElementParser parser = new FlashcardElementParser();
                        // Flashcards add their ids and note, and are reported for citations.
                        Flashcard card = (Flashcard) parser.mapXml(inParser, ver, textElementCount);
                        currentDivContainer.getChildren().add(card);
                        asideWorkedExampleElement.getElements().add(currentDivContainer);

                        addContentIds(asideWorkedExampleElement, card.getTags());
                        addNote(asideWorkedExampleElement, card.getNote());
                        ParseUtils.reportCits(card, resolver);
                        currentDivContainer = null;
                        nestedTags--;
                    } else if ("DIV".equalsIgnoreCase(tagName) &&
                            ("divWidgetTimeline".equalsIgnoreCase(cssClassName))) {

                        currentDivContainer = new WorkedExampleDivElement();
                        currentDivContainer.initFromXml(inParser);
                        TimelineElementParser timelineParser = new TimelineElementParser();
                        // Timelines follow the same pattern as flashcards: ids, note and citation
                        // report.
                        Timeline timeline = (Timeline) timelineParser.mapXml(inParser, ver,
                                textElementCount);

                        currentDivContainer.getChildren().add(timeline);
                        asideWorkedExampleElement.getElements().add(currentDivContainer);

                        addContentIds(asideWorkedExampleElement, timeline.getTags());
                        addNote(asideWorkedExampleElement, timeline.getNote());
                        ParseUtils.reportCits(timeline, resolver);
                        currentDivContainer = null;
                        nestedTags--;

                    } else if ("DIV".equalsIgnoreCase(tagName) &&
                            ("divWidgetShowHide".equalsIgnoreCase(cssClassName))) {

                        currentDivContainer = new WorkedExampleDivElement();
                        currentDivContainer.initFromXml(inParser);
                        ShowHideParser showHideParser = new ShowHideParser();
                        // The show-hide parser gets the registry so it can parse nested content of
                        // any supported type.
                        showHideParser.setParserRegistry(this.parserFactory);
                        ShowHideElement showHideElement = (ShowHideElement) showHideParser.mapXml(inParser,
                                ver, textElementCount);

                        currentDivContainer.getChildren().add(showHideElement);
                        asideWorkedExampleElement.getElements().add(currentDivContainer);

                        addContentIds(asideWorkedExampleElement, showHideElement.getTags());
                        currentDivContainer = null;
                        nestedTags--;
                    } else if ("DIV".equalsIgnoreCase(tagName) &&
                            ("divWidgetSurvey".equalsIgnoreCase(cssClassName))) {

                        currentDivContainer = new WorkedExampleDivElement();
                        currentDivContainer.initFromXml(inParser);
                        SurveyElementParser surveyParser = new SurveyElementParser();
                        // Surveys add ids and note and are reported for citations.
                        SurveyElement divElement = (SurveyElement) surveyParser.mapXml(inParser, ver,
                                textElementCount);

                        currentDivContainer.getChildren().add(divElement);
                        asideWorkedExampleElement.getElements().add(currentDivContainer);

                        addContentIds(asideWorkedExampleElement, divElement.getTags());
                        addNote(asideWorkedExampleElement, divElement.getNote());
                        ParseUtils.reportCits(divElement, resolver);
                        currentDivContainer = null;
                        nestedTags--;
                    } else if ("DIV".equalsIgnoreCase(tagName) &&
                            ("divWidgetUCA".equalsIgnoreCase(cssClassName))) {

                        currentDivContainer = new WorkedExampleDivElement();
                        currentDivContainer.initFromXml(inParser);
                        UcaElementParser ucaParser = new UcaElementParser();
                        // UCA widgets are handled like surveys: ids, note and citation report.
                        UCAElement ucaElement = (UCAElement) ucaParser.mapXml(inParser, ver,
                                textElementCount);

                        currentDivContainer.getChildren().add(ucaElement);
                        asideWorkedExampleElement.getElements().add(currentDivContainer);

                        addContentIds(asideWorkedExampleElement, ucaElement.getTags());
                        addNote(asideWorkedExampleElement, ucaElement.getNote());
                        ParseUtils.reportCits(ucaElement, resolver);
                        currentDivContainer = null;
                        nestedTags--;
                    } else if ("DIV".equalsIgnoreCase(tagName) &&
                            ("divWidgetImgSlideshow".equalsIgnoreCase(cssClassName) ||
                                    "divWidgetVidSlideshow".equalsIgnoreCase(cssClassName))) {
                        currentDivContainer = new WorkedExampleDivElement();
                        currentDivContainer.initFromXml(inParser);
                        SlideShowParser parser = new SlideShowParser();

                        SlideShow slideShowElement = (SlideShow) parser.mapXml(inParser, ver, textElementCount);

                        // caption3 records which kind of slideshow was parsed, video or image,
                        // based on the source class.
                        if (!TextUtils.isEmpty(cssClassName)) {
                            if ("divWidgetVidSlideshow".equalsIgnoreCase(cssClassName)) {
                                slideShowElement.setCaption3("VIDEO_SLIDESHOW");
                            } else if ("divWidgetImgSlideshow".equalsIgnoreCase(cssClassName)) {
                                slideShowElement.setCaption3("IMAGE_SLIDESHOW");
                            }
                        }

                        currentDivContainer.getChildren().add(slideShowElement);
                        asideWorkedExampleElement.getElements().add(currentDivContainer);

                        addContentIds(asideWorkedExampleElement, slideShowElement.getTags());
                        addNote(asideWorkedExampleElement, slideShowElement.getNote());
                        ParseUtils.reportCits(slideShowElement, resolver);
                        currentDivContainer = null;
                        nestedTags--;
                    } else if ("DIV".equalsIgnoreCase(tagName) &&
                            ("divWidgetGraph".equalsIgnoreCase(cssClassName))) {
                        //Graph
                        currentDivContainer = new WorkedExampleDivElement();
                        currentDivContainer.initFromXml(inParser);
                        GraphElementParser parser = new GraphElementParser();

                        // Graphs add ids and are reported for citations, but add no note.
                        GraphElement graphElement = (GraphElement) parser.mapXml(inParser, ver, textElementCount);

                        currentDivContainer.getChildren().add(graphElement);
                        asideWorkedExampleElement.getElements().add(currentDivContainer);

                        addContentIds(asideWorkedExampleElement, graphElement.getTags());
                        ParseUtils.reportCits(graphElement, resolver);
                        currentDivContainer = null;
                        nestedTags--;
                    } else if ("DIV".equalsIgnoreCase(tagName) &&
                            ("poem".equalsIgnoreCase(cssClassName))) {

                        currentDivContainer = new WorkedExampleDivElement();
                        currentDivContainer.initFromXml(inParser);
                        PoetryElementParser parser = new PoetryElementParser();
                        // Poems contribute the labels of their header, footer and lines through
                        // collectText.
                        PoetryElement poetryElement = (PoetryElement) parser.mapXml(inParser,
                                ver, textElementCount);

                        collectText(poetryElement, asideWorkedExampleElement.getTags(), textElementCount);

                        currentDivContainer.getChildren().add(poetryElement);
                        asideWorkedExampleElement.getElements().add(currentDivContainer);
                        currentDivContainer = null;
                        nestedTags--;
                    } else if ("DIV".equalsIgnoreCase(tagName) &&
                            ("playContent".equalsIgnoreCase(cssClassName))) {

                        currentDivContainer = new WorkedExampleDivElement();
                        currentDivContainer.initFromXml(inParser);
                        DialogueElementParser parser = new DialogueElementParser();
                        // Dialogue texts get ids and labels through collectText.
                        DialogueElement dialogueElement = (DialogueElement) parser.mapXml(inParser,
                                ver, textElementCount);

                        collectText(dialogueElement, asideWorkedExampleElement.getTags(), textElementCount);

                        currentDivContainer.getChildren().add(dialogueElement);
                        asideWorkedExampleElement.getElements().add(currentDivContainer);
                        currentDivContainer = null;
                        nestedTags--;
                    }
                    // Content within ASIDE element
                    else if (("asideSidebar01".equalsIgnoreCase(cssClassName)
                            || "asideSidebar02".equalsIgnoreCase(cssClassName)
                            || "asideSidebar03".equalsIgnoreCase(cssClassName))
                            && "ASIDE".equalsIgnoreCase(tagName)) {
                        // A nested sidebar 01 to 03 is parsed by another AsideWorkedExampleParser
                        // from the registry, sharing the resolver, registry and text counter. Its
                        // own nestedTags starts at 1 for this start tag, so it returns after the
                        // nested aside's end tag. That call also runs convertMath on the nested
                        // aside.
                        currentDivContainer = new WorkedExampleDivElement();
                        currentDivContainer.initFromXml(inParser);
                        AsideWorkedExampleParser parser = (AsideWorkedExampleParser) parserFactory.getMapper(tagName, cssClassName);
                        parser.setResolver(resolver);
                        parser.setParserFactory(this.parserFactory);
                        AsideWorkedExampleElement asideElement = (AsideWorkedExampleElement) parser.mapXml(inParser, ver, textElementCount);
                        // add child ASIDE ids
                        addContentIds(asideWorkedExampleElement, asideElement.getTags());
                        currentDivContainer.getChildren().add(asideElement);
                        asideWorkedExampleElement.getElements().add(currentDivContainer);
                        currentDivContainer = null;
                        nestedTags--;
                    } else if ("ASIDE".equalsIgnoreCase(tagName) && ("asideSidebar04".equalsIgnoreCase(cssClassName) ||
                            "asideSidebar05".equalsIgnoreCase(cssClassName))) {
                        currentDivContainer = new WorkedExampleDivElement();
                        currentDivContainer.initFromXml(inParser);

                        // Sidebars 04 and 05 are parsed by AsideParser instead, which takes the
                        // resolver through setContentCache; its ids are merged like any other
                        // child.
                        AsideParser parser = (AsideParser) parserFactory.getMapper(tagName, cssClassName);
                        parser.setContentCache(resolver);
                        parser.setParserFactory(this.parserFactory);
                        AsideElement asideElement1 = (AsideElement) parser.mapXml(inParser, ver, textElementCount);
                        // add child ASIDE ids
                        addContentIds(asideWorkedExampleElement, asideElement1.getTags());

                        currentDivContainer.getChildren().add(asideElement1);

                        asideWorkedExampleElement.getElements().add(currentDivContainer);
                        currentDivContainer = null;
                        nestedTags--;
                    } else if ("DIV".contentEquals(tagName) &&
                            "multiColumn".equalsIgnoreCase(cssClassName)) {
                        // DIV with multiColumn class
                        currentDivContainer = new WorkedExampleDivElement();
                        currentDivContainer.initFromXml(inParser);
                        // The multi-column parser comes from the registry and gets it passed on,
                        // so it can dispatch the content of its columns.
                        MultiColumnElementParser mcParser = (MultiColumnElementParser) parserFactory.getMapper(tagName, cssClassName);
                        mcParser.setParserFactory(this.parserFactory);
                        MultiColumnElement mcElement = (MultiColumnElement) mcParser.mapXml(inParser, ver, textElementCount);

                        collectText(mcElement, asideWorkedExampleElement.getTags(), textElementCount);
                        currentDivContainer.getChildren().add(mcElement);
                        asideWorkedExampleElement.getElements().add(currentDivContainer);
                        currentDivContainer = null;
                        nestedTags--;
                    } else if (currentDivContainer != null) {
                        // any other tag closes the current container
                        asideWorkedExampleElement.getElements().add(currentDivContainer);
                        currentDivContainer = null;
                    }
                    // every start tag opens a level; branches whose parser consumed the element lowered it above
                    nestedTags++;
                }
                // end of an element
                else if (eventType == XmlPullParser.END_TAG) {
                    // tagName and cssClassName still name the last start tag here. If that was a
                    // border div and a container is open, the container is added and closed. The
                    // outer container's own end tag then finds no open container and does nothing.
                    if (isBorderDiv(currentDivContainer, tagName, cssClassName)) {
                        asideWorkedExampleElement.getElements().add(currentDivContainer);
                        currentDivContainer = null;
                    }

                    nestedTags--;
                    // Zero means the aside's own end tag was just read, so this is the last
                    // iteration.
                    if (nestedTags == 0) {
                        if (asideWorkedExampleElement.getClassName().equalsIgnoreCase("asideActivity02") ||
                                asideWorkedExampleElement.getClassName().equalsIgnoreCase("asideActivity03") ||
                                asideWorkedExampleElement.getClassName().equalsIgnoreCase("asideSidebarFeature02") ||
                                asideWorkedExampleElement.getClassName().equalsIgnoreCase("asideSidebarFeature04") ||
                                asideWorkedExampleElement.getClassName().equalsIgnoreCase("asideSidebarFeature05")) {
                            // Two passes build synthetic border containers of class "container": i
                            // == 0 makes the top border, inserted first, and i == 1 the bottom
                            // border, appended last.
                            for (int i = 0; i < 2; i++) {
                                currentDivContainer = new WorkedExampleDivElement();
                                currentDivContainer.setId(null);
                                currentDivContainer.setClassName("container");
                                currentDivContainer.setLabel(null);
                                currentDivContainer.setTagName("DIV");
                                // As in the border helpers, the null label yields the caption
                                // "//DIV[@data-contenturn='null']".
                                currentDivContainer.setCaption("//" + currentDivContainer.getTagName().toUpperCase(Locale.ENGLISH)
                                        + "[@data-contenturn='" + currentDivContainer.getLabel() + "']");
                                if (asideWorkedExampleElement.getClassName().equalsIgnoreCase("asideSidebarFeature02") ||
                                        asideWorkedExampleElement.getClassName().equalsIgnoreCase("asideSidebarFeature04") ||
                                        asideWorkedExampleElement.getClassName().equalsIgnoreCase("asideSidebarFeature05")) {
                                    addSidebarBorder(asideWorkedExampleElement, currentDivContainer, i);
                                } else {
                                    addActivityBorder(asideWorkedExampleElement, currentDivContainer, i);
                                }
                            }
                        }
                    }
                }
                else if (eventType == XmlPullParser.END_DOCUMENT) {
                    // The end of the document stops the loop even if nestedTags has not reached
                    // zero, so truncated input still returns what was parsed.
                    break;
                }

            } catch (XmlPullParserException e) {
                // The exception is logged and nestedTags is left unchanged, so the loop goes on
                // reading events.
                CiteLogger.logThrowable("AsideWorkedExampleElementParser", "Exception",
                        e);
            } catch (IOException e) {
                CiteLogger.logThrowable("AsideWorkedExampleElementParser", "Exception",
                        e);
            }
        } while (nestedTags != 0);
        // Runs after the whole tree is built, because it only visits the direct children of
        // top-level containers; texts inside nested asides were converted by the nested parser's
        // own call.
        convertMath(asideWorkedExampleElement);
        return asideWorkedExampleElement;
    }


    @Override
    public boolean isSupported(String tagName, String cssClass) {
        // Which tag and class pairs count as sidebar asides is decided entirely by
        // ParseUtils.isSidebarAside.
        return ParseUtils.isSidebarAside(tagName, cssClass);
    }

    @Override
    public boolean isFallbackSupported(String tagName, String css) {
        // Matches only an "aside" tag with the class "workedexample", both case-insensitive; both
        // arguments are dereferenced, so they must be non-null.
        return tagName.equalsIgnoreCase("aside") && css.equalsIgnoreCase("workedexample");
    }

    public void setParserFactory(final ElementMapperProvider parserFactory) {
        // Must be set before mapXml reaches nested asides, show-hide widgets or multi-column
        // blocks, all of which use the registry.
        this.parserFactory = parserFactory;
    }

    public void setResolver(final BookDataSource resolver) {
        // Used by the citation reports and handed to nested aside parsers, so set it before
        // calling mapXml.
        this.resolver = resolver;
    }

    public ElementMapperProvider getParserFactory() {
        // Returns the registry as last set, or null if setParserFactory was never called.
        return parserFactory;
    }


}
