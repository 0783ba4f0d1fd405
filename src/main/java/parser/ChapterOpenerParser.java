/*
 * Builds a ChapterOpenerElement from an XML header by walking pull-parser events until a header
 * end tag. The header's style attribute supplies a bracketed image URL and a background-color
 * value. An H1 goes to parseTitle, which gathers the title text with inline formatting tags and
 * any span text as a subtitle. Span and H2 end tags overwrite the subtitle as they close. The
 * chapter's tags list must exist before parseTitle runs, since the title's id is added to it. JSON
 * input is not mapped, and the mapper matches only HEADER tags with one of three class names.
 */
package parser;

import android.text.TextUtils;
import android.util.MutableInt;

import androidx.annotation.NonNull;

import app.content.view.CiteLogger;
import app.content.view.ParseUtils;
import app.elements.ElementMapperProvider;

import com.dratetia.altair.sdk.model.ChapterOpenerElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChapterOpenerParser implements ElementMapperProvider.ElementMapper {

    /**
     * Extracts value for a specific CSS property from style string
     */
    private String findStyleValue(String styleValue, @NonNull String styleProperty) {
        // The style is split on semicolons into declarations and on colons into name and value.
        // The trimmed value of the first matching name, ignoring case, is returned, so "color:
        // red; background-color: #fff" gives "#fff" for background-color. A declaration with a
        // second colon splits into three parts and is skipped; a null style or no match returns
        // null.
        if (styleValue != null) {
            String[] styles = TextUtils.split(styleValue, ";");
            for (String style : styles) {
                String[] styleParts = TextUtils.split(style, ":");
                if (styleParts.length == 2 && styleParts[0].trim().equalsIgnoreCase(styleProperty)) {
                    return styleParts[1].trim();
                }
            }
        }
        return null;
    }

    /**
     * Extracts image URL from background property string
     */

    private String extractImageUrl(String backgroundValue) {
        String imageUrl;
        // The quoted form is cut between (" and "), the bare form between the first ( and the
        // first ), so quotes never end up in the URL.
        if(backgroundValue.contains("(\"")) {
            imageUrl = backgroundValue.substring(backgroundValue.indexOf("(\"") + 2, backgroundValue.indexOf("\")"));
        } else {
            imageUrl = backgroundValue.substring(backgroundValue.indexOf("(") + 1, backgroundValue.indexOf(")"));
        }
        if(!imageUrl.contains("https:")) {
            imageUrl = "https:" + imageUrl;
        }
        return imageUrl;
    }

    /**
     * Parses title element from XML and adds it to chapter opener
     */
    private void parseTitle(ChapterOpenerElement chapter, XmlPullParser parser, String namespace, MutableInt idCounter) {
        Text title = new Text();
        title.initFromXml(parser);
        title.setTags(new ArrayList<>());
        // The title gets its own id, recorded both in its own tags and in the chapter's tags.
        ParseUtils.ensureId(title, idCounter);
        title.getTags().add(title.getId());
        chapter.getTags().add(title.getId());

        // Depth 1 stands for the open H1; the loop ends when its end tag brings the count to 0.
        int wrappersDepth = 1;
        boolean wonderWomanParsed = false;
        StringBuilder wonderWomanAura = new StringBuilder();
        while (wrappersDepth != 0) {
            try {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    wrappersDepth++;
                    String tagName = parser.getName();
                    // Each span is mapped by TextElementParser, and its text collects in a
                    // separate subtitle buffer, not in the title. The decrement relies on the span
                    // parser consuming the span's end tag.
                    if ("span".equalsIgnoreCase(tagName)) {
                        TextElementParser itemParser = new TextElementParser();
                        Text text = (Text) itemParser.mapXml(parser, namespace, idCounter);
                        if (text != null) {
                            wonderWomanAura.append(text.getText());
                        }
                        wrappersDepth--;
                        wonderWomanParsed = true;
                    } else if ("SUB".equalsIgnoreCase(tagName) || "SUP".equalsIgnoreCase(tagName) || "strong".equalsIgnoreCase(tagName) || "U".equalsIgnoreCase(tagName) || "strike".equalsIgnoreCase(tagName) || "em".equalsIgnoreCase(tagName) || "code".equalsIgnoreCase(tagName)) {
                        // Inline formatting tags are rewritten as markup around their inner text,
                        // keeping the tag name as it appeared, so an em holding x appends
                        // <em>x</em>.
                        if (title.getText() == null) {
                            title.setText("");
                        }
                        title.setText(title.getText() + "<" + tagName + ">" + ParseUtils.readInnerText(parser, true) + "</" + tagName + ">");
                        wrappersDepth--;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Only the H1 end tag commits results: the subtitle only if a span was seen,
                    // then the accumulated title text.
                    if ("H1".equalsIgnoreCase(parser.getName())) {
                        if (wonderWomanParsed) {
                            chapter.setChapterSubtitle(wonderWomanAura.toString());
                        }
                        chapter.setChapterTitle(title.getText());
                    }
                    wrappersDepth--;
                } else if (eventType == XmlPullParser.TEXT) {
                    // Text from unhandled nested tags also arrives here, so it joins the title.
                    if (title.getText() == null) {
                        title.setText("");
                    }
                    title.setText(title.getText() + parser.getText());
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            } catch (XmlPullParserException | IOException ex) {
                // On a parse error the title loop stops, and the title is committed only if the H1
                // end was already reached.
                CiteLogger.logThrowable("ChapterOpenerParser", "Exception", ex);
                break;
            }
        }
    }

    @Override
    public Element map(JsonPufElement element) {
        // JSON elements are not mapped; callers get null.
        return null;
    }

    @Override
    public Element mapXml(XmlPullParser parser, String objectId, MutableInt idCounter) {
        ChapterOpenerElement chapterOpener = new ChapterOpenerElement();
        chapterOpener.initFromXml(parser);
        chapterOpener.setTags(new ArrayList<>());
        ParseUtils.ensureId(chapterOpener, idCounter);
        chapterOpener.getTags().add(chapterOpener.getId());

        String style = ParseUtils.getAttributeValue(parser, "style");
        // extractImageUrl is only called when the style carries a bracketed image value.
        String imageUrl = null;
        if (style != null && style.indexOf("(") >= 0 && style.indexOf(")") > style.indexOf("(")) {
            imageUrl = extractImageUrl(style);
        }

        // The URL from the style goes to setChapterNumber and the background-color value to
        // setChapterImage, as named.
        chapterOpener.setChapterNumber(imageUrl);
        chapterOpener.setChapterImage(findStyleValue(style, "background-color"));

        int eventType = -1;
        String text = "";

        boolean parseProcess = true;
        boolean firstTimeSpan = true;

        StringBuilder chapSubSb = new StringBuilder();
        try {

            // The walk starts from the current event, the header's start tag, and fetches the next
            // event at the bottom of the loop only while parseProcess holds.
            eventType = parser.getEventType();
            while (parseProcess) {
                if (eventType == XmlPullParser.START_TAG) {

                    if (parser.getName().equals("span")) {
                        // firstTimeSpan is false only for spans classed chapterNumberOption1,
                        // chapterNumberOption2 or chapterNumber; it decides how that span's text
                        // is merged when the span closes.
                        if (!("chapterNumberOption1".equals(ParseUtils.getAttributeValue(parser, "class"))
                                || "chapterNumberOption2".equals(ParseUtils.getAttributeValue(parser, "class"))
                                || "chapterNumber".equals(ParseUtils.getAttributeValue(parser, "class")))) {
                            firstTimeSpan = true;
                        } else {
                            firstTimeSpan = false;
                        }
                    } else if ("H1".equalsIgnoreCase(parser.getName())) {
                        // parseTitle consumes events up to and including the H1 end tag, so this
                        // walk resumes after the heading.
                        parseTitle(chapterOpener, parser, objectId, idCounter);
                    }
                    // Text restarts at each start tag, so a span or H2 end sees only the text
                    // since the last opening tag.
                    text = "";
                } else if (eventType == XmlPullParser.END_TAG) {
                    String endTagName = parser.getName();
                    switch (endTagName.toUpperCase()) {
                        case "SPAN":

                            // Other span text goes in front with a trailing space, while
                            // number-span text is trimmed and appended. A number span " 3 "
                            // followed by a span "Chapter" gives "3" and then "Chapter 3".
                            if (firstTimeSpan) {
                                chapSubSb.insert(0, text).insert(text.length(), " ");
                            } else {
                                chapSubSb.insert(chapSubSb.length(), text.trim());
                            }
                            chapterOpener.setChapterSubtitle(chapSubSb.toString());
                            text = "";
                            break;

                        case "H2":
                            // An H2 end replaces whatever subtitle the spans built.
                            chapterOpener.setChapterSubtitle(text.trim());
                            break;
                        case "HEADER":
                            // Any HEADER end tag stops the walk, and the parser is left on that
                            // tag.
                            parseProcess = false;
                            break;
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    String txt = parser.getText();
                    if (!TextUtils.isEmpty(txt)) {
                        text = text + txt;
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    parseProcess = false;
                }

                if (parseProcess) {
                    eventType = parser.next();
                }
            }
        } catch (XmlPullParserException | IOException ex) {
            // An error ends the walk, but the partly filled element is still returned.
            CiteLogger.logThrowable("ChapterOpenerParser", "Exception", ex);
        }
        return chapterOpener;
    }


    @Override
    public boolean isSupported(String tag, String className) {
        boolean isTagSupported = "HEADER".equalsIgnoreCase(tag);
        // Only HEADER tags whose class is alt, altOption1 or altOption2, ignoring case, are
        // claimed.
        boolean isClassSupported = "alt".equalsIgnoreCase(className) ||
                "altOption1".equalsIgnoreCase(className) ||
                "altOption2".equalsIgnoreCase(className);
        return isTagSupported && isClassSupported;
    }

    @Override
    public boolean isFallbackSupported(String tag, String className) {
        return false;
    }
}
