/*
 * Converts list content into a ListElement model from one of two sources: a JSON element tree
 * through map, or an XML pull-parser stream through mapXml. map walks the tree recursively in
 * addListItems. That recursion shares the instance fields listLevel, items and numberingStyle,
 * which map resets on each call, so map calls on one instance must not overlap. mapXml is a single
 * event loop. It keeps one stack entry per open OL or UL and gathers HTML fragments into a Text
 * for each LI, then groups those Texts into ListItems. When the loop ends it calls resolveMath to
 * prepare math and image placeholders on the result.
 */
package parser;

import android.text.TextUtils;
import android.util.MutableInt;

import app.content.view.CiteLogger;
import app.content.view.ParseUtils;
import app.content.view.SyleVikSpotlight;
import app.elements.ElementMapperProvider;

import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.ListElement;
import com.dratetia.altair.sdk.model.ListItem;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;
import com.dratetia.altair.sdk.model.sylevik.SyleVikMathml;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Registered as an element mapper: isSupported accepts OL and UL tag names, and
 * isFallbackSupported accepts the name "list".
 */
public class ListElementParser implements ElementMapperProvider.ElementMapper {
    /**
     * Nesting level stamped on each ListItem that addListItems builds; map sets it to 1, and each
     * recursive call for a nested list raises it by one and then lowers it again.
     */
    private int listLevel;
    /**
     * Output list for map, replaced with a new list at the start of every map call and filled in
     * document order by addListItems.
     */
    private List<ListItem> items;
    /**
     * Class name derived from the list kind; it is saved and restored around recursion so an inner
     * list's style does not carry over to later outer items.
     */
    private String numberingStyle = "";
    /**
     * When true, mapXml leaves its loop after any event that leaves no OL or UL open.
     */
    private boolean stopped = false;

    /**
     * Appends an opening tag, the pending inline content with its closing tag, and then text. For
     * example, existing "a" with inlineContent "x", tag "em" and text " y" becomes "a<em>x</em>
     * y". When inlineContent is null, only the opening tag and text are added. Returns null when a
     * tag matched or currentTag is null, and otherwise returns inlineContent unchanged (for
     * example for "br"). Callers set null text to "" first, because string concatenation would
     * otherwise insert "null".
     */
    private String applyInlineStyle(Text textInstance, String inlineContent, String currentTag, String text) {

        // Matching ignores case, but the emitted tags are always lowercase.
        if ("strong".equalsIgnoreCase(currentTag)) {
            textInstance.setText(textInstance.getText() + "<strong>" + (inlineContent != null ? inlineContent + "</strong>" + text : text));
            inlineContent = null;
        } else if ("em".equalsIgnoreCase(currentTag)) {
            textInstance.setText(textInstance.getText() + "<em>" + (inlineContent != null ? inlineContent + "</em>" + text : text));
            inlineContent = null;
        } else if ("U".equalsIgnoreCase(currentTag)) {
            textInstance.setText(textInstance.getText() + "<u>" + (inlineContent != null ? inlineContent + "</u>" + text : text));
            inlineContent = null;
        } else if ("strike".equalsIgnoreCase(currentTag)) {
            textInstance.setText(textInstance.getText() + "<strike>" + (inlineContent != null ? inlineContent + "</strike>" + text : text));
            inlineContent = null;
        } else if ("code".equalsIgnoreCase(currentTag)) {
            textInstance.setText(textInstance.getText() + "<code>" + (inlineContent != null ? inlineContent + "</code>" + text : text));
            inlineContent = null;
        } else if ("SUB".equalsIgnoreCase(currentTag)) {
            textInstance.setText(textInstance.getText() + "<sub>" + (inlineContent != null ? inlineContent + "</sub>" + text : text));
            inlineContent = null;
        } else if ("SUP".equalsIgnoreCase(currentTag)) {
            textInstance.setText(textInstance.getText() + "<sup>" + (inlineContent != null ? inlineContent + "</sup>" + text : text));
            inlineContent = null;
        } else if (currentTag == null) {
            textInstance.setText(textInstance.getText() + text);
            inlineContent = null;
        }
        // A null return tells the caller that the pending content was written.
        return inlineContent;
    }

