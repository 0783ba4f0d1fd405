/*
 * Turns blockquote markup into BlockQuote models from two sources. JSON items and captions become
 * a body paragraph plus an attribution paragraph. XML is walked event by event, and paragraphs,
 * nested quotes and lists are handed to TextElementParser and ListElementParser. After the XML
 * walk, processChildren prepares each classed Text child: it adds red font tags for certain parent
 * classes, math and image placeholders, and a MathML object. The JSON path skips that step.
 * isSupported claims only the BLOCKQUOTE tag, while the fallback also accepts a marginalia tag
 * name.
 */
package parser;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.MutableInt;

import app.content.view.CiteLogger;
import app.content.view.ParseUtils;
import app.content.view.SyleVikSpotlight;
import app.elements.AbstractElementMapper;

import com.dratetia.altair.sdk.model.BlockQuote;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.model.puf.InlineContent;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;
import com.dratetia.altair.sdk.model.sylevik.SyleVikMathml;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BlockQuoteParser extends AbstractElementMapper {

    /**
     * Processes blockquote child elements, applying formatting and math processing
     */
    private void processChildren(BlockQuote element) {
        // Only quotes whose tag name is blockquote, ignoring case, are processed. blockItem is the
        // same list as element.getElements(), so index i reaches the same child through either.
        if(element.getTagName().equalsIgnoreCase("blockquote")){
            List<com.dratetia.altair.sdk.model.Element> blockItem= element.getElements();
            for (int i = 0; i < blockItem.size(); i++) {
                // Children without a class name are left untouched; every classed child is cast to
                // Text below.
                if (!TextUtils.isEmpty(blockItem.get(i).getClassName())) {
                    // Both branches run the same math and image processing. They differ only in
                    // which parent class turns on red font tags: blockquoteMarginaliaAttr for
                    // credit paragraphs, marginalia for every other classed child.
                    if (blockItem.get(i).getClassName().equalsIgnoreCase("blockquoteTextCredit")) {
                        if (element.getClassName().equalsIgnoreCase("blockquoteMarginaliaAttr")) {
                            ((Text) element.getElements().get(i)).setText(ViewUtils.applyRedFontTags(((Text) element.getElements().get(i)).getText()));
                        }
                        Text text = (Text) element.getElements().get(i);
                        // Math + Mathml processing in the text
                        if (text.getMathParams() == null) {
                            // Both lists are passed to the placeholder calls below, so they are
                            // created when absent.
                            text.setMathParams(new ArrayList<>());
                        }
                        if (text.getImageList() == null) {
                            text.setImageList(new ArrayList<>());
                        }
                        // rtc is used only for the #math test; the Text keeps its original text,
                        // since setText is never given rtc.
                        String rtc = ViewUtils.replaceMathWithPlaceholders(text.getText(), text.getMathParams());
                        rtc = ViewUtils.replaceImagesWithPlaceholders(rtc, text.getImageList());
                        // The "#math" check runs on plain text after placeholder substitution, but
                        // the MathML is built from the unmodified text. Otherwise an empty
                        // SyleVikMathml is set, so every classed child ends with a non-null
                        // MathML.
                        if (ViewUtils.htmlToPlainText(rtc).contains("#math")) {
                            text.setMathml(SyleVikSpotlight.buildMathml(text.getText()));
                        } else {
                            text.setMathml(new SyleVikMathml());
                        }
                    } else {
                        if (element.getClassName().equalsIgnoreCase("marginalia")) {
                            ((Text) element.getElements().get(i)).setText(ViewUtils.applyRedFontTags(((Text) element.getElements().get(i)).getText()));
                        }
                        Text text = (Text) element.getElements().get(i);
                        if (text.getMathParams() == null) {
                            text.setMathParams(new ArrayList<>());
                        }
                        if (text.getImageList() == null) {
                            text.setImageList(new ArrayList<>());
                        }
                        String rtc = ViewUtils.replaceMathWithPlaceholders(text.getText(), text.getMathParams());
                        rtc = ViewUtils.replaceImagesWithPlaceholders(rtc, text.getImageList());
                        if (ViewUtils.htmlToPlainText(rtc).contains("#math")) {
                            text.setMathml(SyleVikSpotlight.buildMathml(text.getText()));
                        } else {
                            text.setMathml(new SyleVikMathml());
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps JSON PUF element to BlockQuote object
     */
    @Override
    public Element map(JsonPufElement source) {
        // The result gets two Text children: the joined body paragraph, then the attribution
        // paragraph.
        BlockQuote blockQuote = new BlockQuote();

        List<JsonPufElement> elements = source.getItems();

        SpannableStringBuilder paragraphBuilder = new SpannableStringBuilder();
        // Each source item becomes one line: its inline texts are concatenated and items are
        // separated by a newline, so items ["A","B"] and ["C"] give "AB\nC".
        for(int i=0;i<elements.size();i++){
            if(i>0) {
                paragraphBuilder.append("\n");
            }
            List<InlineContent> contents = elements.get(i).getInlineContents();
            for (InlineContent item : contents) {
                paragraphBuilder.append(item.getText());
            }
        }

        Text paragraph = new Text();
        paragraph.setText(paragraphBuilder.toString());
        paragraph.setTagName("P".toLowerCase());
        paragraph.setClassName("paragraphNummerEins");

        if(blockQuote.getElements()==null){
            blockQuote.setElements(new ArrayList<com.dratetia.altair.sdk.model.Element>());
        }
        blockQuote.setTagName("BLOCKQUOTE");
        // This class name is overwritten further down, so the returned quote carries
        // blockquoteMarginaliaAttr.
        blockQuote.setClassName("marginalia");
        blockQuote.getElements().add(paragraph);

        JsonPufElement captionItem = source;
        List<JsonPufElement> captions = captionItem.getCaptions();
        Text paragraphAttribution = new Text();

        // Starting from a null text, the first inline content is stored with a leading space and
        // every later one leaves it unchanged. Across all captions only that first content counts,
        // so ["Author", " Jr."] gives " Author".
        for (JsonPufElement item : captions) {
            List<InlineContent> inlineContents = item.getInlineContents();
            for (InlineContent inlinecontnt : inlineContents) {
                paragraphAttribution.setText(paragraphAttribution.getText()!=null?paragraphAttribution.getText():" "+inlinecontnt.getText());
            }
        }
        //new paragraph
        paragraphAttribution.setClassName("blockquoteTextCredit");
        paragraphAttribution.setTagName("P".toLowerCase());
        blockQuote.setClassName("blockquoteMarginaliaAttr");
        blockQuote.setTagName("BLOCKQUOTE");
        if(blockQuote.getElements()==null) {
            blockQuote.setElements(new ArrayList<>());

        }
        // The attribution goes after the body paragraph. map never calls processChildren, so these
        // children get no MathML.
        blockQuote.getElements().add(paragraphAttribution);
        return blockQuote;
    }

    /**
     * Maps XML PULL PARSER to BlockQuote object
     */
    @Override
    public Element mapXml(XmlPullParser parser, String objectId, MutableInt idCounter) {
        BlockQuote blockQuote = new BlockQuote();

        blockQuote.initFromXml(parser);

        blockQuote.setTags(new ArrayList<>());
        TextElementParser textParser = new TextElementParser();
        ListElementParser listParser = new ListElementParser();
        // Depth starts at 1 for the quote's own open tag, and the loop ends when the matching end
        // tag brings it back to 0.
        int wrappersDepth = 1;

        // Parse child elements (paragraphs, lists, quotes)
        while (wrappersDepth != 0) {
            try {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    // Every start tag raises the depth, including unmapped ones; P, BLOCKQUOTE, OL
                    // and UL tags nested inside unmapped wrappers are still mapped into this
                    // quote.
                    wrappersDepth++;
                    String tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                    if ("P".equalsIgnoreCase(tagName) || "BLOCKQUOTE".equalsIgnoreCase(tagName)) {
                        // The decrement after delegation undoes the increment above; it balances
                        // only if the child parser consumes the child's end tag itself.
                        Element p = textParser.mapXml(parser, objectId, idCounter);
                        ParseUtils.ensureId(p, idCounter);
                        // A paragraph contributes its single id to the quote's tags, while a list
                        // contributes all of its own tags.
                        blockQuote.getTags().add(p.getId());
                        blockQuote.getElements().add(p);
                        wrappersDepth--;
                    } else if ("OL".equalsIgnoreCase(tagName) || "UL".equalsIgnoreCase(tagName)) {
                        // The one list parser is reused for every list, and setStopped(true) is
                        // applied before each call.
                        listParser.setStopped(true);
                        Element listElement = listParser.mapXml(parser, objectId, idCounter);
                        ParseUtils.ensureId(listElement, idCounter);
                        blockQuote.getTags().addAll(listElement.getTags());
                        blockQuote.getElements().add(listElement);
                        wrappersDepth--;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    wrappersDepth--;
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            } catch (XmlPullParserException | IOException ex) {
                // A parse error is logged and the loop asks for the next event instead of
                // stopping.
                CiteLogger.logThrowable("BlockQuoteElementParser", "Exception", ex);
            }
        }
        // Post-processing runs only after the walk, once the child list is complete.
        processChildren(blockQuote);

        return blockQuote;

    }

    /**
     * Checks if this mapper supports the given element type
     */
    @Override
    public boolean isSupported(String elem, String classAttr) {
        // The class attribute is ignored; any BLOCKQUOTE tag matches, in any case.
        boolean isElementSupported = elem.equalsIgnoreCase("BLOCKQUOTE");
        return isElementSupported;
    }

    /**
     * Checks if this fallback mapper supports the given element
     */
    @Override
    public boolean isFallbackSupported(String elem, String classAttr) {
        // The fallback compares the tag name, not the class, against marginalia.
        return "blockquote".equalsIgnoreCase(elem) || "marginalia".equalsIgnoreCase(elem);
    }

}
