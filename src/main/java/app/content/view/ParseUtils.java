/*
 * Turns XHTML read through an XmlPullParser into the reader's element model and adjusts that model
 * after parsing. The stream readers all share one convention: they start with the parser on an
 * already-open start tag, count nesting from 1, and consume events until that count reaches zero
 * or the document ends. parseTextBlock drives the inline path. It builds Text objects from spans,
 * formatting tags, images and MathML, using readInnerXml and the tag builders, and then attaches
 * the results to a parent through addTextToElement. Other helpers number elements from a shared
 * MutableInt, derive CITElement entries per view type for a BookDataSource, split MathML out of
 * strings, prefix class names by enclosing aside, and set visibility from the next sibling.
 */
package app.content.view;

import android.text.TextUtils;
import android.util.MutableInt;

import com.dratetia.altair.sdk.model.AsideElement;
import com.dratetia.altair.sdk.model.AsideWorkedExampleElement;
import com.dratetia.altair.sdk.model.Audio;
import com.dratetia.altair.sdk.model.CITElement;
import com.dratetia.altair.sdk.model.DialogueElement;
import com.dratetia.altair.sdk.model.DivAsideSideBarElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.Figure;
import com.dratetia.altair.sdk.model.FillInTheBlank;
import com.dratetia.altair.sdk.model.Flashcard;
import com.dratetia.altair.sdk.model.GraphDivElement;
import com.dratetia.altair.sdk.model.GraphElement;
import com.dratetia.altair.sdk.model.GuidedExample;
import com.dratetia.altair.sdk.model.HtmlTableElement;
import com.dratetia.altair.sdk.model.JournalElement;
import com.dratetia.altair.sdk.model.LearningObjectiveElement;
import com.dratetia.altair.sdk.model.ListElement;
import com.dratetia.altair.sdk.model.MatchingGame;
import com.dratetia.altair.sdk.model.Mcq;
import com.dratetia.altair.sdk.model.SlideShow;
import com.dratetia.altair.sdk.model.SurveyElement;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.model.TextInput;
import com.dratetia.altair.sdk.model.Timeline;
import com.dratetia.altair.sdk.model.TinyQuizElement;
import com.dratetia.altair.sdk.model.TinyQuizFigureWidgetElement;
import com.dratetia.altair.sdk.model.UCAElement;
import com.dratetia.altair.sdk.model.Video;
import com.dratetia.altair.sdk.model.WorkedExampleDivElement;
import com.dratetia.altair.sdk.util.ViewUtils;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.media.gallery.data.AudioDescription;
import com.dratetia.aquila.media.gallery.data.Transcript;

import app.reader.callbacks.BookDataSource;
import parser.TextElementParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Static helpers for reading XHTML content with an XmlPullParser and for post-processing
 * parsed elements: tag classification, border/CIT analysis, MathML helpers and plain-text utilities.
 */
public class ParseUtils {

    // ---- Tag-ID generation ---------------------------------------------------

    /**
     * Ensures the {@code element} has a non-empty ID by assigning the next sequential
     * integer from {@code tagCounter} when it is empty.
     */
    public static void ensureId(Element element, MutableInt tagCounter) {
        // TextUtils.isEmpty treats null as empty, so a missing or blank ID is replaced. The
        // counter is post-incremented: with tagCounter.value at 5, the element gets "5" and the
        // counter becomes 6. An element that already has an ID keeps it and does not advance the
        // counter, so numbering stays dense only across elements that lacked IDs.
        if (TextUtils.isEmpty(element.getId())) {
            element.setId(String.valueOf(tagCounter.value++));
        }
    }

    // ---- CIT / highlight list ------------------------------------------------

    /**
     * Builds the list of CIT elements for an element.
     */
    public static List<CITElement> buildCitList(Element el) {
        // The result is never null. A view type that no case handles, or a Figure whose class
        // matches none of the widget names, yields an empty list.
        List<CITElement> result = new ArrayList<>();
        // Each case casts el to the model class that goes with its view-type number, so the
        // element's view type and its concrete class must agree or the cast throws.
        switch (el.getViewType()) {
            case 1003: {
                // The comparison ignores case, and each figure variant and its div variant map to
                // the same content type. A null class name matches none of the branches, because
                // equalsIgnoreCase(null) returns false.
                if ("figureWidgetPU".equalsIgnoreCase(el.getClassName()) || "divWidgetPU".equalsIgnoreCase(el.getClassName())) {
                    Figure figure = (Figure) el;
                    result.add(new CITElement(figure.getSourceCredit(), ContentType2.POP_UP, figure.getTitle()));
                } else if ("figureWidgetHotspot".equalsIgnoreCase(el.getClassName()) || "divWidgetHotspot".equalsIgnoreCase(el.getClassName())) {
                    Figure figure = (Figure) el;
                    result.add(new CITElement(figure.getSourceCredit(), ContentType2.HOTSPOT, figure.getTitle()));
                } else if ("figureWidgetAccountingTable".equalsIgnoreCase(el.getClassName()) || "divWidgetAccountingTable".equalsIgnoreCase(el.getClassName())) {
                    Figure figure = (Figure) el;
                    result.add(new CITElement(figure.getSourceCredit(), ContentType2.ACCOUNTING_TABLE, figure.getTitle()));
                } else if ("figureAccountingTable".equalsIgnoreCase(el.getClassName()) || "divAccountingTable".equalsIgnoreCase(el.getClassName())) {
                    Figure figure = (Figure) el;
                    result.add(new CITElement(figure.getSourceCredit(), ContentType2.ACCOUNTING_TABLE, figure.getSourceCredit()));
                }
                break;
            }

            case 1005: {
                // A video can add up to three kinds of entries, in this order: a VIDEOMCQ entry, a
                // chaptering entry and one entry per transcript. Every branch dereferences
                // video.getContainer(), so a video reaching here needs a container.
                Video video = (Video) el;
                if ("divWidgetVideoMcq".equalsIgnoreCase(el.getClassName())) {
                    result.add(new CITElement(video.getContainer().getId(), ContentType2.VIDEOMCQ, video.getContainer().getTitle()));
                }
                // A chaptering entry is added only when a non-empty language is set. It is the
                // only entry here that passes the language as a fourth constructor argument.
                if (video.getLanguage() != null && !video.getLanguage().isEmpty()) {
                    result.add(new CITElement(video.getContainer().getId(), ContentType2.VIDEO_CHAPTERING, video.getContainer().getTitle(), video.getLanguage()));
                }
                // The third argument adds a query string to the container title. A title "Intro"
                // with a transcript lang "en" gives "Intro?mimeType=vtt&lang=en", and the
                // transcript src goes in the first position.
                if (video.getTranscripts() != null && !video.getTranscripts().isEmpty()) {
                    for (Transcript transcript : video.getTranscripts()) {
                        result.add(new CITElement(transcript.src, ContentType2.VIDEO_TRANSCRIPT, video.getContainer().getTitle() + "?mimeType=vtt&lang=" + transcript.lang));
                    }
                }
                break;
            }

            case 1006: {
                Flashcard flashcard = (Flashcard) el;
                result.add(new CITElement(flashcard.getFrontText(), ContentType2.FLASHCARD, flashcard.getTitle()));
                break;
            }

            case 1007: {
                Timeline timeline = (Timeline) el;
                result.add(new CITElement(timeline.getTitle7(), ContentType2.TIMELINE, timeline.getTitle()));
                break;
            }

            case 1008: {
                SlideShow slideShow = (SlideShow) el;
                result.add(new CITElement(slideShow.getTitle6(), ContentType2.SLIDESHOW, slideShow.getTitle()));
                break;
            }

            case 1009: {
                Mcq mcq = (Mcq) el;
                result.add(new CITElement(mcq.getRationale(), ContentType2.MCQ));
                break;
            }

            case 1010: {
                TextInput textInput = (TextInput) el;
                result.add(new CITElement(textInput.getLabel6(), ContentType2.TEXTINPUT));
                break;
            }

            case 1011: {
                // This case does no cast and reads nothing from the element. Every element of this
                // view type gets the same fixed identifier string.
                result.add(new CITElement("urn:pearson:manifestation:1ac58f3f-3a75-4c00-9fcc-5ed1d0a8fd77", ContentType2.IMAGEIDENTIFIER));
                break;
            }

            case 1015: {
                SurveyElement survey = (SurveyElement) el;
                result.add(new CITElement(survey.getInstructions(), ContentType2.SURVEY, survey.getTitle()));
                break;
            }

            case 1016: {
                UCAElement uca = (UCAElement) el;
                result.add(new CITElement(uca.getText(), ContentType2.UCA, uca.getTitle()));
                break;
            }

            case 1029: {
                MatchingGame matchingGame = (MatchingGame) el;
                result.add(new CITElement(matchingGame.getQuestionText(), ContentType2.MATCHING_GAME));
                break;
            }

            case 1040: {
                FillInTheBlank fInTheBlank = (FillInTheBlank) el;
                result.add(new CITElement(fInTheBlank.getExplanation2(), ContentType2.FILL_IN_THE_BLANK));
                break;
            }

            case 1017: {
                // Only children whose view type is 1019 produce entries, one per such child, in
                // child order. A null child list gives no entries.
                GraphElement graphElement = (GraphElement) el;
                if (graphElement.getChildren() != null) {
                    for (Element element : graphElement.getChildren()) {
                        if (element.getViewType() == 1019) {
                            GraphDivElement gde = (GraphDivElement) element;
                            result.add(new CITElement(gde.getCitId(), ContentType2.GRAPH, gde.getTitle()));
                        }
                    }
                }
                break;
            }

            case 1026: {
                // This follows a fixed path into the quiz. It casts the first item to a figure
                // widget, takes the widget at index 2 and casts it to GraphDivElement. So the quiz
                // needs at least one item, and that item needs at least three widgets.
                GraphDivElement gde = (GraphDivElement) ((TinyQuizFigureWidgetElement) ((TinyQuizElement) el).getItems().get(0)).getWidgets().get(2);
                result.add(new CITElement(gde.getCitId(), ContentType2.TINYQUIZ));
                break;
            }

            case 1036: {
                JournalElement journal = (JournalElement) el;
                result.add(new CITElement(journal.getPrompt(), ContentType2.JOURNAL_ASSESSMENTITEM));
                break;
            }

            case 1053: {
                GuidedExample guidedExample = (GuidedExample) el;
                result.add(new CITElement(guidedExample.getQuestion(), ContentType2.GUIDED_EXAMPLE, guidedExample.getTitle()));
                break;
            }
        }

        return result;
    }

