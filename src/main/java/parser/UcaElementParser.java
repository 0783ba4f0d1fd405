/*
 * Maps a UCA widget from an XHTML pull stream into a UCAElement, reading events and counting depth
 * until the widget's closing tag. An H4 goes to the shared text-block helper, while a FIGCAPTION
 * becomes the first element and a P the second, both through a TextElementParser. An img and the
 * widget's component DIV give the label, image URL, class and URIs from their attributes. Labels
 * are collected as tags.
 */
package parser;

import android.util.MutableInt;

import app.content.view.CiteLogger;
import app.content.view.ImageUtils;
import app.content.view.ParseUtils;
import app.elements.AbstractElementMapper;

import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.UCAElement;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UcaElementParser extends AbstractElementMapper {

    @Override
    public boolean isSupported(String parentTag, String elementClass)
    {
        return ParseUtils.isUcaWidget(elementClass);
    }

    @Override
    public boolean isFallbackSupported(String parentTag, String elementClass) {
        return false;
    }

    @Override
    public Element map(JsonPufElement element)
    {
        return null;
    }

    @Override
    public Element mapXml(XmlPullParser parser, String parentId, MutableInt newElementId)
    {
        UCAElement uca = new UCAElement();
        uca.initFromXml(parser);

        TextElementParser tmep=new TextElementParser();

        uca.setTags(new ArrayList<String>());
        int depth = 1;
        String sectionParentId = parentId;
        while(depth != 0)
        {
            try {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    // The class attribute is read from the current start tag, and only the DIV
                    // check uses it.
                    String className= ParseUtils.getAttributeValue(parser,"class");
                    String elementName = parser.getName().toUpperCase(Locale.ENGLISH);
                    // These checks are separate ifs, but a tag name can satisfy only one of them,
                    // and every start tag ends with the shared increment below.
                    if("H4".equalsIgnoreCase(elementName))
                    {
                        ParseUtils.parseTextBlock(uca,parser,sectionParentId,newElementId);
                        // Together with the increment below, this leaves depth unchanged for the
                        // helper's element; the helper is expected to consume its end tag.
                        depth--;
                    }
                    if("P".equalsIgnoreCase(elementName))
                    {
                        Element content = tmep.mapXml(parser,sectionParentId,newElementId);
                        // A later P replaces an earlier one, so only the last P is kept as the
                        // second element.
                        uca.setSecondElement(content);
                        uca.getTags().add(content.getLabel2());
                        depth--;
                    }
                    if("FIGCAPTION".equalsIgnoreCase(elementName))
                    {
                        Element content = tmep.mapXml(parser,sectionParentId,newElementId);
                        uca.setFirstElement(content);
                        uca.getTags().add(content.getLabel2());
                        depth--;
                    }
                    if("img".equalsIgnoreCase(elementName))
                    {
                        uca.setLabel(ParseUtils.getAttributeValue(parser, "data-contentUrn"));
                        uca.getTags().add(uca.getLabel());

                        // A null parent id becomes empty only for elements mapped after the image.
                        if(sectionParentId == null)
                        {
                            sectionParentId ="";
                        }
                        uca.setUrl(ImageUtils.helpers.resolve(ParseUtils.getAttributeValue(parser, "src")));

                        uca.setCaption5(ParseUtils.getAttributeValue(parser, "class"));
                    }
                    if("DIV".equalsIgnoreCase(elementName) && "pearson-component uca".equalsIgnoreCase(className) )
                    {
                        uca.setText(ParseUtils.getAttributeValue(parser,"data-uri"));
                        uca.setContentUri(ParseUtils.getAttributeValue(parser,"data-content-uri"));
                    }
                    // Example: at depth 1 an img opens to 2 and its end tag brings depth back to
                    // 1; the widget's end tag then gives 0, and the loop ends.
                    depth++;
                }
                else if (eventType == XmlPullParser.END_TAG) {
                    depth--;
                }
                else if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }

            }catch (XmlPullParserException exception)
            {
                // A parse or I/O error is logged, and the loop stops.
                CiteLogger.logThrowable("UcaParser", "Exception", exception);
                break;
            }catch (IOException ioException)
            {
                CiteLogger.logThrowable("UcaParser", "Exception", ioException);
                break;
            }
        }
        // After an error the partly filled element is still returned rather than null.
        return uca;
    }
}
