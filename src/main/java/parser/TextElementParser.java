/*
 * Maps text content into Text elements from two sources. From JSON elements, the type picks the
 * tag name and class. From XML, the inner markup of the current element is read and rewritten
 * through superscript, subscript, definition and non-breaking-space conversions, in that fixed
 * order, before attachMathml decides whether MathML is needed. isSupported and isFallbackSupported
 * decide which element and class names this parser claims. The widget parsers also create
 * instances and call mapXml for their heading, paragraph and caption children. createTextWith uses
 * the same id and tag setup but stores the content as given.
 */
package parser;

import android.text.SpannableStringBuilder;
import android.util.MutableInt;

import app.content.view.CiteLogger;
import app.content.view.ParseUtils;
import app.content.view.SyleVikSpotlight;
import app.elements.AbstractElementMapper;

import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;
import com.dratetia.altair.sdk.model.sylevik.SyleVikMathml;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TextElementParser extends AbstractElementMapper {

    /**
     * A null element is left alone. Missing math and image lists are created first so the
     * placeholder calls below always get lists. An element without math still gets an empty
     * SyleVikMathml, never null.
     */
    private void attachMathml(Text textElement) {
        if (textElement != null) {
            if (textElement.getMathParams() == null) {
                textElement.setMathParams(new ArrayList<>());
            }

            if (textElement.getImageList() == null) {
                textElement.setImageList(new ArrayList<>());
            }

            if (ViewUtils.htmlToPlainText(ViewUtils.replaceImagesWithPlaceholders(ViewUtils.replaceMathWithPlaceholders(textElement.getText(), textElement.getMathParams()), textElement.getImageList())).contains("#math")) {
                SyleVikMathml mathml = SyleVikSpotlight.buildMathml(textElement.getText());
                textElement.setMathml(mathml);
            } else {
                textElement.setMathml(new SyleVikMathml());
            }
        }
    }

    /**
     * Levels one to six map to H1 to H6. Any other level, such as 0 or 7, yields null, which map
     * then stores as the tag name.
     */
    private String headingTag(int level) {

        if (1 == level) {
            return "H1";
        } else if (2 == level) {
            return "H2";
        } else if (3 == level) {
            return "H3";
        } else if (4 == level) {
            return "H4";
        } else if (5 == level) {
            return "H5";
        } else if (6 == level) {
            return "H6";
        }

        return null;
    }

    /**
     * Scans a working copy for each "<sup" and the next "/sup>". For example, in "a<sup>2</sup>b"
     * the span runs from index 1 to 8 + 5 = 13, giving "<sup>2</sup>", and the copy is then cut to
     * "b". Each span found is replaced in the result, every occurrence at once, with its wrapped
     * form. Any exception during the scan is logged and the replacements already made are
     * returned.
     */
    private String convertSuperscripts(String text) {

        // Lines are joined first, so a tag split across lines is matched as one string.
        text = ViewUtils.joinLines(text);

        String result = text;

        try {
            while (text.contains("<sup")) {
                int sp = text.indexOf("<sup");
                int ep = text.indexOf("/sup>") + "/sup>".length();

                String sup = text.substring(sp, ep);
                // superscripts holding a footnote are left unchanged
                if (!sup.contains("Pearson-Component paragraphNumeroUnoFootnote")) {
                    result = result.replace(sup, ViewUtils.wrapSuperscripts(sup));
                }
                // Cutting the working copy past the span moves the scan on, while the result keeps
                // its full text.
                text = text.substring(ep, text.length());
            }
        } catch (Exception exc) {
            CiteLogger.logThrowable("TextElementParser", "Exception", exc);
        }

        return result;
    }

    @Override
    public Element map(JsonPufElement jsonPufElement) {

        Text element = new Text();

        // A null JSON element gives a Text with no tag name, class or text set.
        if (jsonPufElement != null) {

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

            // inline content of the element itself
            if (jsonPufElement.getInlineContents() != null) {
                String convertedString = ViewUtils.inlineContentListToString(jsonPufElement.getInlineContents());
                // The element's own inline content always comes first, before any pullQuote items.
                spannableStringBuilder.append(convertedString);
            }


            if (jsonPufElement.getType().equalsIgnoreCase("header")) {
                // With no level the tag name is not set at all; the alt value becomes the class
                // either way.
                if (jsonPufElement.getLevel() != null) {
                    element.setTagName(headingTag(jsonPufElement.getLevel()));
                }

                element.setClassName(jsonPufElement.getAlt());


            } else if (jsonPufElement.getType().equalsIgnoreCase("pullQuote")) {

                element.setTagName("H3");
                element.setClassName("pullQuoteNumeroUno");

                List<JsonPufElement> itemList = jsonPufElement.getItems();
                // A newline goes before each item after the first, even when that item has no
                // inline content. The first item follows the element's own content with no
                // separator.
                for (int i = 0; i < itemList.size(); i++) {
                    if (i > 0) {
                        spannableStringBuilder.append("\n");
                    }
                    if (itemList.get(i).getInlineContents() != null) {
                        String convertedString = ViewUtils.inlineContentListToString(itemList.get(i).getInlineContents());
                        spannableStringBuilder.append(convertedString);
                    }
                }

            } else if (jsonPufElement.getType().equalsIgnoreCase("title")) {

                // Only a subheading of "main", in any case, makes an H1; a missing or other
                // subheading gives a P.
                if (jsonPufElement.getSubheading() != null &&
                        jsonPufElement.getSubheading().equalsIgnoreCase("main")) {
                    element.setTagName("H1");
                } else {
                    element.setTagName("P");
                }

                element.setClassName(jsonPufElement.getAlt());

            } else {
                // Any other type, including textBlock, becomes a plain paragraph with the
                // paragraphNumeroUno class.
                element.setTagName("P");
                element.setClassName("paragraphNumeroUno");
            }

            element.setText(spannableStringBuilder.toString());
        }

        return element;
    }

    @Override
    public Element mapXml(XmlPullParser parser, String eName, MutableInt idCounter) {
        Text text = new Text();
        text.initFromXml(parser);
        text.setTags(new ArrayList<>());
        // The id is ensured from the shared counter before label2 is recorded as the first tag.
        ParseUtils.ensureId(text, idCounter);
        text.getTags().add(text.getLabel2());

        try {
            // extract InnerText
            String innerText = ParseUtils.readInnerText(parser, true);
            // Each conversion runs only when its marker is present, in the order superscript,
            // subscript, dfn, non-breaking space, and each later step sees the output of the
            // earlier ones.
            if (innerText.contains("<sup")) {
                innerText = convertSuperscripts(innerText);
            }
            if (innerText.contains("<sub")) {
                innerText = ViewUtils.wrapSubscripts(innerText);
            }
            if (innerText.contains("<dfn")) {
                innerText = ViewUtils.convertDfnToLink(innerText);
            }
            if (innerText.contains("\u00a0")) {
                innerText = ViewUtils.replaceNonBreakingSpaces(innerText);
            }

            // On a read error this is skipped, so no text from the markup is set, though MathML
            // handling below still runs.
            text.setText(innerText);

        } catch (XmlPullParserException | IOException exc) {
            CiteLogger.logThrowable(
                    "TextElementParser",
                    "Exception",
                    exc);
        }

        // append MathML content, if any
        attachMathml(text);

        return text;
    }

    @Override
    public boolean isSupported(String eName, String cName) {
        // Any two-character name starting with upper-case H counts as a heading, for example H2.
        // HR is excluded in any case.
        if (eName.startsWith("H") && eName.length() == 2 && !"HR".equalsIgnoreCase(eName)) {
            // h1-h6
            eName = "_H";
        } else if ("pearson-component ewl".equalsIgnoreCase(cName) ||
                "pearson-component mdi".equalsIgnoreCase(cName) ||
                "pearson-component pdf".equalsIgnoreCase(cName) ||
                "pearson-component 3pi".equalsIgnoreCase(cName) ||
                "pearson-component graph".equalsIgnoreCase(cName)) {

            // Also handle these as TextElement
            eName = "DIV_EXTN";
        }

        boolean result;
        // The switch is case-sensitive, so P qualifies but a lower-case p does not. The five
        // listed component classes are accepted whatever the element name, since they rewrite it
        // to DIV_EXTN.
        switch (eName) {
            case "_H":
            case "DIV_EXTN":
                result = true;
                break;
            case "P":
                // A P is accepted for any class, including null, except the literal class name
                // "class".
                result = !"class".equalsIgnoreCase(cName);
                break;
            default:
                result = false;
        }

        return result;
    }

    @Override
    public boolean isFallbackSupported(String eName, String cName) {
        // Names are compared ignoring case; textBlock passes here and is then mapped by map's
        // default paragraph branch.
        return "pullQuote".equalsIgnoreCase(eName) ||
                "textBlock".equalsIgnoreCase(eName) ||
                "header".equalsIgnoreCase(eName) ||
                "title".equalsIgnoreCase(eName);
    }

    /**
     * Unlike mapXml, the given content is stored unchanged, with no markup conversion and no
     * MathML attached.
     */
    public Element createTextWith(XmlPullParser parser, String eName, MutableInt idCounter, String content) {
        Text text = new Text();
        text.initFromXml(parser);
        text.setTags(new ArrayList<>());
        ParseUtils.ensureId(text, idCounter);
        text.getTags().add(text.getLabel2());
        text.setText(content);
        return text;
    }
}
