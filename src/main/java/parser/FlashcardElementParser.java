/*
 * Builds a Flashcard element from a flashcards widget in XML, then attaches MathML to its first
 * two cards. The parse loop walks the widget's children with a depth counter. Title headings go
 * through ParseUtils.parseTextBlock, and captions and credit paragraphs go through a
 * TextElementParser. The component div and the img supply attributes for the item label, URIs and
 * image URL, and labels of the parsed parts are collected in the tags list. attachMathml runs once
 * after the walk, whether it ended normally or on an error.
 */
package parser;

import android.util.MutableInt;

import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.Flashcard;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;
import com.dratetia.altair.sdk.model.sylevik.SyleVikMathml;
import com.dratetia.altair.sdk.util.ViewUtils;

import app.content.view.CiteLogger;
import app.content.view.ImageUtils;
import app.content.view.ParseUtils;
import app.content.view.SyleVikSpotlight;
import app.elements.AbstractElementMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FlashcardElementParser extends AbstractElementMapper {

    /**
     * Only cards at index zero and one are touched, and only when they are Text. A null or empty
     * card list, a non-Text card, or any card from index two on is left as is. For each handled
     * card, math and images are swapped for placeholders and the HTML is stripped to plain text.
     * If that text contains "#math", MathML is built from the card's original text; otherwise an
     * empty SyleVikMathml is set, so the card never carries null.
     */
    private void attachMathml(Flashcard flashcardsElement) {
        if (flashcardsElement.getCards() != null && !flashcardsElement.getCards().isEmpty()) {

            if (flashcardsElement.getCards().size() > 0 &&
                    flashcardsElement.getCards().get(0) instanceof Text) {

                // The placeholder calls below take these lists, so they are created empty when
                // missing.
                if (((Text) flashcardsElement.getCards().get(0)).getMathParams() == null) {
                    ((Text) flashcardsElement.getCards().get(0)).setMathParams(new ArrayList<>());
                }

                if (((Text) flashcardsElement.getCards().get(0)).getImageList() == null) {
                    ((Text) flashcardsElement.getCards().get(0)).setImageList(new ArrayList<>());
                }

                if (ViewUtils.htmlToPlainText(ViewUtils.replaceImagesWithPlaceholders(ViewUtils.replaceMathWithPlaceholders(((Text) flashcardsElement.getCards().get(0)).getText(), ((Text) flashcardsElement.getCards().get(0)).getMathParams()), ((Text) flashcardsElement.getCards().get(0)).getImageList())).contains("#math")) {
                    SyleVikMathml mathml = SyleVikSpotlight.buildMathml(((Text) flashcardsElement.getCards().get(0)).getText());
                    ((Text) flashcardsElement.getCards().get(0)).setMathml(mathml);
                } else {
                    ((Text) flashcardsElement.getCards().get(0)).setMathml(new SyleVikMathml());
                }

            }

            // Same steps as for the first card; a one-card list stops here because of the size
            // check.
            if (flashcardsElement.getCards().size() > 1 &&
                    flashcardsElement.getCards().get(1) instanceof Text) {
                if (((Text) flashcardsElement.getCards().get(1)).getMathParams() == null) {
                    ((Text) flashcardsElement.getCards().get(1)).setMathParams(new ArrayList<>());
                }

                if (((Text) flashcardsElement.getCards().get(1)).getImageList() == null) {
                    ((Text) flashcardsElement.getCards().get(1)).setImageList(new ArrayList<>());
                }

                if (ViewUtils.htmlToPlainText(ViewUtils.replaceImagesWithPlaceholders(ViewUtils.replaceMathWithPlaceholders(((Text) flashcardsElement.getCards().get(1)).getText(), ((Text) flashcardsElement.getCards().get(1)).getMathParams()), ((Text) flashcardsElement.getCards().get(1)).getImageList())).contains("#math")) {
                    SyleVikMathml mathml = SyleVikSpotlight.buildMathml(((Text) flashcardsElement.getCards().get(1)).getText());
                    ((Text) flashcardsElement.getCards().get(1)).setMathml(mathml);
                } else {
                    ((Text) flashcardsElement.getCards().get(1)).setMathml(new SyleVikMathml());
                }

            }
        }
    }

    @Override
    public Element map(JsonPufElement jsonPufElement) {
        // JSON input is not mapped by this parser; null is returned for any element.
        return null;
    }

    @Override
    public Element mapXml(XmlPullParser parser, String eName, MutableInt idCounter) {
        Flashcard flashcardsElement = new Flashcard();
        flashcardsElement.initFromXml(parser);
        // Starts at one for the widget's own start tag, which has already been read; the loop ends
        // when its end tag brings the count back to zero.
        int depth = 1;
        TextElementParser txtParser = new TextElementParser();
        flashcardsElement.setTags(new ArrayList<>());
        while (depth != 0) {
            try {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        String eText = parser.getName().toUpperCase(Locale.ENGLISH);

                        // The class may be null. The title, credit and DIV checks all allow for
                        // a missing class.
                        String cName = ParseUtils.getAttributeValue(parser, "class");

                        // A P counts as the title only with the widgetFlashcardsTitle class.
                        // Because this test comes first, such a paragraph never reaches the credit
                        // branch below.
                        if ("H4".equals(eText) || ("P".equalsIgnoreCase(eText) && cName != null && cName.equalsIgnoreCase("widgetFlashcardsTitle"))) {
                            // Tag 'h4 / p class="widgetFlashcardsTitle" :
                            ParseUtils.parseTextBlock(flashcardsElement, parser, eName, idCounter);
                            // The nested parse reads the child through its end tag, so this
                            // offsets the increment after the branches.
                            depth--;
                        } else if ("FIGCAPTION".equals(eText)) {
                            // FRONT image or text
                            Element spa = txtParser.mapXml(parser, eName, idCounter);
                            flashcardsElement.setFrontImage(spa);
                            flashcardsElement.getTags().add(spa.getLabel2());
                            depth--;
                        } else if ("DIV".equals(eText) && "pearson-component flashcards".equals(cName)) {
                            // flashcardsElement item ID
                            flashcardsElement.setLabel(ParseUtils.getAttributeValue(parser, "data-contentUrn"));

                            // This DIV branch runs only for the exact, case-sensitive class
                            // pearson-component flashcards. The label read just above is recorded
                            // as a tag; a later img replaces the label but adds its own tag.
                            flashcardsElement.getTags().add(flashcardsElement.getLabel());

                            //front content text
                            // content URI
                            flashcardsElement.setFrontText(ParseUtils.getAttributeValue(parser, "data-uri"));

                            // data-content-uri is kept separate from data-uri, which went into the
                            // front text above.
                            flashcardsElement.setContentUri(ParseUtils.getAttributeValue(parser, "data-content-uri"));

                        } else if ("img".equalsIgnoreCase(eText)) {
                            // back content image
                            flashcardsElement.setLabel(ParseUtils.getAttributeValue(parser, "data-contentUrn"));
                            flashcardsElement.getTags().add(flashcardsElement.getLabel());
                            // An id is ensured from the shared counter once the img has set the
                            // label.
                            ParseUtils.ensureId(flashcardsElement, idCounter);

                            String found = ParseUtils.getAttributeValue(parser, "src");
                            // The resolved image URL is stored as the back text, while the back
                            // image slot holds the credit paragraph parsed below.
                            String imageUrl = ImageUtils.helpers.resolveImageUrl(found);
                            flashcardsElement.setBackText(imageUrl);
                        } else if ("P".equalsIgnoreCase(eText) && cName != null && cName.toLowerCase(Locale.ENGLISH).contains("credit")) {
                            // credit text
                            Element spa = txtParser.mapXml(parser, eName, idCounter);
                            // Any P whose class contains "credit", in any case, lands here unless
                            // it was already taken as the title.
                            flashcardsElement.setBackImage(spa);
                            flashcardsElement.getTags().add(spa.getLabel2());
                            depth--;
                        }
                        // Every start tag raises depth, including those consumed by the text
                        // branches, whose decrement cancels it.
                        depth++;
                        break;
                    case XmlPullParser.END_TAG:
                        depth--;
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        // Reaching the end of the document before the widget closes ends the walk
                        // with whatever was collected.
                        depth = 0;
                        break;
                }
            } catch (XmlPullParserException | IOException exc) {
                CiteLogger.logThrowable(
                        "FlashcardElementParser",
                        "Exception",
                        exc);
                // On a parse or read error the walk stops, and the element is still given MathML
                // and returned.
                depth = 0;
            }
        }

        // append MathML content, if any
        attachMathml(flashcardsElement);

        return flashcardsElement;
    }

    @Override
    public boolean isSupported(String eName, String cName) {
        // Selection depends entirely on ParseUtils.isFlashcardsWidget applied to the class; the
        // element name is ignored.
        return ParseUtils.isFlashcardsWidget(cName);
    }

    @Override
    public boolean isFallbackSupported(String eName, String cName) {
        // This parser is never chosen as a fallback.
        return false;
    }
}