    /**
     * For every text with non-null content, makes sure the math and image lists exist before
     * placeholders are written into them. MathML is built only when the plain text contains
     * "#math"; otherwise an empty SyleVikMathml is set.
     */
    private void resolveMath(ListElement listElement) {
        ViewUtils viewUtils = new ViewUtils();
        viewUtils.buildListItems(listElement);
        for(ListItem listItem : listElement.getItems()) {
            for(Text item : listItem.getTexts()) {

                // Items whose text is null are skipped, so their math parameters, image list and
                // MathML stay as they were.
                if(item.getText()!=null) {
                    if (item.getMathParams() == null) {
                        item.setMathParams(new ArrayList<>());
                    }
                    if (item.getImageList() == null) {
                        item.setImageList(new ArrayList<>());
                    }

                    // Math and image placeholders are built from the LI prefix form of the item,
                    // and doing so fills the item's math and image lists in place.
                    String inputHtml = ViewUtils.replaceMathWithPlaceholders(ViewUtils.getListItemPrefix(item, "LI"), item.getMathParams());
                    inputHtml = ViewUtils.replaceImagesWithPlaceholders(inputHtml, item.getImageList());

                    // The decision is made on the placeholder plain text, but buildMathml receives
                    // the item's stored text.
                    if (ViewUtils.htmlToPlainText(inputHtml).contains("#math")) {
                        item.setMathml(SyleVikSpotlight.buildMathml(item.getText()));
                    } else {
                        item.setMathml(new SyleVikMathml());
                    }
                }
            }
        }
    }


    /**
     * Builds a dfn tag with class set to term, data-uri set to uri and content inserted unchanged;
     * for example term "t", uri "u" and content "c" give <dfn class="t" data-uri="u" >c</dfn>
     * before convertDfnToLink is applied.
     */
    private String wrapDefinition(String term, String uri, String content) {

        return ViewUtils.convertDfnToLink("<dfn class=\"" + term + "\" data-uri=\"" + uri + "\" >" + content + "</dfn>");
    }

