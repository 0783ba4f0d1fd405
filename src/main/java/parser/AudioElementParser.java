/*
 * Builds an Audio element from an audio widget's markup. It reads the headings, the caption, title
 * or credit paragraphs, and the AUDIO tag's source and URN, and collects child ids and the URN as
 * tags. mapXml walks the widget with a depth counter and then calls normalizeMathText, which
 * prepares the first two items for math display. JSON input is not mapped: map returns null.
 */
package parser;

import android.text.TextUtils;
import android.util.MutableInt;

import app.content.view.CiteLogger;
import app.content.view.ParseUtils;
import app.content.view.SyleVikSpotlight;
import app.elements.AbstractElementMapper;

import com.dratetia.altair.sdk.model.Audio;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;
import com.dratetia.altair.sdk.model.sylevik.SyleVikMathml;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AudioElementParser extends AbstractElementMapper {

    /**
     * Handles only items 0 and 1, each cast to Text, and only when its text is non-blank after
     * trimming; later items are left as they are. Item 0's stored text is trimmed first, while
     * item 1's text is used untrimmed.
     */
    private void normalizeMathText(Audio audio) {
        if (audio.getItems().size() > 0 && ((Text) audio.getItems().get(0) != null && ((Text) audio.getItems().get(0)).getText() != null
                && !TextUtils.isEmpty(((Text) audio.getItems().get(0)).getText().trim()))) {
            ((Text) audio.getItems().get(0)).setText(((Text) audio.getItems().get(0)).getText().trim());
            // Missing math-parameter and image lists are replaced with empty ones, so the
            // placeholder helpers below always receive a list.
            if (((Text) audio.getItems().get(0)).getMathParams() == null) {
                ((Text) audio.getItems().get(0)).setMathParams(new ArrayList<>());
            }

            if (((Text) audio.getItems().get(0)).getImageList() == null) {
                ((Text) audio.getItems().get(0)).setImageList(new ArrayList<>());
            }
            // Math and images are swapped for placeholders before HTML is stripped. A "#math"
            // placeholder in the result triggers building MathML; otherwise an empty
            // SyleVikMathml is set.
            String plainText = ViewUtils.htmlToPlainText(ViewUtils.replaceImagesWithPlaceholders(ViewUtils.
                            replaceMathWithPlaceholders(((Text) audio.getItems().get(0)).getText(), ((Text) audio.getItems().get(0)).getMathParams()),
                    ((Text) audio.getItems().get(0)).getImageList()
                    )
            );
            if (plainText.contains("#math")) {
                SyleVikMathml mathml = SyleVikSpotlight.buildMathml(((Text) audio.getItems().get(0)).getText());
                ((Text) audio.getItems().get(0)).setMathml(mathml);
            } else {
                ((Text) audio.getItems().get(0)).setMathml(new SyleVikMathml());
            }
        }

        // Same steps as for item 0, except that the text is not trimmed and stored back.
        if (audio.getItems().size() > 1 && ((Text) audio.getItems().get(1) != null && ((Text) audio.getItems().get(1)).getText() != null
                && !TextUtils.isEmpty(((Text) audio.getItems().get(1)).getText().trim()))) {
            if (((Text) audio.getItems().get(1)).getMathParams() == null) {
                ((Text) audio.getItems().get(1)).setMathParams(new ArrayList<>());
            }

            if (((Text) audio.getItems().get(1)).getImageList() == null) {
                ((Text) audio.getItems().get(1)).setImageList(new ArrayList<>());
            }

            String plainText = ViewUtils.htmlToPlainText(ViewUtils.replaceImagesWithPlaceholders(ViewUtils.
                            replaceMathWithPlaceholders(((Text) audio.getItems().get(1)).getText(), ((Text) audio.getItems().get(1)).getMathParams()),
                    ((Text) audio.getItems().get(1)).getImageList()
                    )
            );

            if (plainText.contains("#math")) {
                SyleVikMathml mathml = SyleVikSpotlight.buildMathml(((Text) audio.getItems().get(1)).getText());
                ((Text) audio.getItems().get(1)).setMathml(mathml);
            } else {
                ((Text) audio.getItems().get(1)).setMathml(new SyleVikMathml());
            }


        }
    }

    @Override
    public boolean isSupported(String pTag, String pClassName) {
        // Only the class name is checked; the tag is ignored.
        return ParseUtils.isAudioWidget(pClassName);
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
    public Element mapXml(XmlPullParser parser, String pBookId, MutableInt pPageNo) {
        Audio audio = new Audio();
        String tagName;
        TextElementParser textElementParser = new TextElementParser();
        audio.setTags(new ArrayList<String>());
        // The label comes from the widget's own start tag, read before the first next() moves the
        // parser.
        audio.setLabel(ParseUtils.getAttributeValue(parser, "data-contenturn"));
        // Depth starts at one for the widget. Every start tag adds one at the end of the case.
        // Branches that hand the tag to a sub-parser subtract one first, so those tags count zero,
        // while others count one until their end tag.
        int startDepth = 1;
        while (startDepth != 0) {
            try {
                int event = parser.next();
                switch (event) {
                    case XmlPullParser.START_TAG:

                        // Upper-cased with the English locale so tag comparisons do not depend on
                        // the device language.
                        tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        String classAttributeName = ParseUtils.getAttributeValue(parser, "class");


                        if ("H4".equals(tagName)) {

                            ParseUtils.parseTextBlock(audio, parser, pBookId, pPageNo);
                            startDepth--;

                        } else if ("FIGCAPTION".equals(tagName)) {

                            Element prefixElement = textElementParser.mapXml(parser, pBookId, pPageNo);
                            audio.setPrefixElement(prefixElement);
                            audio.getTags().add(prefixElement.getElementId());
                            startDepth--;

                        } else if ("P".equals(tagName)) {

                            // Title classes are matched ignoring case; any other P, including one
                            // with no class, is taken as the credit and becomes the suffix
                            // element.
                            if (classAttributeName != null && (classAttributeName.
                                    equalsIgnoreCase("audioTitle") || classAttributeName.
                                    equalsIgnoreCase("contextualAudioTitle"))) {
                                ParseUtils.parseTextBlock(audio, parser, pBookId, pPageNo);
                            } else {
                                Element creditElement = textElementParser.mapXml(parser, pBookId, pPageNo);
                                audio.setSuffixElement(creditElement);
                                audio.getTags().add(creditElement.getElementId());
                            }
                            startDepth--;
                        }

                        // Checked separately from the chain above; an AUDIO start tag has no
                        // decrement, so it stays one open level.
                        if ("AUDIO".equals(tagName)) {
                            // The URL is set and added to tags only when the AUDIO tag's
                            // data-contenturn is non-empty; otherwise setUrl is not called.
                            if (!TextUtils.isEmpty(ParseUtils.getAttributeValue(parser, "data-contenturn"))) {
                                audio.setUrl(ParseUtils.getAttributeValue(parser, "data-contenturn"));
                                audio.getTags().add(audio.getUrl());
                            }
                            audio.setLabel2(ParseUtils.findSrcOfTag(parser, "SOURCE"));
                            audio.setClassName(classAttributeName);
                        }
                        startDepth++;
                        break;

                    case XmlPullParser.END_TAG:
                        // SOURCE end tags are not counted; each other end tag closes one level.
                        if (!"SOURCE".equalsIgnoreCase(parser.getName().toUpperCase(Locale.ENGLISH))) {
                            startDepth--;
                        }
                        break;

                    case XmlPullParser.END_DOCUMENT:
                        startDepth = 0;
                        break;
                }

            } catch (XmlPullParserException | IOException e) {
                // Logged; parsing of this widget stops.
                CiteLogger.logThrowable("AudioElementParser", "Exception", e);
                startDepth = 0;
            }
        }
        // The tag name is fixed to "Div" whatever the widget's real tag was.
        audio.setTagName("Div");
        // Runs after the loop, also after a parse error, so the items gathered so far are
        // normalized.
        normalizeMathText(audio);
        return audio;
    }
}
