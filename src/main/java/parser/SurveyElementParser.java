/*
 * Builds a SurveyElement from a survey widget. Its heading becomes a text block, paragraphs the
 * prompt and the caption the primary element, while an image fills the image fields and the
 * component DIV the URIs. mapXml walks the widget with a depth counter and gathers child ids and
 * the image as tags. JSON input is not mapped: map returns null.
 */
package parser;

import android.util.MutableInt;

import app.content.view.CiteLogger;
import app.content.view.ImageUtils;
import app.content.view.ParseUtils;
import app.elements.ElementMapperProvider;

import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.SurveyElement;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SurveyElementParser implements ElementMapperProvider.ElementMapper {


    @Override
    public Element map(JsonPufElement element) {
        return null;
    }

    @Override
    public Element mapXml(XmlPullParser parser, String pBookId, MutableInt pPageNo) {
        SurveyElement surveyElement = new SurveyElement();
        // Attributes of the widget's own start tag are read before the first next() call.
        surveyElement.initFromXml(parser);
        String tagName;
        TextElementParser textElementParser = new TextElementParser();
        surveyElement.setTags(new ArrayList<String>());

        // Starts at one for the widget. H4, P and FIGCAPTION branches subtract one before the
        // shared increment, so they count zero, while img, DIV and other tags count one until
        // their end tag.
        int startDepth = 1;

        while (startDepth != 0) {

            try {

                int event = parser.next();

                switch (event) {
                    case XmlPullParser.START_TAG:

                        String classAttributeName = ParseUtils.getAttributeValue(parser, "class");
                        tagName = parser.getName().toUpperCase(Locale.ENGLISH);


                        if ("H4".equalsIgnoreCase(tagName)) {
                            ParseUtils.parseTextBlock(surveyElement, parser, pBookId, pPageNo);
                            startDepth--;
                        } else if ("P".equalsIgnoreCase(tagName)) {
                            // Every P is taken as the prompt, so a later one replaces the earlier
                            // element while both ids stay in tags.
                            Element promptElement = textElementParser.mapXml(parser, pBookId, pPageNo);
                            surveyElement.setPromptElement(promptElement);
                            surveyElement.getTags().add(promptElement.getElementId());
                            startDepth--;
                        } else if ("FIGCAPTION".equalsIgnoreCase(tagName)) {
                            Element primaryElement = textElementParser.mapXml(parser, pBookId, pPageNo);
                            surveyElement.setPrimaryElement(primaryElement);
                            surveyElement.getTags().add(primaryElement.getElementId());
                            startDepth--;
                        } else if ("img".equalsIgnoreCase(tagName)) {
                            // The image URN comes from data-contentUrn, prompt3 holds the resolved
                            // src and feedback4 the image's class attribute.
                            surveyElement.setImageContentUrn(ParseUtils.getAttributeValue(parser, "data-contentUrn"));
                            surveyElement.getTags().add(surveyElement.getImage());
                            if(pBookId == null)
                            {
                                pBookId="";
                            }
                            surveyElement.setPrompt3(ImageUtils.DefaultImageUrlResolver.resolve(ParseUtils.getAttributeValue(parser, "src")));
                            surveyElement.setFeedback4(ParseUtils.getAttributeValue(parser, "class"));
                        } else if ("DIV".equals(tagName) && "pearson-component survey".equalsIgnoreCase(classAttributeName)) {
                            // Matched only when the DIV's class equals the component class
                            // ignoring case; data-uri goes to instructions and data-content-uri to
                            // contentUri.
                            surveyElement.setInstructions(ParseUtils.getAttributeValue(parser, "data-uri"));
                            surveyElement.setContentUri(ParseUtils.getAttributeValue(parser, "data-content-uri"));

                        }
                        startDepth++;
                        break;

                    case XmlPullParser.END_TAG:
                        startDepth--;
                        break;

                    case XmlPullParser.END_DOCUMENT:
                        // Stops the loop if input ends before the widget closes.
                        startDepth = 0;
                        break;

                }
            } catch (XmlPullParserException | IOException e) {
                // Logged; parsing stops and the element built so far is returned.
                CiteLogger.logThrowable("SurveyElementParser", "Exception", e);
                break;
            }
        }
        return surveyElement;
    }

    @Override
    public boolean isSupported(String tagName, String className) {
        // Only the class name decides; the tag name is ignored.
        return ParseUtils.isSurveyWidget(className);
    }

    @Override
    public boolean isFallbackSupported(String tagName, String className) {
        return false;
    }
}