    /**
     * Adds ListItems for one JSON list to items. Consecutive children with inline contents become
     * Texts that share one ListItem. Each textBlock found inside a child's items closes the
     * current ListItem straight away. A nested list recurses, and its items are appended in
     * between. A list with no children adds nothing.
     */
    private void addListItems(JsonPufElement jsonPufElement) {

        ListItem listItem = new ListItem();
        listItem.setLevel(listLevel);
        if(jsonPufElement.getChildren() !=null && jsonPufElement.getChildren().size()>0) {
            List<Text> itemTextList = new ArrayList<>();

            for(int i=0; i<jsonPufElement.getChildren().size(); i++ ){

                // The style is recomputed from the parent's kind on every child; any kind not
                // listed maps to listItemNumeroUnoNone.
                if(jsonPufElement.getKind().equalsIgnoreCase("decimal")){ //listItemNumeroUnoNumber
                    numberingStyle = "listItemNumeroUnoNumber";
                }else if(jsonPufElement.getKind().equalsIgnoreCase("upper-roman")){ //listItemNumeroUnoUpperRoman
                    numberingStyle = "listItemNumeroUnoUpperRoman";
                }else if(jsonPufElement.getKind().equalsIgnoreCase("upper-alpha")){ //listItemNumeroUnoUpperAlpha
                    numberingStyle = "listItemNumeroUnoUpperAlpha";
                }else if(jsonPufElement.getKind().equalsIgnoreCase("lower-alpha")){ //listItemNumeroUnoLowerAlpha
                    numberingStyle = "listItemNumeroUnoLowerAlpha";
                }else if(jsonPufElement.getKind().equalsIgnoreCase("lower-roman")){ //listItemNumeroUnoLowerRoman
                    numberingStyle = "listItemNumeroUnoLowerRoman";
                }else{
                    numberingStyle = "listItemNumeroUnoNone";
                }
                JsonPufElement element = jsonPufElement.getChildren().get(i);
                // A child with inline contents is not flushed on its own, so several such children
                // end up as Texts of the same ListItem.
                if(element.getInlineContents()!=null){
                    Text itemText = new Text();
                    itemText.setTagName("LI");
                    itemText.setClassName(numberingStyle);

                    // Only a label equal to "ordered", in any case, gives "OL"; every other label
                    // gives "UL".
                    if(jsonPufElement.getLabel8().equalsIgnoreCase("ordered")){
                        itemText.setFontFamily("OL");
                    }else{
                        itemText.setFontFamily("UL");
                    }
                    itemText.setAlignment("");

                    itemText.setText(ViewUtils.inlineContentListToString(element.getInlineContents()));
                    itemTextList.add(itemText);
                }
                else if(element.getItems() != null && element.getItems().size()>0) {
                    for (int j = 0; j < element.getItems().size(); j++) {
                        JsonPufElement element2 = element.getItems().get(j);
                        if(element2 != null) {
                            // The pending Texts plus this block form a finished ListItem, which is
                            // added before any later nested list so items stays in document order;
                            // a fresh ListItem at the same level follows.
                            if(element2.getType()!=null && element2.getType().equalsIgnoreCase("textBlock")){
                                itemTextList.add(createListText(element2, numberingStyle, jsonPufElement.getLabel8()));
                                listItem.setTexts(itemTextList);
                                items.add(listItem);
                                itemTextList = new ArrayList<>();
                                listItem =new ListItem();
                                listItem.setLevel(listLevel);
                            }else if(element2.getType()!=null && element2.getType().equalsIgnoreCase("list")){
                                // The recursion runs one level deeper, so with a top level of 1
                                // the nested items get level 2; afterwards the level and the outer
                                // style are restored for the remaining siblings.
                                String outerStyle = numberingStyle;
                                listLevel++;
                                addListItems(element2);
                                listLevel--;
                                numberingStyle = outerStyle;
                            }
                        }
                    }
                }
            }
            // Flushes Texts that were not closed by a textBlock, such as a run of inline-content
            // children.
            if(itemTextList.size() >0) {
                listItem.setTexts(itemTextList);
                items.add(listItem);
            }
        }
    }

    /**
     * Builds the same LI Text as the inline-content path in addListItems, but from a textBlock's
     * inline contents; the numberingStyle parameter shadows the field.
     */
    private Text createListText(JsonPufElement jsonPufElement, String numberingStyle, String label) {
        Text listItemText = new Text();
        listItemText.setTagName("LI");
        listItemText.setClassName(numberingStyle);
        if(label.equalsIgnoreCase("ordered")){
            listItemText.setFontFamily("OL");
        }else{
            listItemText.setFontFamily("UL");
        }
        listItemText.setAlignment("");
        listItemText.setText(ViewUtils.inlineContentListToString(jsonPufElement.getInlineContents()));
        return listItemText;
    }

    private boolean isOlOrUl(String sTag) {
        return "OL".equalsIgnoreCase(sTag) || "UL".equalsIgnoreCase(sTag);
    }

    /**
     * Resets the shared state, tags the element OL when label8 is "ordered" and UL otherwise, and
     * fills items recursively from level 1.
     */
    @Override
    public Element map(JsonPufElement jsonPufElement)
    {
        ListElement listElement = new ListElement();
        items = new ArrayList<>();
        listLevel = 1;
        numberingStyle = "";
        listElement.setTagAndClassName(jsonPufElement.getLabel8().equalsIgnoreCase("ordered") ? "OL" : "UL", null);
        addListItems(jsonPufElement);
        listElement.setItems(items);
        return listElement;
    }

