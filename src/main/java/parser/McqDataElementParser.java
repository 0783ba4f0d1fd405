/*
 * Reads a multiple-choice widget from an XML pull parser positioned on its opening tag, counting
 * depth until the widget closes. H4 children become answer options and FIGCAPTION becomes the
 * prompt, both parsed by a TextElementParser. A DIV supplies the label, the rationale and a
 * resolved feedback image, and every label is collected into the tag list. JSON input yields null.
 */
package parser;

import android.util.MutableInt;

import app.elements.AbstractElementMapper;

import app.content.view.CiteLogger;
import app.content.view.ImageUtils;
import app.content.view.ParseUtils;

import com.dratetia.altair.sdk.model.CITElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.Mcq;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class McqDataElementParser extends AbstractElementMapper {

    @Override
    public Element map(JsonPufElement jsonPufElement) {
        return null;
    }

    @Override
    public Element mapXml(XmlPullParser parser, String path, MutableInt index) {
        final Mcq element = new Mcq();
        element.initFromXml(parser);
        TextElementParser textElementParser = new TextElementParser();
        element.setTags(new ArrayList<>());
        // Depth 1 stands for the widget tag already read. Each START_TAG adds one and each END_TAG
        // removes one, so the loop ends at the widget's own end tag or at the end of the document.
        int depth = 1;
        while(depth !=0){
            try{
                final int type = parser.next();
                switch (type){
                    case XmlPullParser.START_TAG:
                        final String tag = parser.getName().toUpperCase(Locale.ENGLISH);
                        if("H4".equals(tag)){
                            Element embd = textElementParser.mapXml(parser,path,index);
                            element.getOptions().add(embd);
                            element.getTags().add(embd.getLabel());
                            // Cancels the increment below, so handing an H4 to the text parser
                            // leaves the depth count unchanged.
                            depth--;
                        }else if("FIGCAPTION".equals(tag)){
                            Element elt = textElementParser.mapXml(parser,path,index);
                            element.setPrompt(elt);
                            element.getTags().add(elt.getLabel());
                            depth--;
                        }
                        // Not part of the chain above, but a tag cannot be both, so a DIV keeps
                        // its depth increment and is balanced later by its END_TAG.
                        if("DIV".equals(tag)){
                            element.setLabel(ParseUtils.getAttributeValue(parser,"data-contentUrn"));
                            element.getTags().add(element.getLabel());

                            // The rationale comes from the DIV's data-uri attribute, and the
                            // feedback comes from the image source inside it.
                            element.setRationale(ParseUtils.getAttributeValue(parser,"data-uri"));
                            element.setFeedback(ImageUtils.Companion.resolve(ParseUtils.findImageSrcInTag(parser,"img")));
                        }
                        depth++;
                        break;
                    case XmlPullParser.END_TAG:
                        depth--;
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        depth = 0;
                        break;
                }
            } catch (XmlPullParserException | IOException e) {
                // Errors are logged and the loop stops, so a partly filled element can still be
                // returned.
                CiteLogger.logThrowable("McqDataElementParser","Exception",e);
                break;
            }
        }
        return element;
    }

    @Override
    public boolean isSupported(String tag, String className) {
        // Chosen by class name only; the tag name is ignored.
        return className != null && className.equalsIgnoreCase("divWidgetMCQ");
    }

    @Override
    public boolean isFallbackSupported(String tagName, String className) {
        return false;
    }
}
