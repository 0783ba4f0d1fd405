/*
 * Builds a Timeline element from a timeline widget in XML by walking the widget's children with a
 * depth counter. The H4 title goes through ParseUtils.parseTextBlock, while FIGCAPTION and P
 * children are parsed by a TextElementParser into the start and end. A DIV supplies the label and
 * URIs. An img sets the label, ensures an id and stores its resolved image URL as the date. Labels
 * are collected in the tags list, and the element is returned even if parsing stops on an error.
 */
package parser;

import android.util.MutableInt;

import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.Timeline;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;

import app.content.view.CiteLogger;
import app.content.view.ImageUtils;
import app.content.view.ParseUtils;
import app.elements.AbstractElementMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TimelineElementParser extends AbstractElementMapper {

    /**
     * Log tag used when a parse error is reported.
     */
    private final String tag = "TimelineParser";

    @Override
    public Element map(JsonPufElement jsonPufElement) {
        // JSON input is not mapped; null is returned.
        return null;
    }

    @Override
    public Element mapXml(XmlPullParser parser, String eName, MutableInt idCounter) {
        Timeline timeline = new Timeline();
        timeline.initFromXml(parser);

        TextElementParser txtParser = new TextElementParser();

        timeline.setTags(new ArrayList<>());
        // The widget's own start tag was already read, so the count starts at one.
        int depth = 1;

        while (depth != 0) {
            try {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        String eText = parser.getName().toUpperCase(Locale.ENGLISH);
                        if ("H4".equals(eText)) {
                            // timeline title
                            ParseUtils.parseTextBlock(timeline, parser, eName, idCounter);
                            // The nested parse consumed the title through its end tag, so this
                            // offsets the increment below.
                            depth--;
                        } else if ("FIGCAPTION".equals(eText)) {
                            // timeline start
                            Element spa = txtParser.mapXml(parser, eName, idCounter);
                            timeline.setStart(spa);
                            timeline.getTags().add(spa.getLabel2());
                            depth--;
                        } else if ("P".equalsIgnoreCase(eText)) {
                            // timeline end
                            Element spa = txtParser.mapXml(parser, eName, idCounter);
                            // A later P replaces an earlier one as the end, though both labels
                            // stay in tags.
                            timeline.setEnd(spa);
                            timeline.getTags().add(spa.getLabel2());
                            depth--;
                        }

                        // This check is separate from the chain above, but DIV and img match none
                        // of those names, so each tag still hits at most one branch.
                        if ("DIV".equals(eText)) {
                            // timeline item ID
                            timeline.setLabel(ParseUtils.getAttributeValue(parser, "data-contentUrn"));
                            timeline.getTags().add(timeline.getLabel());
                            // content URI
                            timeline.setTitle6(ParseUtils.getAttributeValue(parser, "data-uri"));
                            timeline.setContentUri(ParseUtils.getAttributeValue(parser, "data-content-uri"));
                        } else if ("img".equalsIgnoreCase(eText)) {
                            // timeline item ID
                            timeline.setLabel(ParseUtils.getAttributeValue(parser, "data-contentUrn"));
                            timeline.getTags().add(timeline.getLabel());
                            // An id is ensured from the shared counter once the img has set the
                            // label.
                            ParseUtils.ensureId(timeline, idCounter);
                            // timeline image
                            timeline.setDate(ImageUtils.helpers.resolveImageUrl(ParseUtils.getAttributeValue(parser, "src")));
                        }
                        // Every start tag raises depth; the text branches lower it first, so their
                        // consumed children net zero.
                        depth++;
                        break;
                    case XmlPullParser.END_TAG:
                        depth--;
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        depth = 0;
                        break;
                }
            } catch (XmlPullParserException | IOException exc) {
                CiteLogger.logThrowable(
                        tag,
                        "Exception",
                        exc);
                // A parse or read error ends the walk, and what was built so far is returned.
                depth = 0;
            }
        }

        return timeline;
    }

    @Override
    public boolean isSupported(String eName, String cName) {
        // The choice is left to ParseUtils.isTimelineWidget on the class name.
        return ParseUtils.isTimelineWidget(cName);
    }

    @Override
    public boolean isFallbackSupported(String eName, String cName) {
        // Never used as a fallback.
        return false;
    }
}
