/*
 * Maps an assessment DIV or FIGURE from a pull parser into an AssessmentDivElement. mapXml reads
 * the wrapper's attributes, then walks its content with a depth counter. Assessment figures go to
 * FigureElementParser as the primary element, and P elements go to TextElementParser as the
 * secondary one. The ids of the wrapper and of both children are collected as tags. JSON input is
 * not mapped: map returns null.
 */
package parser;

import android.text.TextUtils;
import android.util.MutableInt;

import app.content.view.CiteLogger;
import app.content.view.ParseUtils;
import app.elements.ElementMapperProvider;

import com.dratetia.altair.sdk.model.AssessmentDivElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AssessmentItemParser implements ElementMapperProvider.ElementMapper {

    @Override
    public boolean isSupported(String pTag, String pClassName) {
        // Tag and class names are compared ignoring case; a FIGURE matches only the one class,
        // while a DIV matches any of four.
        return ("DIV".equalsIgnoreCase(pTag) && ("divAssessmentItem".equalsIgnoreCase(pClassName) ||
                "divAssessment".equalsIgnoreCase(pClassName) ||
                "divTdxAssessmentItem".equalsIgnoreCase(pClassName) ||
                "divTdxAssessment".equalsIgnoreCase(pClassName))) ||
                ("FIGURE".equalsIgnoreCase(pTag) && ("figureAssessmentItem".equalsIgnoreCase(pClassName)));
    }

    @Override
    public boolean isFallbackSupported(String pTag, String pClassName) {
        return false;
    }

    @Override
    public Element map(JsonPufElement element) {
        return null;
    }

    @Override
    public Element mapXml(XmlPullParser pContinuousParser, String pBookId, MutableInt pageNo) {
        FigureElementParser figureElementParser = new FigureElementParser();
        TextElementParser textElementParser = new TextElementParser();
        AssessmentDivElement assessmentDivElement = new AssessmentDivElement();
        assessmentDivElement.initFromXml(pContinuousParser);
        assessmentDivElement.setTags(new ArrayList<String>());
        // The wrapper's own id goes first in the tag list, but only when it is non-empty.
        if (!TextUtils.isEmpty(assessmentDivElement.getElementId())) {
            assessmentDivElement.getTags().add(assessmentDivElement.getElementId());
        }
        // Counts open elements, starting at one for the wrapper whose start tag is current. For
        // <div><p>..</p><span></span></div>, the P is consumed by its parser and depth stays 1;
        // the span opens to 2 and closes to 1; the wrapper's end tag brings it to 0 and the loop
        // ends.
        int startDepth = 1;
        while (startDepth != 0) {
            try {
                int event = pContinuousParser.next();
                switch (event) {

                    case XmlPullParser.START_TAG:
                        String pTagName = pContinuousParser.getName();
                        String classAttributeName = ParseUtils.getAttributeValue(pContinuousParser, "class");

                        if ("FIGURE".equalsIgnoreCase(pTagName) && ("figureAssessmentItem".equalsIgnoreCase(classAttributeName) || "figureAssessment".
                                equalsIgnoreCase(classAttributeName) || "figureTdxAssessmentItem".equalsIgnoreCase(classAttributeName) ||
                                "figureTdxAssessment".equalsIgnoreCase(classAttributeName))) {
                            Element primaryElement = figureElementParser.parseNested(pContinuousParser, pBookId, pageNo);
                            assessmentDivElement.setPrimaryElement(primaryElement);
                            // A second matching figure or P replaces the earlier child, but both
                            // ids stay in the tag list.
                            assessmentDivElement.getTags().add(primaryElement.getElementId());
                        } else if (pTagName.equalsIgnoreCase("P")) {
                            Element secondaryElement = textElementParser.mapXml(pContinuousParser, pBookId, pageNo);
                            assessmentDivElement.setSecondaryElement(secondaryElement);
                            assessmentDivElement.getTags().add(secondaryElement.getElementId());
                        } else {
                            // Unhandled start tags open one more level of depth.
                            startDepth++;
                            break;
                        }
                        // handled start tags are read through their end tag by the nested parser
                        break;

                    case XmlPullParser.END_TAG:
                        startDepth--;
                        break;

                    case XmlPullParser.END_DOCUMENT:
                        // Ends the loop if the input runs out before the wrapper closes.
                        startDepth = 0;
                        break;

                }
            } catch (XmlPullParserException | IOException e) {
                // Logged, and reading stops.
                CiteLogger.logThrowable("AssessmentItemParser", "Exception", e);
                startDepth = 0;
            }
        }

        // The element is returned even after a parse error, holding whatever was read before it.
        return assessmentDivElement;
    }
}
