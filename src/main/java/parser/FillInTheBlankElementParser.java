/*
 * Turns one fill-in-the-blank widget from XML markup into a FillInTheBlank element by walking the
 * widget's children with a pull parser until its closing tag. H4, P and FIGCAPTION children are
 * handed to a TextElementParser, and the results become blanks, the hint and the answer. img and
 * DIV children only feed attributes. The label2 of each parsed text and the img's content label
 * are collected in the tags list, in document order. JSON input is not mapped here.
 */
package parser;

import android.util.MutableInt;

import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.FillInTheBlank;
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

public class FillInTheBlankElementParser extends AbstractElementMapper {

    @Override
    public Element map(JsonPufElement jsonPufElement) {
        // JSON elements are not handled; callers get null for every input.
        return null;
    }

    @Override
    public Element mapXml(XmlPullParser parser, String eName, MutableInt idCounter) {
        FillInTheBlank fillInTheBlank = new FillInTheBlank();
        fillInTheBlank.initFromXml(parser);
        // The widget's own start tag has already been read, so depth starts at one. For example, a
        // child div with an img inside moves it to 2, 3, 2, then 1, and the widget's end tag
        // brings it to zero.
        int depth = 1;
        TextElementParser txtParser = new TextElementParser();
        fillInTheBlank.setTags(new ArrayList<>());

        while (depth != 0) {
            try {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        String cName = ParseUtils.getAttributeValue(parser, "class");
                        String eText = parser.getName().toUpperCase(Locale.ENGLISH);
                        // This check is not chained to the ones below, but an H4 name cannot also
                        // match them, so at most one branch runs per tag.
                        if ("H4".equalsIgnoreCase(eText)) {
                            // FIB question:
                            Element spa = txtParser.mapXml(parser, eName, idCounter);
                            fillInTheBlank.getBlanks().add(spa);
                            fillInTheBlank.getTags().add(spa.getLabel2());
                            // The text parser is treated as having read the child through its end
                            // tag, so this cancels the increment after the branches and keeps
                            // depth level.
                            depth--;
                        }

                        if ("P".equalsIgnoreCase(eText)) {
                            // FIB label
                            Element spa = txtParser.mapXml(parser, eName, idCounter);
                            fillInTheBlank.setHint(spa);
                            fillInTheBlank.getTags().add(spa.getLabel2());
                            depth--;
                        } else if ("FIGCAPTION".equalsIgnoreCase(eText)) {
                            // FIB description
                            Element spa = txtParser.mapXml(parser, eName, idCounter);
                            fillInTheBlank.setAnswer(spa);
                            fillInTheBlank.getTags().add(spa.getLabel2());
                            depth--;
                        } else if ("img".equalsIgnoreCase(eText)) {
                            // FIB item ID
                            fillInTheBlank.setLabel(ParseUtils.getAttributeValue(parser, "data-contentUrn"));
                            // The img label is added to tags alongside the text labels; a second
                            // img overwrites the label but adds another tag.
                            fillInTheBlank.getTags().add(fillInTheBlank.getLabel());

                            if (null == eName) {
                                eName = "";
                            }
                            // FIB image
                            fillInTheBlank.setPrompt2(ImageUtils.helpers.resolveImageUrl(ParseUtils.getAttributeValue(parser, "src")));
                            // FIB image class
                            fillInTheBlank.setFeedback2(ParseUtils.getAttributeValue(parser, "class"));
                        } else if ("DIV".equalsIgnoreCase(eText)) {
                            // The class must match the whole string, ignoring case; a null class
                            // never matches.
                            if ("pearson-component fib".equalsIgnoreCase(cName)) {
                                // FIB content ID
                                fillInTheBlank.setExplanation2(ParseUtils.getAttributeValue(parser, "data-uri"));
                            }
                        }
                        // Every start tag is counted, including the ones just parsed as text,
                        // whose decrement above cancels this.
                        depth++;
                        break;
                    case XmlPullParser.END_TAG:
                        depth--;
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        // Input that ends before the widget closes stops the walk and returns what
                        // was built so far.
                        depth = 0;
                        break;
                }
            } catch (XmlPullParserException | IOException exc) {
                CiteLogger.logThrowable(
                        "FIBElementParser",
                        "Exception",
                        exc);
                // A parse or read error also ends the walk; the partly filled element is still
                // returned rather than null.
                depth = 0;
            }
        }

        return fillInTheBlank;
    }

    @Override
    public boolean isSupported(String eName, String cName) {
        // Only a class of divWidgetFIB, in any letter case, selects this parser; a null class is
        // refused.
        return cName != null && cName.equalsIgnoreCase("divWidgetFIB");
    }

    @Override
    public boolean isFallbackSupported(String eName, String cName) {
        // There is no fallback matching, so only isSupported can select this parser.
        return false;
    }
}