    public static void reportCits(Element el, BookDataSource dataSource) {
        // buildCitList never returns null, so only the data-source check can skip delivery. With a
        // data source present, showElement is called once per entry in list order.
        List<CITElement> list = buildCitList(el);
        if (list != null && dataSource != null) {
            for (CITElement citElement : list) {
                dataSource.showElement(citElement);
            }
        }
    }

    /**
     * Splits a text block string that may contain inline MathML into a mixed list of
     * text Content segments and MathML Content segments.
     */
    public static List<Content> splitMathContent(String string) {
        // Null or empty input returns null rather than an empty list, so callers must check for
        // null before iterating.
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        List<Content> list = new ArrayList<>();
        // Every occurrence of this one fixed fraction fragment is deleted before splitting.
        // replaceAll treats its argument as a regex, but this pattern contains no regex
        // metacharacters, so it matches literally.
        if (string.contains("<math ><mfrac bevelled=\"true\" ><mn >2</mn><mn >2</mn></mfrac></math>")) {
            string = string.replaceAll("<math ><mfrac bevelled=\"true\" ><mn >2</mn><mn >2</mn></mfrac></math>", "");
        }
        // Splitting runs only when "<math" and "altimg" both appear somewhere in the string.
        // Otherwise the whole string becomes one untrimmed segment below.
        if (string.contains("<math") && string.contains("altimg")) {
            while (string.contains("<math") && string.contains("altimg")) {
                // The fragment runs from the first "<math" to just past the first "math>". The +5
                // is the length of "math>", so for "a<math altimg=\"e.png\"><mi>x</mi></math>b"
                // the end index lands right after "</math>".
                int indexMathStart = string.indexOf("<math");
                int indexMathEnd = string.indexOf("math>") + 5;
                String mathXml = string.substring(indexMathStart, indexMathEnd);

                try {
                    // A fresh parser is built for each fragment. The single next() call moves it
                    // onto the math start tag, so the attribute lookups below read that tag's
                    // attributes.
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser parser = factory.newPullParser();
                    parser.setInput(new StringReader(mathXml));
                    parser.next();
                    // Text before the math becomes its own trimmed segment. It is skipped when the
                    // math starts at index 0 or has no altimg.
                    if (indexMathStart > 0 && getAttributeValue(parser, "altimg") != null) {
                        Content content = Content.from(string.substring(0, indexMathStart).trim());
                        list.add(content);
                    }
                    if (getAttributeValue(parser, "altimg") != null) {
                        String src = getAttributeValue(parser, "altimg");
                        String sWidth = getAttributeValue(parser, "altimg-width");
                        String sHeight = getAttributeValue(parser, "altimg-height");
                        String altValue = getAttributeValue(parser, "alttext");
                        // The segment's text is the alttext value, and the altimg data becomes its
                        // fallback image. A missing or non-numeric altimg-width or altimg-height
                        // turns into 16 through parseIntOrDefault.
                        Content content = Content.from(altValue);
                        SimpleMediaItem eq = new SimpleMediaItem();
                        eq.src = src;
                        eq.type = "image";
                        eq.alt = altValue;
                        eq.width = parseIntOrDefault(sWidth);
                        eq.height = parseIntOrDefault(sHeight);
                        content.fallbackImage = eq;
                        content.type = "mathML";
                        list.add(content);
                        // Only the text after the handled math is kept for the next pass. The loop
                        // re-checks the whole remainder for both "<math" and "altimg" before
                        // taking the next fragment.
                        string = string.substring(indexMathEnd, string.length());
                    } else {
                        // A math fragment without altimg ends the splitting. The remainder,
                        // including that fragment, falls through to the final trimmed text
                        // segment.
                        break;
                    }
                } catch (XmlPullParserException e) {
                    // Parse or read failures are logged and end the loop in the same way. Segments
                    // already built are kept, and the unsplit remainder is still appended below.
                    CiteLogger.logThrowable("ParseUtils", "Exception", e);
                    break;
                } catch (IOException e) {
                    CiteLogger.logThrowable("ParseUtils", "Exception", e);
                    break;
                }
            }
            // Any trailing text becomes the last segment. For example, "x <math
            // altimg=...>...</math> y" produces "x", then a mathML segment holding the alttext,
            // then "y".
            if (!TextUtils.isEmpty(string)) {
                list.add(Content.from(string.trim()));
            }
        } else {
            list.add(Content.from(string));
        }

        return list;
    }

    // ---- XML attribute / inner-text helpers ---------------------------------

