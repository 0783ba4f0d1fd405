/*
 * Reads a matching-game widget from an XML pull parser positioned on its opening tag, walking the
 * subtree until the depth count returns to zero. H4 children become options, P the right item and
 * FIGCAPTION the left item, each parsed by a TextElementParser. DIV attributes supply the label,
 * the question text and the answer image, and every label collected is added to the tag list. JSON
 * input is not mapped and yields null.
 */
package parser;

import android.util.MutableInt;

import app.elements.AbstractElementMapper;

import app.content.view.CiteLogger;
import app.content.view.ImageUtils;
import app.content.view.ParseUtils;

import com.dratetia.altair.sdk.model.CITElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.MatchingGame;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MatchingGameElementParser extends AbstractElementMapper{
    @Override
    public Element map(JsonPufElement jsonPufElement){
        return null;
    }
    @Override
    public Element mapXml(XmlPullParser parser, String path, MutableInt index){
        MatchingGame element = new MatchingGame();
        TextElementParser textElementParser = new TextElementParser();
        element.setTags(new ArrayList<>());
        // Depth starts at 1 for the widget tag already read. A child <div></div> raises it to 2
        // and back to 1, and the widget's own end tag brings it to 0 and ends the loop.
        int depth = 1;
        while (depth != 0){
            try{
                final int type = parser.next();
                switch (type){
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName().toUpperCase(Locale.ENGLISH);
                        if("H4".equals(tag)){
                            Element elt = textElementParser.mapXml(parser,path,index);

                            element.getOptions().add(elt);
                            element.getTags().add(elt.getLabel());
                            // This decrement cancels the increment after the branches, so a child
                            // handed to the text parser leaves the depth unchanged.
                            depth--;
                        }else if("P".equals(tag)){
                            Element elt = textElementParser.mapXml(parser,path,index);

                            element.setRightItem(elt);
                            element.getTags().add(elt.getLabel());
                            depth--;
                        }else if("FIGCAPTION".equals(tag)){
                            Element elt = textElementParser.mapXml(parser,path,index);

                            element.setLeftItem(elt);
                            element.getTags().add(elt.getLabel());
                            depth--;
                        }if("DIV".equals(tag)){
                            element.setLabel(ParseUtils.getAttributeValue(parser,"data-contentUrn"));
                            element.getTags().add(element.getLabel());

                            element.setQuestionText(ParseUtils.getAttributeValue(parser,"data-uri"));
                            // The answer text is the image source found inside the tag, resolved
                            // through ImageUtils.
                            element.setAnswerText(ImageUtils.Companion.resolve(ParseUtils.findImageSrcInTag(parser,"img")));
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
                CiteLogger.logThrowable("MatchingGameElementParser","Exception",e);
                depth = 0;
            }
        }

        return element;
    }

    @Override
    public boolean isSupported(String tagName, String className) {
        return className != null && className.equalsIgnoreCase("divWidgetMTI");
    }

    @Override
    public boolean isFallbackSupported(String tagName, String className) {
        return false;
    }
}
