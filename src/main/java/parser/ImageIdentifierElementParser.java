/*
 * Maps an image identifier block from an XHTML pull stream into an ImageIdentifier, counting
 * nesting depth until the block's closing tag. An H4 becomes a child, a P the fallback image and a
 * FIGCAPTION the image, each mapped by a TextElementParser. A DIV supplies the label, the URIs and
 * the resolved URL of an img found inside it. The label of each mapped part is added to the tags
 * list.
 */
package parser;

import android.util.MutableInt;

import app.content.view.CiteLogger;
import app.content.view.ImageUtils;
import app.content.view.ParseUtils;
import app.elements.AbstractElementMapper;

import com.dratetia.altair.sdk.model.CITElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.ImageIdentifier;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ImageIdentifierElementParser extends AbstractElementMapper {

    @Override
    public boolean isSupported(String parentTag, String elementClass)
    {
        // Only the class divImageIdentifier, ignoring case, is accepted; a null class is rejected,
        // and the parent tag is never looked at.
        return (elementClass != null && elementClass.equalsIgnoreCase("divImageIdentifier"));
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
        ImageIdentifier imageIdentifier = new ImageIdentifier();
        imageIdentifier.initFromXml(parser);
        TextElementParser tmep=new TextElementParser();
        imageIdentifier.setTags(new ArrayList<String> ());
        // Depth 1 is the block's own start tag. Every start tag adds one at the end of its
        // handling, and every end tag removes one.
        int depth = 1;
        while(depth != 0)
        {
            try {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    String name= parser.getName().toUpperCase(Locale.ENGLISH);
                    if("H4".equals(name))
                    {
                        Element innerElement = tmep.mapXml(parser,parentId,newElementId);
                        imageIdentifier.getChildren().add(innerElement);
                        imageIdentifier.getTags().add(innerElement.getLabel2());

                        // Lowering depth here cancels the increment that every start tag gets
                        // below, so a mapped element adds nothing; the mapper is expected to
                        // consume its end tag.
                        depth--;

                    }else if("P".equals(name))
                    {
                        Element paragraph=tmep.mapXml(parser,parentId,newElementId);
                        imageIdentifier.setFallbackImage(paragraph);
                        imageIdentifier.getTags().add(paragraph.getLabel2());
                        depth--;
                    }else if("FIGCAPTION".equals(name))
                    {
                        Element description=tmep.mapXml(parser,parentId,newElementId);
                        imageIdentifier.setImage(description);
                        imageIdentifier.getTags().add(description.getLabel2());
                        depth--;
                    }

                    // This check stands outside the chain above, but a tag name can match only one
                    // of these cases.
                    if ("DIV".equals(name)) {
                        imageIdentifier.setLabel(ParseUtils.getAttributeValue(parser, "data-contentUrn"));
                        imageIdentifier.getTags().add(imageIdentifier.getLabel());

                        imageIdentifier.setTitle4(ParseUtils.getAttributeValue(parser, "data-uri"));
                        imageIdentifier.setContentUri(ParseUtils.getAttributeValue(parser,"data-content-uri"));
                        // The URL is the src of an img searched for from the DIV, resolved through
                        // ImageUtils.
                        imageIdentifier.setUrl(ImageUtils.helpers.resolve(ParseUtils.findImageSrcInTag(parser,"img")));
                    }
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
                // Errors are logged and reading stops.
                CiteLogger.logThrowable("ImageIdentifierElementParser", "Exception", exception);
                break;
            }catch (IOException ioException)
            {
                CiteLogger.logThrowable("ImageIdentifierElementParser", "Exception", ioException);
                break;
            }
        }
        // If reading stopped early, the identifier is returned with whatever fields had been set.
        return imageIdentifier;
    }

}
