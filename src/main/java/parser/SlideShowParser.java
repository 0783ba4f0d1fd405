/*
 * Builds a SlideShow from a slideshow widget. Its heading and title become text blocks, the
 * caption the previous-slide element and a credit paragraph the next-slide element, while the
 * inner DIV supplies the URIs and image sources. mapXml tracks depth as the other widget parsers
 * do and collects child ids and the image as tags. JSON input is not mapped: map returns null.
 */
package parser;

import android.util.MutableInt;

import app.content.view.CiteLogger;
import app.content.view.ImageUtils;
import app.content.view.ParseUtils;
import app.elements.AbstractElementMapper;

import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.SlideShow;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SlideShowParser extends AbstractElementMapper {


    @Override
    public Element map(JsonPufElement element) {
        return null;
    }

    @Override
    public Element mapXml(XmlPullParser parser, String pBookId, MutableInt pageNo) {
        SlideShow slideShow = new SlideShow();
        // Class and tag names are fixed; the label is the widget tag's data-contentUrn, read
        // before the parser moves.
        slideShow.setClassName("divWidgetSlideshow");
        slideShow.setTagName("DIV");
        slideShow.setLabel(ParseUtils.getAttributeValue(parser, "data-contentUrn"));
        String tagName;
        TextElementParser textElementParser = new TextElementParser();
        slideShow.setTags(new ArrayList<String>());
        // Starts at one for the widget. Handled P, H4 and FIGCAPTION tags subtract one before the
        // common increment, so they count zero, while a DIV or any other tag counts one level
        // until its end tag.
        int startDepth = 1;
        while (startDepth != 0) {
            try {
                int event = parser.next();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        String classAttributeName = ParseUtils.getAttributeValue(parser, "class");
                        if ("H4".equals(tagName)) {
                            ParseUtils.parseTextBlock(slideShow, parser, pBookId, pageNo);
                            startDepth--;
                        } else if ("FIGCAPTION".equals(tagName)) {
                            Element prevElement = textElementParser.mapXml(parser, pBookId, pageNo);
                            slideShow.setPrevSlide(prevElement);
                            slideShow.getTags().add(prevElement.getElementId());
                            startDepth--;
                        } else if ("DIV".equals(tagName)) {
                            // subtitle3 first holds data-uri and is overwritten below when images
                            // are found. Example: data-uri "u" and sources ["a.png", "b.png"] give
                            // subtitle3 = resolve("a.png") and description4 = "b.png" unresolved;
                            // with no images it stays "u".
                            slideShow.setSubtitle3(ParseUtils.getAttributeValue(parser, "data-uri"));
                            slideShow.setContentUri(ParseUtils.getAttributeValue(parser, "data-content-uri"));
                            List<String> result = ParseUtils.collectImageSrcs(parser, "img");

                            if (result.size() > 0) {
                                slideShow.setImageContentUrn(ParseUtils.getAttributeValue(parser, "data-contentUrn"));
                                slideShow.getTags().add(slideShow.getImage());
                                slideShow.setSubtitle3(ImageUtils.DefaultImageUrlResolver.
                                        resolve(result.get(0)));

                                // Only the first two sources are used.
                                if (result.size() > 1) {
                                    slideShow.setDescription4(result.get(1));
                                }
                            }

                        } else if ("P".equalsIgnoreCase(tagName) && classAttributeName != null) {
                            // A class containing "credit" in any case wins over the title classes.
                            // A P of another class is left unparsed but still counts zero, and a P
                            // with no class counts one.
                            if (classAttributeName.toLowerCase(Locale.ENGLISH).contains("credit")) {
                                Element creditElement = textElementParser.mapXml(parser, pBookId, pageNo);
                                slideShow.setNextSlide(creditElement);
                                slideShow.getTags().add(creditElement.getElementId());
                            } else if ("widgetVidSlideshowTitle".equals(classAttributeName) ||
                                    "widgetImgSlideshowTitle".equals(classAttributeName)) {
                                ParseUtils.parseTextBlock(slideShow, parser, pBookId, pageNo);
                            }
                            startDepth--;
                        }
                        startDepth++;
                        break;

                    case XmlPullParser.END_TAG:
                        startDepth--;
                        break;

                    case XmlPullParser.END_DOCUMENT:
                        startDepth = 0;
                        break;
                }
            } catch (XmlPullParserException | IOException e) {
                // Errors are logged and parsing of this slideshow stops.
                CiteLogger.logThrowable("SlideShowParser", "Exception", e);
                startDepth = 0;
            }
        }
        // Returned also after a parse error, with what was read so far.
        return slideShow;
    }

    @Override
    public boolean isSupported(String pTag, String pClassName) {
        // Only the class name is checked.
        return ParseUtils.isSlideshowWidget(pClassName);
    }

    @Override
    public boolean isFallbackSupported(String pTag, String pClassName) {
        return false;
    }
}