    public static String getAttributeValue(XmlPullParser parser, String name) {
        // The lookup is a linear scan that compares names without regard to case, and the first
        // matching attribute wins. A null name, or a name that is not present, returns null.
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (name == null || !name.equalsIgnoreCase(parser.getAttributeName(i))) {
                continue;
            }

            String value = parser.getAttributeValue(i);
            // Class values lose their output-marker words here. For example, "paragraphNummerEins
            // printOutput" is returned as "paragraphNummerEins", so every class check made through
            // this helper sees the stripped form.
            if (name.equalsIgnoreCase("class")) {
                value = stripOutputSuffix(value);
            }
            return value;
        }
        return null;
    }

    public static String readInnerText(XmlPullParser parser, boolean inInline) throws XmlPullParserException, IOException {
        // With skipMath false, data-mathml attributes are copied into the rebuilt tags like any
        // other attribute.
        return readInnerXml(parser, inInline, false);
    }

    public static String readInnerXmlWithMathml(XmlPullParser parser, boolean inInline, boolean preserveMath) throws XmlPullParserException, IOException {
        // Delegates with skipMath set to true, so data-mathml attributes are left out of every
        // rebuilt tag.
        return readInnerXml(parser, inInline, true);
    }

    /**
     * Precondition: the parser is on the start tag of the container whose content is wanted, which
     * is why depth starts at 1. Events are consumed up to the container's matching end tag. Nested
     * elements are written back as markup with their attributes quoted, and the container's own
     * closing tag is left out because closing tags are written only while depth stays above zero.
     */
    private static String readInnerXml(XmlPullParser parser, boolean inInline, boolean skipMath) throws XmlPullParserException, IOException {
        StringBuilder text = new StringBuilder();
        int depth = 1;
        boolean skipContent = false;
        while (depth != 0) {
            int event = parser.next();
            switch (event) {
                case XmlPullParser.START_TAG:
                    // Outside inline mode, span start tags are dropped without changing depth, and
                    // each span end tag becomes "<br>" instead. So "<span>a</span><span>b</span>"
                    // yields "a<br>b<br>". The continue statements resume the while loop, not the
                    // switch.
                    if (!inInline && "span".equalsIgnoreCase(parser.getName())) {
                        continue;
                    }
                    depth++;
                    String classNameString = "";
                    StringBuilder buffer = new StringBuilder();
                    String clazz = getAttributeValue(parser, "class");
                    if (clazz != null) {
                        classNameString = clazz;
                    }
                    // String.matches needs the whole class value to match, so only a class exactly
                    // equal to one of these names counts. The tag is not written, but depth was
                    // already raised. Its text is then suppressed until the next start tag or its
                    // own end tag clears skipContent, and that end tag is also not written.
                    if (classNameString.matches("firstlevelentry")
                            || classNameString.matches("secondlevelentry")
                            || classNameString.matches("crossreferences")
                            || classNameString.matches("crossreference")
                            || classNameString.matches("extraIndexValuesNotForDisplay")) {
                        // index entries are dropped together with their text
                        skipContent = true;
                        break;
                    }

                    // Attributes are written in document order, each as name="value" followed by a
                    // space. Double quotes inside values become &quot; so the rebuilt attribute
                    // keeps its quoting, and null or empty values are appended unchanged.
                    for (int i = 0; i < parser.getAttributeCount(); i++) {

                        if (skipMath && parser.getAttributeName(i).equalsIgnoreCase("data-mathml")) {
                            continue;
                        }
                        // Alt values also escape angle brackets, so alt text that contains markup
                        // characters stays inert text inside the rebuilt tag.
                        if (parser.getAttributeName(i).equalsIgnoreCase("alt")) {
                            buffer.append(parser.getAttributeName(i)).append("=\"")
                                    .append(!TextUtils.isEmpty(parser.getAttributeValue(i))
                                            ? parser.getAttributeValue(i).replace("\"", "&quot;")
                                            .replace("<", "&lt;")
                                            .replace(">", "&gt;")
                                            : parser.getAttributeValue(i)).append("\" ");
                        } else {
                            buffer.append(parser.getAttributeName(i)).append("=\"")
                                    .append(!TextUtils.isEmpty(parser.getAttributeValue(i))
                                            ? parser.getAttributeValue(i).replace("\"", "&quot;")
                                            : parser.getAttributeValue(i)).append("\" ");
                        }
                    }
                    // The rebuilt tag is always written as an opening tag, so a self-closing
                    // source tag is flagged with singleTag="true". The parser still reports its
                    // END_TAG, so "<img src=\"a\"/>" comes out as "<img src=\"a\"
                    // singleTag=\"true\" ></img>".
                    if (parser.isEmptyElementTag()) {
                        buffer.append("singleTag").append("=\"").append("true").append("\" ");
                    }

                    text.append("<").append(parser.getName()).append(" ").append(buffer.toString()).append(">");

                    // br and wbr give back their depth right away, and their END_TAG is skipped
                    // below, so they come out as a lone "<br >" with no closing tag and the depth
                    // count stays balanced.
                    if ("br".equalsIgnoreCase(parser.getName()) || "wbr".equalsIgnoreCase(parser.getName())) {
                        depth--;
                    }
                    skipContent = false;
                    break;

                case XmlPullParser.END_TAG:
                    if (!inInline && "span".equalsIgnoreCase(parser.getName())) {
                        text.append("<br>");
                        continue;
                    }
                    if ("br".equalsIgnoreCase(parser.getName()) || "wbr".equalsIgnoreCase(parser.getName())) {
                        continue;
                    }
                    // When depth drops to zero, this is the container's own end tag. It is not
                    // written, and the loop ends.
                    depth--;
                    if (depth > 0) {
                        if (!skipContent) {
                            text.append("</");
                            text.append(parser.getName()).append(">");
                        } else {
                            skipContent = false;
                        }
                    }
                    break;

                case XmlPullParser.END_DOCUMENT:
                    // Reaching the end of input stops the loop even if tags are still open, so
                    // unbalanced input returns whatever was collected.
                    depth = 0;
                    break;

                default:
                    String preString = parser.getText();
                    if (preString != null) {
                        if (!skipContent) {
                            // Only '<' is escaped in copied text. Other characters are appended as
                            // the parser delivered them, and text inside a suppressed index entry
                            // is dropped.
                            String prepared = preString.replace("<", "&lt;");
                            text.append(prepared);
                        }
                    } else if (depth == 1 && skipMath) {
                        depth--;
                    }
                    break;
            }
        }
        String resultText = text.toString();

        if (resultText.contains("Pearson-Component paragraphNumeroUnoFootnote")) {
            // When the footnote paragraph class marker appears anywhere in the result, link
            // attributes are rewritten by ViewUtils.convertLinkAttributes before returning.
            resultText = ViewUtils.convertLinkAttributes(resultText);
        }

        if (resultText.contains("<a class=\"pearson-component pageLink\"") && resultText.contains("content")) {
            // These index checks only confirm that a quoted value follows an '=' after the first
            // "content". The replacement then applies to every content attribute in the string.
            // For example, content="p12" becomes content="p12" href="p12", and any href="#"
            // attributes are then removed.
            int indx = resultText.indexOf("=", resultText.indexOf("content"));
            int indy = resultText.indexOf("\"", indx);
            int indz = resultText.indexOf("\"", indy + 1);
            if (indx != -1 && indy != -1 && indz != -1) {
                resultText = resultText.replaceAll("content=\"([^\"]+)\"", "content=\"$1\" href=\"$1\"");
                resultText = resultText.replaceAll("href=\"#\"", "");
            }
        }
        return resultText;
    }

    // ---- HTML tag builders --------------------------------------------------

    public static String buildImgTag(String src, String height, String width, String alt, String text) {
        // Attributes are written in a fixed order (src, width, height, alt), although the
        // parameters arrive as height then width. Only alt has its angle brackets escaped, and
        // null values print as "null". For example, ("a.png","10","20","x<y","") gives <img
        // src="a.png" width="20" height="10" alt="x&lt;y"  ></img>.
        return "<img" + " " + "src=" + "\"" + src + "\"" + " "
                + "width=" + "\"" + width + "\"" + " "
                + "height=" + "\"" + height + "\"" + " "
                + "alt=" + "\"" + (alt != null ? alt.replace("<", "&lt;").replace(">", "&gt;") : alt) + "\"" + "  " + ">"
                + (text + "</img>");
    }

    public static String buildMathTag(String src, String height, String width, String alt, String text) {
        // The tag carries the MathML namespace and the fallback-image attributes that
        // splitMathContent later reads back. Here alt is inserted without escaping, and text is
        // placed unchanged between the tags.
        return "<math " +
                "xmlns=\"http://www.w3.org/1998/Math/MathML\" " +
                "altimg=\"" + src + "\" " +
                "altimg-width=\"" + width + "\" " +
                "altimg-height=\"" + height + "\" " +
                "alttext=\"" + alt + "\" " +
                " " + ">" + text + "</math>";
    }

    // ---- Parse helpers ------------------------------------------------------

    public static int parseIntOrDefault(String str) {
        // Returns 16 whenever parsing fails, and Integer.parseInt throws NumberFormatException for
        // null as well. So "24" gives 24, while "24px", "" and null all give 16.
        int defaultInt = 16;
        try {
            defaultInt = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            // ignore; caller uses the default
        }
        return defaultInt;
    }

    // ---- Letter index helpers -----------------------------------------------

    public static String indexToLowerLetter(int index) {
        // Only 1 to 26 map to letters. 1 + 96 is 97, which is 'a', and 26 gives 'z'. Zero,
        // negative values and anything above 26 return null.
        if (index > 0 && index < 27) {
            return String.valueOf((char) (index + 96));
        }
        return null;
    }

    public static String indexToUpperLetter(int index) {
        // Same range as the lower-case version, offset to upper case: 1 + 64 is 65, which is 'A',
        // and 26 gives 'Z'.
        if (index > 0 && index < 27) {
            return String.valueOf((char) (index + 64));
        }
        return null;
    }

    // ---- Class-name suffix helper ------------------------------------------

    public static String stripOutputSuffix(String value) {
        // Only one marker kind is removed. If both are present, every "printOutput" is deleted but
        // "digitalOutput" stays. For example, "divX digitalOutput" becomes "divX" after trimming.
        // Null and empty values are returned unchanged.
        if (!TextUtils.isEmpty(value) && value.contains("printOutput")) {
            value = value.replace("printOutput", "").trim();
        } else if (!TextUtils.isEmpty(value) && value.contains("digitalOutput")) {
            value = value.replace("digitalOutput", "").trim();
        }
        return value;
    }

    // ---- Aside/sidebar CSS-class helpers ------------------------------------

    /**
     * Applies sidebar/activity/worked-example CSS markers to an element's className
     * based on its parent aside type.
     */
    public static void assignAsideTags(Element el, String asideClass) {
        // Works by prefixing the current class name with a marker and a dot. An element missing a
        // class or a tag name, or an empty aside class, is left unchanged. Class and tag names
        // compare without regard to case, and a class that none of the branches name is never
        // modified.
        String className = el.getClassName();
        String tagName = el.getTagName();
        if (className == null || tagName == null || TextUtils.isEmpty(asideClass)) {
            return;
        }

        // Only these two numbered activity asides count as activities for prefixing. Other
        // activity class names get no ACTIVITY prefix here.
        boolean isNum = asideClass.equalsIgnoreCase("asideActivity02") || asideClass.equalsIgnoreCase("asideActivity03");

        // The tag-name test applies only to this heading class. An element with some other listed
        // class is routed by class name alone, whatever its tag.
        if ("H4".equalsIgnoreCase(tagName) && "heading4NummerEins".equalsIgnoreCase(className)) {
            if (asideClass.equalsIgnoreCase("asideWorkedExample1")) {
                el.setClassName("WORKED_EXAMPLE1." + el.getClassName());
            } else if (asideClass.equalsIgnoreCase("asideWorkedExample2")) {
                el.setClassName("WORKED_EXAMPLE2." + el.getClassName());
            } else if (asideClass.equalsIgnoreCase("asideTacticBox")) {
                el.setClassName("TACTIC." + el.getClassName());
            } else if (asideClass.equalsIgnoreCase("asideSidebar01")
                    || asideClass.equalsIgnoreCase("asideSidebar02")
                    || asideClass.equalsIgnoreCase("asideSidebar03")) {
                el.setClassName("SIDEBAR." + el.getClassName());
            } else if (isNum) {
                el.setClassName("ACTIVITY." + el.getClassName());
            }
        } else if (el.getClassName().equalsIgnoreCase("heading1NummerEins")) {
            if (asideClass.equalsIgnoreCase("asideSidebar01")
                    || asideClass.equalsIgnoreCase("asideSidebar02")
                    || asideClass.equalsIgnoreCase("asideSidebar03")) {
                el.setClassName("SIDEBAR." + el.getClassName());
            } else if (asideClass.equalsIgnoreCase("asideTacticBox")) {
                el.setClassName("TACTIC." + el.getClassName());
            } else if (isNum) {
                el.setClassName("ACTIVITY." + el.getClassName());
            }
            if (asideClass.equalsIgnoreCase("asideWorkedExample1")) {
                el.setClassName("WORKED_EXAMPLE1." + el.getClassName());
            } else if (asideClass.equalsIgnoreCase("asideWorkedExample2")) {
                el.setClassName("WORKED_EXAMPLE2." + el.getClassName());
            }
        } else if (el.getClassName().equalsIgnoreCase("heading2NummerEins")) {
            if (asideClass.equalsIgnoreCase("asideSidebar01")
                    || asideClass.equalsIgnoreCase("asideSidebar02")
                    || asideClass.equalsIgnoreCase("asideSidebar03")) {
                el.setClassName("SIDEBAR." + el.getClassName());
            } else if (isNum) {
                el.setClassName("ACTIVITY." + el.getClassName());
            }
        } else if (el.getClassName().equalsIgnoreCase("paragraphNummerEins")) {
            if (asideClass.equalsIgnoreCase("asideSidebar01")
                    || asideClass.equalsIgnoreCase("asideSidebar02")
                    || asideClass.equalsIgnoreCase("asideSidebar03")) {
                el.setClassName("SIDEBAR." + el.getClassName());
            } else if (asideClass.equalsIgnoreCase("asideTacticBox")) {
                el.setClassName("TACTIC." + el.getClassName());
            } else if (asideClass.equalsIgnoreCase("asideWorkedExample1") || asideClass.equalsIgnoreCase("asideWorkedExample2")) {
                el.setClassName("SIDEBAR." + el.getClassName());
            } else if (isNum) {
                el.setClassName("ACTIVITY." + el.getClassName());
            }
        } else if (el.getClassName().equalsIgnoreCase("paragraphImageTextWidthTableImageCredit")) {
            if (asideClass.equalsIgnoreCase("asideSidebar01")
                    || asideClass.equalsIgnoreCase("asideSidebar02")
                    || asideClass.equalsIgnoreCase("asideSidebar03")) {
                el.setClassName("SIDEBAR." + el.getClassName());
            } else if (asideClass.equalsIgnoreCase("asideTacticBox")) {
                el.setClassName("TACTIC." + el.getClassName());
            } else if (asideClass.equalsIgnoreCase("asideWorkedExample1") || asideClass.equalsIgnoreCase("asideWorkedExample2")) {
                el.setClassName("WORKED_EXAMPLE." + el.getClassName());
            } else if (isNum) {
                el.setClassName("ACTIVITY." + el.getClassName());
            }
        } else if (el.getClassName().equalsIgnoreCase("heading3NummerEins")) {
            if (asideClass.equalsIgnoreCase("asideSidebar01") || asideClass.equalsIgnoreCase("asideSidebar02") || asideClass.equalsIgnoreCase("asideSidebar03")) {
                el.setClassName("SIDEBAR." + el.getClassName());
            } else if (isNum) {
                el.setClassName("ACTIVITY." + el.getClassName());
            }
        } else if (el.getClassName().equalsIgnoreCase("heading5NummerEins")) {

            // This heading level is tagged only inside tactic boxes and worked examples. In
            // sidebars and activities it keeps its class name.
            if (asideClass.equalsIgnoreCase("asideTacticBox")) {
                el.setClassName("TACTIC." + el.getClassName());
            } else if (asideClass.equalsIgnoreCase("asideWorkedExample1") || asideClass.equalsIgnoreCase("asideWorkedExample2")) {
                el.setClassName("WORKED_EXAMPLE." + el.getClassName());
            }
        }
    }

    public static boolean isActivityAside(String name, String className) {
        // The tag name must be "aside" in any case. No name appears in both the inclusion and the
        // exclusion groups, so the result is true exactly for the eight included class names, and
        // a null class is false.
        if (name == null || !name.equalsIgnoreCase("ASIDE")) {
            return false;
        }

        return ("asideSidebar04".equalsIgnoreCase(className)
                || "asideSidebar05".equalsIgnoreCase(className)
                || "asideActivity".equalsIgnoreCase(className)
                || "asideActivity04".equalsIgnoreCase(className)
                || "asideActivity05".equalsIgnoreCase(className)
                || "asideSidebarFeature".equalsIgnoreCase(className)
                || "asideSidebarFeature03".equalsIgnoreCase(className)
                || "divLearningObjectives".equalsIgnoreCase(className))
                && !("asideWorkedExample1".equalsIgnoreCase(className)
                || "asideWorkedExample2".equalsIgnoreCase(className)
                || "asideSidebar01".equalsIgnoreCase(className)
                || "asideSidebar02".equalsIgnoreCase(className)
                || "asideSidebar03".equalsIgnoreCase(className)
                || "asideTacticBox".equalsIgnoreCase(className)

                || "asideActivity02".equalsIgnoreCase(className)
                || "asideActivity03".equalsIgnoreCase(className)

                || "asideSidebarFeature02".equalsIgnoreCase(className)
                || "asideSidebarFeature04".equalsIgnoreCase(className)
                || "asideSidebarFeature05".equalsIgnoreCase(className));
    }

    public static boolean isSidebarAside(String name, String className) {
        // The included and excluded names here are disjoint, and they are also disjoint from
        // isActivityAside's inclusion list. So no class name makes both predicates true.
        if (name == null || !name.equalsIgnoreCase("ASIDE")) {
            return false;
        }
        return ("asideWorkedExample1".equalsIgnoreCase(className)
                || "asideWorkedExample2".equalsIgnoreCase(className)
                || "asideSidebar01".equalsIgnoreCase(className)
                || "asideSidebar02".equalsIgnoreCase(className)
                || "asideSidebar03".equalsIgnoreCase(className)
                || "asideTacticBox".equalsIgnoreCase(className)

                || "asideActivity02".equalsIgnoreCase(className)
                || "asideActivity03".equalsIgnoreCase(className)

                || "asideSidebarFeature02".equalsIgnoreCase(className)
                || "asideSidebarFeature04".equalsIgnoreCase(className)
                || "asideSidebarFeature05".equalsIgnoreCase(className))
                && !("asideSidebar04".equalsIgnoreCase(className)
                || "asideSidebar05".equalsIgnoreCase(className)
                || "asideActivity".equalsIgnoreCase(className)
                || "asideActivity04".equalsIgnoreCase(className)
                || "asideActivity05".equalsIgnoreCase(className)
                || "asideSidebarFeature".equalsIgnoreCase(className)
                || "asideSidebarFeature03".equalsIgnoreCase(className));
    }

    /**
     * Sets el's visibility from the element at tagPos + 1 in els. When there is no next element,
     * only sidebar and worked-example divs are changed: they become visible exactly when they
     * carry a non-empty subtitle. Elements of other types keep their current visibility.
     */
    public static void updateBorderFlags(List<Element> els, Element el, int tagPos) {
        if (tagPos + 1 >= els.size()) {
            if (el instanceof DivAsideSideBarElement || el instanceof WorkedExampleDivElement) {
                if (!TextUtils.isEmpty(el.getSubtitle())) {
                    el.setVisible(true);
                } else {
                    el.setVisible(false);
                }
            }
            return;
        }
        Element next = els.get(tagPos + 1);
        // A null slot after el is treated the same way as the end of the list.
        if (next == null) {
            if (el instanceof DivAsideSideBarElement || el instanceof WorkedExampleDivElement) {
                if (!TextUtils.isEmpty(el.getSubtitle())) {
                    el.setVisible(true);
                } else {
                    el.setVisible(false);
                }
            }
            return;
        } else if (next instanceof Text || (next instanceof ListElement)) {
            // Before text or a list, only a subtitled sidebar div whose class is not one of the
            // four BorderBottom variants is hidden. Every other case here leaves visibility
            // unchanged, and this check needs a non-null class name on a subtitled sidebar.
            if (el instanceof DivAsideSideBarElement
                    && !TextUtils.isEmpty(el.getSubtitle())
                    && !el.getClassName().equalsIgnoreCase("asideActivity04BorderBottom")
                    && !el.getClassName().equalsIgnoreCase("asideActivity05BorderBottom")
                    && !el.getClassName().equalsIgnoreCase("asideActivityBorderBottom")
                    && !el.getClassName().equalsIgnoreCase("asideSidebarFeature03BorderBottom")) {
                el.setVisible(false);
            }
        } else if (next instanceof DivAsideSideBarElement) {
            updateSidebarBorder(el, (DivAsideSideBarElement) next);
        } else if (next instanceof WorkedExampleDivElement) {
            updateWorkedExampleBorder(el, (WorkedExampleDivElement) next);
        } else if (next instanceof DialogueElement) {
            // A following dialogue always makes el visible, whatever its type.
            el.setVisible(true);
        } else if (el instanceof Text && next instanceof LearningObjectiveElement && !TextUtils.isEmpty(el.getSubtitle())) {
            // A text with a subtitle stays visible before a learning objective. Any next element
            // matching no earlier branch hides el.
            el.setVisible(true);
        } else {
            el.setVisible(false);
        }
    }

    /**
     * Hides el when the next sidebar opens with something other than text, a list or a learning
     * objective, and that first child has no border class. A null class counts as having no border
     * class, and "borderbottom" is matched as a lowercase substring. When el is itself a sidebar,
     * its own first child is hidden as well.
     */
    private static void updateSidebarBorder(Element el, DivAsideSideBarElement sidebar) {
        List<Element> children = sidebar.getChildren();
        if (children != null && children.size() > 0) {
            Element firstChild = children.get(0);
            if (!(firstChild instanceof Text)
                    && !(firstChild instanceof ListElement)
                    && !(firstChild instanceof LearningObjectiveElement)
                    && (firstChild.getClassName() == null
                    || (!firstChild.getClassName().toLowerCase().contains("borderbottom")
                    && !firstChild.getClassName().equalsIgnoreCase("divWorkedExample1TransBGborderTop")
                    && !firstChild.getClassName().equalsIgnoreCase("divWorkedExample2TransBGborderTop")))) {
                if (el instanceof DivAsideSideBarElement) {
                    ((DivAsideSideBarElement) el).setVisible(false);
                    List<Element> list = ((DivAsideSideBarElement) el).getChildren();
                    if (list != null && list.size() > 0 && list.get(0) != null) {
                        list.get(0).setVisible(false);
                    }
                } else {
                    el.setVisible(false);
                }
            }
        } else if (el instanceof DivAsideSideBarElement && !TextUtils.isEmpty(el.getSubtitle())) {
            el.setVisible(false);
        }
    }

    /**
     * Same rule as for sidebars, but without the learning-objective exception. A worked example
     * with no children leaves el unchanged.
     */
    private static void updateWorkedExampleBorder(Element el, WorkedExampleDivElement workedExample) {
        List<Element> children0 = workedExample.getChildren();
        if (children0 != null && children0.size() > 0) {
            Element firstChild = children0.get(0);
            if (!(firstChild instanceof Text)
                    && !(firstChild instanceof ListElement)
                    && (firstChild.getClassName() == null
                    || (!firstChild.getClassName().toLowerCase().contains("borderbottom")
                    && !firstChild.getClassName().equalsIgnoreCase("divWorkedExample1TransBGborderTop")
                    && !firstChild.getClassName().equalsIgnoreCase("divWorkedExample2TransBGborderTop")))) {
                if (el instanceof WorkedExampleDivElement) {
                    ((WorkedExampleDivElement) el).setVisible(false);
                    List<Element> list = ((WorkedExampleDivElement) el).getChildren();
                    if (list != null && list.size() > 0 && list.get(0) != null) {
                        list.get(0).setVisible(false);
                    }
                } else {
                    el.setVisible(false);
                }
            }
        }
    }

    public static void addActivityWrapper(AsideElement asideElement) {
        // Nothing happens for a null aside, or for one that lacks a class or a tag name.
        if (asideElement == null
                || TextUtils.isEmpty(asideElement.getClassName())
                || TextUtils.isEmpty(asideElement.getTagName())) {
            return;
        }
        if (asideElement.getClassName().equalsIgnoreCase("asideActivity")
                || asideElement.getClassName().equalsIgnoreCase("divLearningObjectives")) {
            // A marker div is placed at index 0 of the aside's elements, so it comes before the
            // aside's content. Its class keeps the aside's casing plus a suffix: "asideActivity"
            // gives "asideActivity.ACTIVITY", and "divLearningObjectives" gives
            // "divLearningObjectives.LEARNING".
            DivAsideSideBarElement ds = new DivAsideSideBarElement();
            ds.setClassName(asideElement.getClassName() + (asideElement.getClassName().equalsIgnoreCase("asideActivity") ? ".ACTIVITY" : ".LEARNING"));
            ds.setTagName(asideElement.getTagName());
            ds.getChildren().add(ds);
            asideElement.getElements().add(0, ds);
        }
    }

    public static void addWorkedExampleWrapper(AsideWorkedExampleElement asideWorkedExampleElement) {
        if (!TextUtils.isEmpty(asideWorkedExampleElement.getClassName())
                && !TextUtils.isEmpty(asideWorkedExampleElement.getTagName())
                && (asideWorkedExampleElement.getClassName().equalsIgnoreCase("asideWorkedExample1")
                || asideWorkedExampleElement.getClassName().equalsIgnoreCase("asideWorkedExample2"))

                || asideWorkedExampleElement.getClassName().equalsIgnoreCase("asideTacticBox")
                || asideWorkedExampleElement.getClassName().equalsIgnoreCase("asideSidebar03")) {
            // The marker div takes the aside's class plus ".ASIDE_WORKED", so "asideTacticBox"
            // becomes "asideTacticBox.ASIDE_WORKED". It is inserted at index 0 of the aside's
            // elements.
            WorkedExampleDivElement wde = new WorkedExampleDivElement();
            wde.setClassName(asideWorkedExampleElement.getClassName() + ".ASIDE_WORKED");
            wde.setTagName(asideWorkedExampleElement.getTagName());
            wde.getChildren().add(wde);
            asideWorkedExampleElement.getElements().add(0, wde);
        }
    }

    // ---- Audio description / transcript parsing -----------------------------

    public static void parseVideoSources(XmlPullParser parser, Video video) {
        String tagName;
        // tagPos counts open elements, starting at 1 for the element the parser is on. The walk
        // stops when the count reaches zero or the document ends, and the collected data goes
        // straight into the Video.
        int tagPos = 1;
        while (tagPos != 0) {
            try {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        tagPos++;
                        tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        if ("H4".equals(tagName)) {
                            tagPos--;
                        } else if ("FIGCAPTION".equals(tagName)) {
                            tagPos--;
                        } else if ("IMG".equals(tagName)) {
                            tagPos--;
                        } else if ("SOURCE".equals(tagName)) {
                            String src = getAttributeValue(parser, "src");
                            String audType = getAttributeValue(parser, "data-kind");
                            String label = getAttributeValue(parser, "data-label");
                            String lang = getAttributeValue(parser, "data-srclang");
                            // An audio-description source is kept only when its label, src and
                            // srclang are all non-blank. Every case-insensitive "ad" is removed
                            // from the label, so "AD English" becomes "English".
                            if ("descriptions".equalsIgnoreCase(audType)) {
                                if (label != null && label.trim().length() > 0 && src != null && src.trim().length() > 0 && lang != null && lang.trim().length() > 0) {
                                    if (label.toLowerCase().contains("ad")) {
                                        label = label.replaceAll("(?i)ad", "").trim();
                                    }
                                    AudioDescription audioDescr = new AudioDescription(lang, label, src);
                                    video.getAudioDescriptions().add(audioDescr);
                                }
                            } else {
                                // Any other source stores its src in title7. With several such
                                // sources the last one wins, and a missing src stores null.
                                video.setTitle7(src);
                            }
                        } else if ("TRACK".equals(tagName)) {
                            String trackSrc = getAttributeValue(parser, "src");
                            String label = getAttributeValue(parser, "label");
                            String trackLang = getAttributeValue(parser, "srclang");
                            // A track needs a non-blank label and src, while its srclang may be
                            // null. Every case-insensitive "cc" is removed from the label, so
                            // "English CC" becomes "English".
                            if (label != null && label.trim().length() > 0 && trackSrc != null && trackSrc.trim().length() > 0) {
                                Transcript transcript = new Transcript();
                                transcript.src = trackSrc;
                                if (label.toLowerCase().contains("cc")) {
                                    label = label.replaceAll("(?i)cc", "").trim();
                                }
                                transcript.label = label;
                                transcript.lang = trackLang;
                                video.getTranscripts().add(transcript);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        tagPos--;
                        break;

                    case XmlPullParser.END_DOCUMENT:
                        tagPos = 0;
                        break;
                }
            } catch (XmlPullParserException e) {
                // A parse or read failure is logged and ends the walk. Descriptions and
                // transcripts added before the failure stay on the video.
                CiteLogger.logThrowable("ParseUtils", "Exception", e);
                break;
            } catch (IOException e) {
                CiteLogger.logThrowable("ParseUtils", "Exception", e);
                break;
            }
        }
    }

    /**
     * Returns the src of the last IMG in the walked subtree, or null if there is none. Tag names
     * are upper-cased with Locale.ENGLISH before the exact equals, so endTagName must be passed in
     * upper case to match.
     */
    public static String findImageSrcInTag(XmlPullParser parser, String endTagName) {
        String tagName;
        int tagPos = 1;
        String imageSrc = null;
        while (tagPos != 0) {
            try {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        tagPos++;
                        tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        if ("H4".equals(tagName)) {
                            tagPos--;
                        } else if ("FIGCAPTION".equals(tagName)) {
                            tagPos--;
                        } else if ("IMG".equals(tagName)) {
                            imageSrc = getAttributeValue(parser, "src");
                            tagPos--;
                        } else if (endTagName.equals(tagName)) {
                            tagPos--;
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        tagPos--;
                        break;

                    case XmlPullParser.END_DOCUMENT:
                        tagPos = 0;
                        break;
                }
            } catch (XmlPullParserException e) {
                CiteLogger.logThrowable("ParseUtils", "Exception", e);
                break;
            } catch (IOException e) {
                CiteLogger.logThrowable("ParseUtils", "Exception", e);
                break;
            }
        }
        return imageSrc;
    }

    /**
     * Returns the src of the first start tag named endTagName (which must be upper case) and stops
     * with the parser still on that tag. It returns null if the subtree ends, or an error occurs,
     * first.
     */
    public static String findSrcOfTag(XmlPullParser parser, String endTagName) {
        String tagName;
        int tagPos = 1;
        while (tagPos != 0) {
            try {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        tagPos++;
                        tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        if ("H4".equals(tagName)) {
                            tagPos--;
                        } else if ("FIGCAPTION".equals(tagName)) {
                            tagPos--;
                        } else if ("IMG".equals(tagName)) {
                            tagPos--;
                        } else if (endTagName.equals(tagName)) {
                            return getAttributeValue(parser, "src");
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        tagPos--;
                        break;

                    case XmlPullParser.END_DOCUMENT:
                        tagPos = 0;
                        break;
                }
            } catch (XmlPullParserException e) {
                CiteLogger.logThrowable("ParseUtils", "Exception", e);
                break;
            } catch (IOException e) {
                CiteLogger.logThrowable("ParseUtils", "Exception", e);
                break;
            }
        }
        return null;
    }

    /**
     * Adds two entries per IMG, its src then its title, so the list always has even length. Either
     * entry may be null when the attribute is absent. For example, two images give [src1, title1,
     * src2, title2].
     */
    public static List<String> collectImageSrcs(XmlPullParser parser, String endTagName) {
        String tagName;
        int tagPos = 1;
        List<String> imgs = new ArrayList<>();
        while (tagPos != 0) {
            try {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        tagPos++;
                        tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        if ("H4".equals(tagName)) {
                            tagPos--;
                        } else if ("FIGCAPTION".equals(tagName)) {
                            tagPos--;
                        } else if ("IMG".equals(tagName)) {
                            imgs.add(getAttributeValue(parser, "src"));
                            imgs.add(getAttributeValue(parser, "title"));
                            tagPos--;
                        } else if (endTagName.equals(tagName)) {
                            tagPos--;
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        tagPos--;
                        break;

                    case XmlPullParser.END_DOCUMENT:
                        tagPos = 0;
                        break;
                }
            } catch (XmlPullParserException e) {
                CiteLogger.logThrowable("ParseUtils", "Exception", e);
                break;
            } catch (IOException e) {
                CiteLogger.logThrowable("ParseUtils", "Exception", e);
                break;
            }
        }
        return imgs;
    }

    // ---- Text copy and widget-type predicates --------------------------------

    public static Text copyText(Text text) {
        // Only the text string is carried over. The copy has none of the source's ID, class, tags
        // or flags, and null input gives null.
        Text copy = null;
        if (text != null) {
            copy = new Text();
            copy.setText(text.getText());
        }
        return copy;
    }

    public static boolean isSlideshowWidget(String elementClassName) {
        // All these predicates compare without regard to case and accept null. The literal-first
        // forms rely on equalsIgnoreCase(null) returning false, and the others check for null
        // explicitly.
        return "divWidgetImgSlideshow".equalsIgnoreCase(elementClassName) || "divWidgetVidSlideshow".equalsIgnoreCase(elementClassName);
    }

    public static boolean isTimelineWidget(String elementClassName) {
        return "divWidgetTimeline".equalsIgnoreCase(elementClassName);
    }

    public static boolean isSurveyWidget(String elementClassName) {
        return elementClassName != null && elementClassName.equalsIgnoreCase("divWidgetSurvey");
    }

    public static boolean isFlashcardsWidget(String elementClassName) {
        return elementClassName != null && elementClassName.equalsIgnoreCase("divWidgetFlashcards");
    }

    public static boolean isUcaWidget(String elementClassName) {
        return elementClassName != null && elementClassName.equalsIgnoreCase("divWidgetUCA");
    }

    public static boolean isAudioWidget(String elementClassName) {
        return "divAudio".equalsIgnoreCase(elementClassName) || "divContextualAudio".equalsIgnoreCase(elementClassName);
    }

    public static boolean isGraphWidget(String elementClassName) {
        return elementClassName != null && elementClassName.equalsIgnoreCase("divWidgetGraph");
    }

    // ---- Inline text block parser -------------------------------------------

    /**
     * Parses an inline text block (paragraph, H4, etc.) from the XML stream.
     * Populates {@code parent} with the resulting Text inline elements.
     */
    public static void parseTextBlock(Element parent, XmlPullParser parser, String end1, MutableInt tagPos) {
        // Precondition: the parser is on the block's start tag. mainText takes that tag's
        // attributes, gets an ID from the shared counter and lists its own ID first in its tags.
        // savedText collects the drop-cap label or number text, if any appears.
        Text savedText = new Text();
        Text mainText = new Text();
        mainText.initFromXml(parser);
        mainText.setTags(new ArrayList<>());
        ensureId(mainText, tagPos);
        mainText.getTags().add(mainText.getId());
        int eventType;
        boolean dropCap = false;
        // tagType counts open levels from 1. Each handled inline tag is consumed by a sub-reader,
        // so its branch decrements before the shared increment and the net change is zero.
        // Unhandled start tags raise the count, and their end tags lower it again.
        int tagType = 1;
        StringBuilder dropCapText = new StringBuilder();
        String end2;
        while (tagType != 0) {
            try {
                eventType = parser.next();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        end2 = parser.getName();

                        if ("span".equalsIgnoreCase(end2)) {

                            // The lang attribute is read before mapXml moves the parser off the
                            // span. This lookup matches the exact name, unlike the
                            // case-insensitive helper.
                            String lang = parser.getAttributeValue(null, "lang");
                            Text item = (Text) new TextElementParser().mapXml(parser, end1, tagPos);
                            if (item != null) {
                                // Label and number spans feed the drop-cap. Each one reinitialises
                                // savedText from the current parser state, resets its tags to its
                                // new ID, and appends the span's text to dropCapText. So several
                                // labels in one block concatenate.
                                if ("genericLabel".equalsIgnoreCase(item.getClassName()) || "genericNumber".equalsIgnoreCase(item.getClassName())) {
                                    savedText.initHeadingFromXml(parser, item.getId(), parent);
                                    savedText.setTags(new ArrayList<>());
                                    ensureId(savedText, tagPos);
                                    savedText.getTags().add(savedText.getId());
                                    dropCapText.append(item.getText());
                                    dropCap = true;
                                } else if (item.getClassName() != null && item.getClassName().contains("callout")) {
                                    if (mainText.getText() == null) {
                                        mainText.setText("");
                                    }
                                    mainText.setText(mainText.getText() + "<" + end2 + ">" + item.getText() + "</" + end2 + ">");
                                } else if (item.getClassName() != null && item.getClassName().contains("nonBreakingSpace")) {
                                    // The output has one no-break space per character of the span
                                    // text, with at least one. Three characters give three U+00A0
                                    // characters, and a single character or an empty text gives
                                    // one.
                                    String nbSpace = "\u00a0";
                                    if (item.getText().length() > 1) {
                                        nbSpace = StringUtils2.repeat("\u00a0", item.getText().length());
                                    }

                                    if (mainText.getText() == null) {
                                        mainText.setText("");
                                    }
                                    mainText.setText(mainText.getText() + nbSpace);
                                } else if (item.getClassName() != null && item.getClassName().equalsIgnoreCase("answerLineContent")) {

                                    if (mainText.getText() == null) {
                                        mainText.setText("");
                                    }
                                    // Answer-line spans keep only their class on an empty span,
                                    // and their text content is dropped.
                                    String buf = "<" + end2 + " class=\"" + item.getClassName() + "\"></" + end2 + ">";
                                    mainText.setText(mainText.getText() + buf);

                                } else if (lang != null) {

                                    // Other spans with a lang attribute contribute their text
                                    // without a wrapper. Spans that match none of these branches
                                    // and have no lang are dropped entirely.
                                    if (mainText.getText() == null) {
                                        mainText.setText("");
                                    }
                                    mainText.setText(mainText.getText() + item.getText());
                                }
                            }
                            tagType--;
                        } else if ("SUB".equalsIgnoreCase(end2)
                                || "SUP".equalsIgnoreCase(end2)
                                || "strong".equalsIgnoreCase(end2)
                                || "U".equalsIgnoreCase(end2)
                                || "strike".equalsIgnoreCase(end2)
                                || "em".equalsIgnoreCase(end2)
                                || "code".equalsIgnoreCase(end2)) {
                            // Formatting tags are rebuilt without their attributes, around inner
                            // markup read in inline mode with data-mathml kept. For example,
                            // "<em>a<b>x</b></em>" becomes "<em>a<b >x</b></em>".
                            if (mainText.getText() == null) {
                                mainText.setText("");
                            }
                            String tmp = readInnerXml(parser, true, false);
                            mainText.setText(mainText.getText() + "<" + end2 + ">" + tmp + "</" + end2 + ">");
                            tagType--;
                        } else if ("img".equalsIgnoreCase(end2)) {
                            // The attributes must be read while the parser is still on the img
                            // start tag, because readInnerText then consumes through the img's end
                            // tag.
                            String src = getAttributeValue(parser, "src");
                            String sWidth = getAttributeValue(parser, "width");
                            String sHeight = getAttributeValue(parser, "height");
                            String altValue = getAttributeValue(parser, "alt");
                            String text = readInnerText(parser, true);

                            if (mainText.getText() == null) {
                                mainText.setText("");
                            }
                            mainText.setText(mainText.getText() + buildImgTag(src, sHeight, sWidth, altValue, text));
                            tagType--;
                        } else if ("MATH".equalsIgnoreCase(end2)) {
                            // The altimg fallback data is read from the math start tag first. The
                            // inner MathML is then re-serialised and wrapped again by
                            // buildMathTag, so the output keeps both the markup and the image
                            // attributes.
                            String src = getAttributeValue(parser, "altimg");
                            String sWidth = getAttributeValue(parser, "altimg-width");
                            String sHeight = getAttributeValue(parser, "altimg-height");
                            String altValue = getAttributeValue(parser, "alttext");
                            String text = readInnerText(parser, true);

                            if (mainText.getText() == null) {
                                mainText.setText("");
                            }
                            mainText.setText(mainText.getText() + buildMathTag(src, sHeight, sWidth, altValue, text));
                            tagType--;
                        }
                        tagType++;
                        break;

                    case XmlPullParser.END_TAG:
                        end2 = parser.getName();

                        // An H4 or P end tag at any nesting level emits the block. With a drop
                        // cap, the label Text is added first, the parent is locked, and both Texts
                        // reference mainText's ID. Without one, only mainText is added, although
                        // savedText still receives the (empty) buffered text.
                        if ("H4".equalsIgnoreCase(end2) || "P".equalsIgnoreCase(end2)) {
                            savedText.setText(dropCapText.toString());

                            if (dropCap) {
                                addTextToElement(parent, savedText);
                                parent.setLocked(true);
                                savedText.setReference(mainText.getId());

                                mainText.setReference(mainText.getId());
                            }
                            addTextToElement(parent, mainText);
                        }
                        // Every end tag lowers the count. The block's own closing tag brings it to
                        // zero, which ends the loop.
                        tagType--;
                        break;

                    case XmlPullParser.TEXT:
                        // Text events are appended as the parser delivers them, with no escaping,
                        // unlike readInnerXml, which escapes '<'.
                        if (mainText.getText() == null) {
                            mainText.setText("");
                        }
                        mainText.setText(mainText.getText() + parser.getText());
                        break;

                    case XmlPullParser.END_DOCUMENT:
                        tagType = 0;
                        break;
                }
            } catch (XmlPullParserException e) {
                // A failure ends parsing after logging. Texts are attached only at an H4 or P end
                // tag, so a block that fails before one adds nothing to the parent.
                CiteLogger.logThrowable("ParseUtils", "Exception", e);
                break;
            } catch (IOException e) {
                CiteLogger.logThrowable("ParseUtils", "Exception", e);
                break;
            }
        }
    }

    private static void addTextToElement(Element parent, Text child) {
        // Every child is marked highlighted. It is then appended to the collection that matches
        // the parent's type, tested in this order. A Video parent also gets a text-only copy in
        // its extras.
        child.setHighlighted(true);

        if (parent instanceof Timeline) {
            ((Timeline) parent).getChildren().add(child);
        } else if (parent instanceof Video) {
            ((Video) parent).getChildren().add(child);
            Text extraCopy = copyText(child);
            if (extraCopy != null) {
                ((Video) parent).getExtras().add(extraCopy);
            }
        } else if (parent instanceof SurveyElement) {
            ((SurveyElement) parent).getChildren().add(child);
        } else if (parent instanceof SlideShow) {
            ((SlideShow) parent).getChildren().add(child);
        } else if (parent instanceof GraphElement) {
            ((GraphElement) parent).getChildren().add(child);
        } else if (parent instanceof GuidedExample) {
            ((GuidedExample) parent).getElements().add(child);
        } else if (parent instanceof Flashcard) {
            ((Flashcard) parent).getCards().add(child);
        } else if (parent instanceof UCAElement) {
            ((UCAElement) parent).getChildren().add(child);
        } else if (parent instanceof Audio) {
            ((Audio) parent).getItems().add(child);
        } else if (parent instanceof HtmlTableElement) {
            ((HtmlTableElement) parent).getRows().add(child);
        } else if (parent instanceof DivAsideSideBarElement) {
            ((DivAsideSideBarElement) parent).getChildren().add(child);
        } else if (parent instanceof WorkedExampleDivElement) {
            ((WorkedExampleDivElement) parent).getChildren().add(child);
        }
        // The child's ID is recorded in the parent's tags for every parent, even a type with no
        // matching branch above, whose child is therefore not stored. The parent's tags list must
        // be non-null.
        parent.getTags().add(child.getId());
    }
}