    @Override
    public Element mapXml(XmlPullParser parser, String fallbackStyle, MutableInt id) {
        ListElement listElement = new ListElement();
        listElement.initFromXml(parser);
        listElement.setTags(new ArrayList<>());

        int mEventType;
        // Tag that decides how TEXT is handled; it is reset to "LI" after inline tags close and to
        // null after LI, OL, UL or A closes.
        String sTag = parser.getName();
        // Counts open start tags; branches that read their whole content at once subtract 1 so
        // that the shared increment leaves them uncounted.
        int iNestingLevel = 1;
        // Names of the open lists, as written in the source; each LI takes the top one as its font
        // family.
        Stack<String> sStack = new Stack<>();
        // Start attribute of each open list, keyed by its nests count.
        HashMap<Integer, String> startMap = new HashMap<>();
        Stack<String> styleStack = new Stack<>();
        Stack<String> typeStack = new Stack<>();
        // Also counts open lists, but it is raised after an OL or UL branch runs. An item flushed
        // while a list opens therefore gets the enclosing depth: outer LIs get level 1 and LIs of
        // a nested list get level 2.
        int depths = 0;


        // Tag name of the pending inline content held in inlineChild.
        String element = null;
        // Texts of the ListItem being built; it stays null until the first list opens, so nothing
        // is flushed for the outermost list.
        List<Text> textLi = null;
        ListItem listItem =null;
        Text liText = null;
        int nests = 0;
        String className = "";
        // Inline HTML read from a formatting tag that still waits to be written into liText.
        String inlineChild = null;
        // Set once a TEXT event has consumed the pending inline content, so END_TAG does not add it again
        boolean inlineApplied = false;
        try {
            mEventType = parser.getEventType();

            while (true) {
                // Any pending inline content is written with an empty trailing text before the new
                // tag, so the order of content is kept; when element is "br", nothing is written
                // and the content stays pending.
                if (mEventType == XmlPullParser.START_TAG)  {
                    sTag = parser.getName();
                    className = ParseUtils.getAttributeValue(parser, "class");

                    if(inlineChild !=null && liText!=null && element != null) {
                        if (liText.getText() == null) {
                            liText.setText("");
                        }
                        inlineChild = applyInlineStyle(liText, inlineChild, element, "");
                        if(inlineChild == null) {
                            element = null;
                        }

                    }
                    // Opening a list closes the current LI and, if any Texts were collected, adds
                    // them as a ListItem at the enclosing depth.
                    if ("OL".equalsIgnoreCase(parser.getName())) {
                        nests++;
                        startMap.put(nests, ParseUtils.getAttributeValue(parser, "start"));
                        styleStack.push(ParseUtils.getAttributeValue(parser, "style"));
                        typeStack.push(ParseUtils.getAttributeValue(parser, "type"));
                        sStack.push(parser.getName());
                        if(textLi != null) {
                            if(liText !=null) {
                                liText.setText(liText.getText()!=null ? liText.getText().trim() : "");
                                textLi.add(liText);
                            }
                            if(!textLi.isEmpty()) {
                                listItem.setTexts(textLi);
                                listItem.setLevel(depths);
                                listElement.getItems().add(listItem);
                            }
                        }

                        listItem = new ListItem();
                        textLi = new ArrayList<>();
                        liText = null;

                    }else if ("UL".equalsIgnoreCase(parser.getName())) {
                        nests++;
                        startMap.put(nests, ParseUtils.getAttributeValue(parser, "start"));
                        styleStack.push(ParseUtils.getAttributeValue(parser, "style"));
                        typeStack.push(ParseUtils.getAttributeValue(parser, "type"));
                        sStack.push(parser.getName());
                        if(textLi != null) {
                            if(liText !=null) {
                                liText.setText(liText.getText()!=null ? liText.getText().trim() : "");
                                textLi.add(liText);
                            }
                            if(!textLi.isEmpty()) {
                                listItem.setTexts(textLi);
                                listItem.setLevel(depths);
                                listElement.getItems().add(listItem);
                            }
                        }
                        listItem =new ListItem();
                        textLi = new ArrayList<>();
                        liText = null;
                    }else if("LI".equalsIgnoreCase(parser.getName())) {
                        liText = new Text();
                        liText.initFromXml(parser);
                        liText.setFontFamily(sStack.peek());

                        ParseUtils.ensureId(liText, id);
                        listElement.getTags().add(liText.getLabel2());
                        liText.setStyle(startMap.get(nests));

                        if(!styleStack.isEmpty() && !TextUtils.isEmpty(styleStack.peek()))
                            liText.setColor(styleStack.peek());

                        if(!typeStack.isEmpty() && !TextUtils.isEmpty(typeStack.peek()) && typeStack.peek().equalsIgnoreCase("a"))
                            liText.setAlignment(typeStack.peek());
                        else
                            liText.setAlignment("");

                        //set direction
                        liText.setDirection(ParseUtils.getAttributeValue(parser, "data-loref"));
                    }else if("P".equalsIgnoreCase(parser.getName())) {
                        Text t = (Text)(new TextElementParser().mapXml(parser, fallbackStyle, id));
                        if(liText !=null) {
                            liText.setLabel(t.getLabel2());
                            listElement.getTags().add(liText.getLabel2());
                            listElement.getTags().add(liText.getId());
                            liText.setAltText(liText.getId());
                            if(liText.getText()!=null && liText.getText().trim().length() >0 ) {
                                if ((!sStack.isEmpty() && "UL".equalsIgnoreCase(sStack.peek())) ||
                                        "listItemNumeroUnoNone".equals(liText.getClassName()) ||
                                        "listItemNummerEinsNone".equalsIgnoreCase(liText.getClassName())) {
                                    liText.setText(liText.getText() + "<br>" + t.getText());
                                } else {
                                    liText.setText(liText.getText() + "<br>"+ "\u00a0\u00a0\u00a0" + t.getText());
                                }
                            } else {
                                liText.setText(t.getText());
                            }
                        }
                        iNestingLevel -= 1;

                    }


                    else if ("MATH".equalsIgnoreCase(parser.getName())) {

                        String altimage = ParseUtils.getAttributeValue(parser, "altimg");
                        String altimageWidth = ParseUtils.getAttributeValue(parser, "altimg-width");
                        String altimageHeight = ParseUtils.getAttributeValue(parser, "altimg-height");
                        String altText = ParseUtils.getAttributeValue(parser, "alttext");
                        String innerText = ParseUtils.readInnerText(parser, true);

                        if (liText.getText() == null) {
                            liText.setText("");
                        }
                        liText.setText(liText.getText()
                                + ParseUtils.buildMathTag(altimage, altimageHeight, altimageWidth, altText, innerText));
                        iNestingLevel -= 1;

                    } else if("img".equalsIgnoreCase(parser.getName())) {
                        String source = ParseUtils.getAttributeValue(parser, "src");
                        String width = ParseUtils.getAttributeValue(parser, "width");
                        String height = ParseUtils.getAttributeValue(parser, "height");
                        String alt = ParseUtils.getAttributeValue(parser, "alt");
                        String innerText = ParseUtils.readInnerText(parser, true);

                        if (liText.getText() == null) {
                            liText.setText("");
                        }

                        liText.setText(liText.getText() + ParseUtils.buildImgTag(source, height, width, alt, innerText ));
                        iNestingLevel -= 1;
                    }else if("span".equalsIgnoreCase(parser.getName()) && className != null && className.equalsIgnoreCase("answerLineContent")){
                        if (liText.getText() == null) {
                            liText.setText("");
                        }
                        String html = "<" + parser.getName() + " class=\"" + className + "\"></" + parser.getName() + ">";
                        liText.setText(liText.getText() + html);

                    }else if("A".equalsIgnoreCase(parser.getName())) {
                        StringBuilder attributeBuilder = new StringBuilder();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            attributeBuilder.append(parser.getAttributeName(i)).append("=\"").append(parser.getAttributeValue(i)).append("\" ");
                        }
                        if(liText.getText()==null) {
                            liText.setText("");
                        }

                        liText.setText(liText.getText()+ "<" + parser.getName() + " " + attributeBuilder.toString() + ">");
                    }
                    //dfn
                    else if ("dfn".equalsIgnoreCase(parser.getName())) {
                        String term = ParseUtils.getAttributeValue(parser, "class");
                        String uri = ParseUtils.getAttributeValue(parser, "data-uri");
                        String content = ParseUtils.readInnerText(parser, true);
                        if (liText.getText() == null) {
                            liText.setText("");
                        }
                        liText.setText(liText.getText() + wrapDefinition(term, uri, content));
                        iNestingLevel -= 1;

                    }
                    else if ("SUB".equalsIgnoreCase(parser.getName()) || "SUP".equalsIgnoreCase(parser.getName())) {
                        inlineChild = ParseUtils.readInnerText(parser, true);
                        element = sTag;
                        inlineApplied = false;

                    } else if ("strong".equalsIgnoreCase(parser.getName()) ||"em".equalsIgnoreCase(parser.getName()) ||"U".equalsIgnoreCase(parser.getName()) ||"strike".equalsIgnoreCase(parser.getName())|| "code".equalsIgnoreCase(parser.getName()) ) {
                        String innerText = ParseUtils.readInnerText(parser, true);
                        if(innerText.contains("<dfn")) {
                            innerText = ViewUtils.convertDfnToLink(innerText);
                        }
                        if (inlineChild != null) {
                            innerText = inlineChild + innerText;
                        }
                        inlineChild = innerText;
                        element = sTag;
                        inlineApplied = false;
                    }
                    else if("br".equalsIgnoreCase(parser.getName())) {
                        inlineChild = inlineChild != null ? inlineChild + "<br>" : "<br>";
                        element = parser.getName();
                        inlineApplied = false;
                    }else if("pearson-component longdesccontent".equalsIgnoreCase(className)){
                        liText.setReference(ParseUtils.readInnerText(parser, true));
                        iNestingLevel -= 1;
                    }
                    // Uses sTag, which equals the name of the tag just opened.
                    if (isOlOrUl(sTag)) {
                        depths += 1;
                    }
                    iNestingLevel += 1;

                } else if (mEventType == XmlPullParser.END_TAG)  {

                    if(!inlineApplied) {
                        // Close a pending inline style on its END_TAG.
                        if ("strong".equalsIgnoreCase(sTag) ||"em".equalsIgnoreCase(sTag) ||"U".equalsIgnoreCase(sTag) ||"strike".equalsIgnoreCase(sTag) || "SUB".equalsIgnoreCase(sTag) || "SUP".equalsIgnoreCase(sTag) || "code".equalsIgnoreCase(sTag) ) {
                            if(liText != null && inlineChild != null) {
                                if (liText.getText() == null) {
                                    liText.setText("");
                                }
                                liText.setText(liText.getText() + "<" + sTag + ">" + inlineChild + "</" + sTag + ">");
                                inlineChild = null;

                            }
                        }
                        if("br".equalsIgnoreCase(sTag)) {
                            if(liText!=null && inlineChild != null) {
                                if (liText.getText() == null) {
                                    liText.setText("");
                                }
                                liText.setText(liText.getText() + inlineChild);
                                inlineChild = null;
                            }

                        }
                    }

                    // A closing DIV ends parsing at once, before the nesting counters change.
                    String endTag = parser.getName();
                    if("DIV".equalsIgnoreCase(endTag)) break;
                    // Closing a list flushes its collected Texts at the current depth, then pops
                    // that list's name, style, type and start entries.
                    if ("OL".equalsIgnoreCase(endTag) || "UL".equalsIgnoreCase(endTag)) {
                        if(textLi!=null && !textLi.isEmpty()) {
                            listItem.setTexts(textLi);
                            listItem.setLevel(depths);
                            listElement.getItems().add(listItem);
                            listItem =new ListItem();
                            textLi = new ArrayList<Text>();
                            liText = null;
                        }
                        sStack.pop();
                        styleStack.pop();
                        typeStack.pop();
                        startMap.remove(nests);
                        nests--;
                        sTag = null;
                    }else if("LI".equalsIgnoreCase(endTag)) {
                        if(liText!=null) {
                            liText.setText(liText.getText()!=null ? liText.getText().trim() : "");
                            textLi.add(liText);
                            liText = null;
                        }
                        sTag = null;
                    }else if("strong".equalsIgnoreCase(endTag) ||"em".equalsIgnoreCase(endTag) ||"U".equalsIgnoreCase(endTag) ||"strike".equalsIgnoreCase(endTag) || "SUB".equalsIgnoreCase(endTag) || "SUP".equalsIgnoreCase(endTag) || "code".equalsIgnoreCase(endTag) || "span".equalsIgnoreCase(endTag)) {
                        sTag= "LI";
                    }else if("br".equalsIgnoreCase(endTag)) {
                        sTag= "LI";
                    }
                    else if("A".equalsIgnoreCase(endTag)) {
                        StringBuilder builer = new StringBuilder().append("</").append(parser.getName()).append(">");
                        if(liText != null) {
                            if(liText.getText()==null) {
                                liText.setText("");
                            }
                            liText.setText(liText.getText() + builer.toString());
                        }
                        sTag= null;
                    }
                    if (isOlOrUl(endTag)) {
                        depths -= 1;
                    }
                    iNestingLevel -= 1;
                } else if(mEventType == XmlPullParser.TEXT ) {

                    String inCurrentText = parser.getText();
                    if(liText != null) {
                        if(liText.getText()==null) {
                            liText.setText("");
                        }
                        // For these tags the text is appended with '<' turned into &lt;, so it
                        // cannot open a tag in the built HTML.
                        if("LI".equalsIgnoreCase(sTag) || "MATH".equalsIgnoreCase(sTag) || "img".equalsIgnoreCase(sTag) || "dfn".equalsIgnoreCase(sTag) || "A".equalsIgnoreCase(sTag)) {
                            liText.setText(liText.getText() + inCurrentText.replace("<", "&lt;"));
                        }
                        else if ("span".equalsIgnoreCase(sTag)) {

                            // className comes from the most recent start tag, which is not
                            // necessarily this span's.
                            if("number".equalsIgnoreCase(className)){
                                liText.setScript(inCurrentText);
                            }
                            else if("firstlevelentry".equalsIgnoreCase(className)){
                                //skip
                            }
                            else if ("secondlevelentry".equalsIgnoreCase(className)){
                                //skip
                            }
                            else if ("crossreference".equalsIgnoreCase(className)){
                                //skip
                            }
                            else if ("extraIndexValuesNotForDisplay".equalsIgnoreCase(className)){
                                //skip
                            }
                            else{
                                // Spans with any other class keep their text inside a span that
                                // has no class.
                                liText.setText(liText.getText() + "<span>" + inCurrentText + "</span>");
                            }

                        }
                        else {
                            // The text follows the pending inline content inside its tag; a null
                            // result marks the content as written so END_TAG does not add it a
                            // second time.
                            inlineChild = applyInlineStyle(liText, inlineChild, sTag, inCurrentText);
                            if(inlineChild == null) {
                                inlineApplied = true;
                            }
                        }
                    }

                }

                // Checked after each event, so when stopped is set the loop ends once the
                // outermost list has closed.
                if (nests == 0 && stopped)
                    break;

                mEventType = parser.next();
                // Counting the list's own start tag, the level returns to 1 when the list closes
                // and reaches 0 only at the next unmatched end tag, such as that of the enclosing
                // element.
                if (iNestingLevel == 0 || mEventType == XmlPullParser.END_DOCUMENT)
                    break;
            }

        } catch (XmlPullParserException | IOException e) {
            // After an error the loop ends, and the items gathered so far are kept.
            CiteLogger.logThrowable("ListElementParser", "Exception", e);
        }

        // Runs on whatever was parsed, including after an error.
        resolveMath(listElement);

        return listElement;
    }

    @Override
    public boolean isSupported(String name, String clazz) {
        return "OL".equalsIgnoreCase(name) || "UL".equalsIgnoreCase(name);
    }

    @Override
    public boolean isFallbackSupported(String name, String clazz) {
        return "list".equalsIgnoreCase(name);
    }

    /**
     * Read only by mapXml.
     */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }
}
