/*
 * Converts a JSON table element into a Table model. XML input is not mapped, and the mapper
 * matches only through isFallbackSupported, for a table tag with the jsonTable class. map turns
 * each cell into a heading row, hands the headers to fillTable, and turns the nested element into
 * a caption. fillTable walks headers, footers and their columns into one flat column list, using
 * buildFigure for figures and tables and buildList for lists; joinContents and formatContent
 * produce each list item's markup. Most Text values keep only the first inline content of their
 * source, prefixed with a space.
 */
package parser;

import android.text.TextUtils;
import android.util.MutableInt;

import androidx.annotation.NonNull;

import app.elements.AbstractElementMapper;

import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.Figure;
import com.dratetia.altair.sdk.model.ListElement;
import com.dratetia.altair.sdk.model.ListItem;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.model.puf.InlineContent;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;
import com.dratetia.altair.sdk.model.puf.Table;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class TableParser extends AbstractElementMapper {

    /**
     * Not implemented for XML parsing
     */
    @Override
    public Element mapXml(XmlPullParser parser, String objectId, MutableInt idCounter) {
        // XML input is not handled; null is returned for any parser.
        return null;
    }

    /**
     * Checks if this mapper supports the given tag and className
     */
    @Override
    public boolean isSupported(String tag, String className) {
        // Always false, so the primary lookup never selects this mapper.
        return false;
    }

    /**
     * Checks if this fallback mapper supports the given tag and className
     */
    @Override
    public boolean isFallbackSupported(String tag, String className) {
        return "table".equalsIgnoreCase(tag) &&
                "jsonTable".equalsIgnoreCase(className);
    }

    /**
     * Builds a Figure object from JSON element data
     */
    @NonNull
    private Figure buildFigure(JsonPufElement element){
        Figure figure = new Figure();
        // The element's own image URL is only a first choice; a sub-element's image replaces it at
        // the end.
        figure.setSourceUrl(element.getImage()!=null?element.getImage().getUrl():null);
        List<JsonPufElement> cells = element.getCells();
        if (cells!=null) {
            // Each cell becomes an H4 Text child. A cell with an empty inline list still adds a
            // Text with no text, class or tag set.
            for (JsonPufElement item : cells) {
                Text para = new Text();
                List<InlineContent> contents = item.getInlineContents();
                for (InlineContent inlineContent : contents) {
                    // Starting from a null text, the first content is stored as a space plus its
                    // text, and later ones leave it unchanged. Contents "Table 2" and "Sales" give
                    // " Table 2".
                    para.setText(para.getText() != null ? para.getText() : " " + inlineContent.getText());
                    para.setClassName("heading4ImageFullscreenTableImageNumberLabel");
                    para.setTagName("H4");
                }
                if (figure.getChildren()==null){
                    figure.setChildren(new ArrayList<>());
                }
                figure.getChildren().add(para);
            }
        }
        // A non-empty summary4 adds one more H4 child after the cell headings.
        if(!TextUtils.isEmpty(element.getSummary4())){
            Text para = new Text();
                para.setText(element.getSummary4());
                para.setClassName("heading4ImageFullscreenTableImageNumberLabel");
                para.setTagName("H4");
                if(figure.getChildren()==null){
                    figure.setChildren(new ArrayList<>());
                }
                figure.getChildren().add(para);

        }
        List<JsonPufElement> notes = element.getNotes();
        if (notes !=null) {
            // Every note builds a credit paragraph, but each setHeader replaces the previous one,
            // so the figure keeps the final note's paragraph.
            for (JsonPufElement e: notes) {
                Text text = new Text();
                text.setClassName("paragraphImageFullscreenTableImageCredit");
                text.setTagName("P");
                List<InlineContent> contents = e.getInlineContents();
                for (InlineContent inline : contents) {
                    text.setText(text.getText() != null ? text.getText() : " " + inline.getText());
                }
                figure.setHeader(text);
            }
        }
        List<JsonPufElement> caption =element.getCaptions();
        if(caption!=null) {
            // Captions work the same way through setEnlarged, and the last caption wins.
            for (JsonPufElement item : caption) {
                Text text = new Text();
                text.setClassName("paragraphImageFullscreenTableImageCredit");
                text.setTagName("P");
                List<InlineContent> contents = item.getInlineContents();
                for (InlineContent inline : contents) {
                    text.setText(text.getText() != null ? text.getText() : " " + inline.getText());
                }
                figure.setEnlarged(text);
            }
        }
        JsonPufElement subElement = element.getSubElement();
        // A sub-element's image URL overrides the one set above; the sub-element's getImage() must
        // be non-null here.
        if (subElement!=null) {
            figure.setSourceUrl(subElement.getImage().getUrl());

        }
        return figure;
    }

    /**
     * Formats inline content with appropriate HTML tags
     */
    private String formatContent(InlineContent inlinecontent){
        // Returns null only for null input. Only the first markup entry is checked: strong wraps
        // the text in strong tags, and content with no markup is appended as is.
        StringBuilder text = null;
        if (inlinecontent != null) {
            text = new StringBuilder();
            List<String> markup = inlinecontent.getInlineMarkup();
            if (markup != null && markup.size() > 0) {

                String markupValue = markup.get(0);
                if (markupValue != null && markupValue.equals("strong")) {
                    text.append("<strong>");
                    text.append(inlinecontent.getText());
                    text.append("</strong>");
                }
            } else {
                text.append(inlinecontent.getText());
            }
            return text.toString();
        }
        return null;
    }

    /**
     * Concatenates list of inline contents into a single string
     */
    private String joinContents(List<InlineContent> inlineContents){
        StringBuilder text=null;
        // Null or empty input yields null. Otherwise the formatted pieces are joined with no
        // separator, so plain "Total " and strong "42" give "Total <strong>42</strong>".
        if(inlineContents!=null && inlineContents.size()>0){
            text = new StringBuilder();
            for (InlineContent inlinecontent:inlineContents){
                String inlineText =formatContent(inlinecontent);
                if(inlineText!=null){
                    text.append(inlineText);
                }
            }
            return text.toString();
        }else{
            return  null;
        }
    }

    /**
     * Builds a ListElement object from JSON element
     */
    private ListElement buildList(JsonPufElement element){
        ListElement list = new ListElement();
        List<JsonPufElement> children = element.getChildren();
        // All children go into a single level-1 ListItem; a list with no children is returned
        // without adding an item.
        if(children!=null && children.size()>0){
            ListItem listItem = new ListItem();
            listItem.setLevel(1);

            ArrayList<Text> paragraphs = new ArrayList<>();
            for (int j=0;j<children.size();j++) {
                JsonPufElement child = children.get(j);
                // Children that are null or have null or empty inline contents are skipped and
                // produce no Text.
                if(child!=null && child.getInlineContents()!=null && child.getInlineContents().size()>0){
                    String text = joinContents(child.getInlineContents());
                    if(text!=null){
                        Text textObj = new Text();
                        // The font family and alignment fields receive the lower-case strings ul
                        // and li as they stand.
                        textObj.setFontFamily("UL".toLowerCase());
                        textObj.setText(text);
                        textObj.setAlignment("LI".toLowerCase());
                        textObj.setTagAndClassName("LI", "listItemNummerEins");
                        paragraphs.add(textObj);
                        // setTexts gets the same growing list each time, so the item ends up
                        // holding every Text added.
                        listItem.setTexts(paragraphs);
                    }
                }
            }
            list.getItems().add(listItem);
        }
        return list;
    }

    /**
     * Fills the table with headers content
     */
    private void fillTable(Table table, List<JsonPufElement> headers){
        // The column list is replaced on each call; columns from all headers and footers are then
        // gathered into one flat list in walk order.
        table.setColumns(new ArrayList<>());
        for (JsonPufElement header:headers) {
            if(header.getFooters()!=null && header.getFooters().size()>0){
                for (JsonPufElement footer: header.getFooters()) {
                    if(footer.getColumns3()!=null && footer.getColumns3().size()>0){
                        // columnCount is overwritten by each footer that has columns, so the last
                        // such footer sets it.
                        table.setColumnCount(footer.getColumns3().size());
                        for (JsonPufElement column:footer.getColumns3()) {
                            // A column with inline contents becomes one H4 Text from its first
                            // text-type content. It is added only if such content gave it a text.
                            if(column.getInlineContents()!=null){
                                Text text = new Text();
                                List<InlineContent> inlineContents= column.getInlineContents();
                                for (InlineContent content:inlineContents) {
                                    if(content.getType().equalsIgnoreCase("text")){
                                        text.setText(text.getText()!=null?text.getText():" "+content.getText());
                                        text.setClassName("heading4ImageFullscreenTableImageNumberLabel");
                                        text.setTagName("H4");
                                    }
                                }
                                if(text.getText()!=null){
                                    table.getColumns().add(text);
                                }
                            }else{
                                // A column without inline contents is built from its items.
                                // textBlock text is buffered with a newline after each text
                                // content, while table, figure and list items are added at once.
                                StringBuilder stringBuilder = new StringBuilder();
                                List<JsonPufElement> items = column.getItems();
                                for (JsonPufElement item:items){
                                    if(item.getType()!=null){
                                        if(item.getType().equalsIgnoreCase("textBlock")){
                                            List<InlineContent> inlineContents = item.getInlineContents();

                                            for (InlineContent content:inlineContents){
                                                if(content.getType().equalsIgnoreCase("text")){
                                                    stringBuilder.append(content.getText());
                                                    stringBuilder.append("\n");
                                                }
                                            }
                                        }
                                        else if (item.getType().equalsIgnoreCase("table")) {
                                            // Both table and figure items become a Figure through
                                            // buildFigure.
                                            Figure figure = buildFigure(item);
                                            if(figure!=null){
                                                table.getColumns().add(figure);
                                            }
                                        }
                                        else if (item.getType().equalsIgnoreCase("list")) {
                                            ListElement list = buildList(item);
                                            table.getColumns().add(list);
                                        }
                                        else if (item.getType().equalsIgnoreCase("figure")) {
                                            Figure figure = buildFigure(item);
                                            table.getColumns().add(figure);
                                        }
                                    }

                                }
                                // The buffered text is added after the column's other items. Items
                                // textBlock "A", figure, textBlock "B" add the Figure first, then
                                // one H4 Text "A\nB\n".
                                if(!TextUtils.isEmpty(stringBuilder)){
                                    Text text = new Text();
                                    text.setClassName("heading4ImageFullscreenTableImageNumberLabel");
                                    text.setTagName("H4");
                                    text.setText(stringBuilder.toString());
                                    if(stringBuilder.toString().length()>0) {
                                        table.getColumns().add(text);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps JSON PUF element to Table object
     */
    @Override
    public Element map(JsonPufElement source) {
        Table table = new Table();
        List<JsonPufElement> cells = source.getCells();
        if(cells!=null){
            // Each cell becomes one H4 row Text holding its first inline content; the rows list is
            // created on the first cell.
            for (JsonPufElement cell: cells) {
                Text text = new Text();
                List<InlineContent> inlineContents = cell.getInlineContents();
                for (InlineContent inlineContent:inlineContents){
                    text.setText(text.getText()!=null?text.getText():" "+inlineContent.getText());
                    text.setClassName("heading4ImageFullscreenTableImageNumberLabel");
                    text.setTagName("H4");
                }
                if(table.getRows()==null){
                    table.setRows(new ArrayList<>());
                }
                table.getRows().add(text);
            }
        }
        // Headers fill the columns; without them the columns keep whatever the new Table started
        // with.
        if (source.getHeaders()!=null) {
            fillTable(table,source.getHeaders());
        }
        // The nested element's first inline content becomes a credit-style caption paragraph.
        if(source.getNested()!=null){
            Text text = new Text();
            text.setClassName("paragraphImageFullscreenTableImageCredit");
            text.setTagName("P");
            List<InlineContent> inlineContents = source.getNested().getInlineContents();
            for (InlineContent content:inlineContents){
                text.setText(text.getText()!=null?text.getText():" "+content.getText());
            }
            table.setCaption(text);
        }
        return table;
    }

}
