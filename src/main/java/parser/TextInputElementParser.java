/*
 * Builds a TextInput element from a text-input widget in XML. Its loop walks the widget's
 * children. H4, P and FIGCAPTION children are parsed by a TextElementParser into a child, the hint
 * and the prompt. Any DIV supplies the label, data URI, content URI and an image path. Labels are
 * gathered in the tags list in document order, and the partly built element is returned if parsing
 * fails.
 */
package parser;

import android.util.MutableInt;

import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.TextInput;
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

public class TextInputElementParser extends AbstractElementMapper {

    @Override
    public Element map(JsonPufElement jsonPufElement) {
        // JSON input is not handled; null is returned for every element.
        return null;
    }

    @Override
    public Element mapXml(XmlPullParser parser, String eName, MutableInt idCounter) {
        TextInput txtInputElement = new TextInput();
        txtInputElement.initFromXml(parser);

        TextElementParser txtParser = new TextElementParser();
        txtInputElement.setTags(new ArrayList<>());

        // depth counts the open elements below the widget's start tag. The loop ends when the
        // widget's own end tag brings it back to zero, or at end of document or on a parse error.
        int depth = 1;
        while (depth != 0) {
            try {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        String eText = parser.getName().toUpperCase(Locale.ENGLISH);
                        // The name was upper-cased above, so the exact comparisons here still
                        // match lower-case markup.
                        if ("H4".equals(eText)) {
                            // text input title
                            Element spa = txtParser.mapXml(parser, eName, idCounter);
                            // Each H4 is appended, so several titles give several children.
                            txtInputElement.getChildren().add(spa);
                            txtInputElement.getTags().add(spa.getLabel2());
                            // The text parser reads the child through its end tag, so this offsets
                            // the increment below.
                            depth--;
                        } else if ("P".equals(eText)) {
                            // txt input hint:
                            Element spa = txtParser.mapXml(parser, eName, idCounter);
                            txtInputElement.setHint(spa);
                            txtInputElement.getTags().add(spa.getLabel2());
                            depth--;
                        } else if ("FIGCAPTION".equals(eText)) {
                            // txt input description
                            Element spa = txtParser.mapXml(parser, eName, idCounter);
                            txtInputElement.setPrompt(spa);
                            txtInputElement.getTags().add(spa.getLabel2());
                            depth--;
                        }

                        // This runs for a DIV of any class; a later DIV overwrites the label and
                        // URIs but adds another tag.
                        if ("DIV".equals(eText)) {
                            // txt item ID
                            txtInputElement.setLabel(ParseUtils.getAttributeValue(parser, "data-contentUrn"));
                            txtInputElement.getTags().add(txtInputElement.getLabel());
                            // content URI
                            txtInputElement.setLabel6(ParseUtils.getAttributeValue(parser, "data-uri"));
                            txtInputElement.setContentUri(ParseUtils.getAttributeValue(parser, "data-content-uri"));

                            // The image source is looked up through ParseUtils rather than from
                            // this tag's own attributes, then resolved to a full URL and stored as
                            // the value.
                            String found = ParseUtils.findImageSrcInTag(parser, "img");
                            String mappedPath = ImageUtils.helpers.resolveImageUrl(found);

                            txtInputElement.setValue(mappedPath);
                        }

                        // Raised for every start tag; the branches that parse a child lower it
                        // first.
                        depth++;
                        break;
                    case XmlPullParser.END_TAG:
                        depth--;
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        // A document that ends early also stops the loop.
                        depth = 0;
                        break;
                }
            } catch (XmlPullParserException | IOException exc) {
                CiteLogger.logThrowable(
                        "TextInputElementParser",
                        "Exception",
                        exc);
                depth = 0;
            }
        }

        return txtInputElement;
    }

    @Override
    public boolean isSupported(String eName, String cName) {
        // Only the class divWidgetTIA, in any case, selects this parser; null is refused.
        return "divWidgetTIA".equalsIgnoreCase(cName);
    }

    @Override
    public boolean isFallbackSupported(String eName, String cName) {
        // No fallback support.
        return false;
    }
}
