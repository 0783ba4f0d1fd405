/*
 * Turns two kinds of source data into PopupItem objects whose TextData lists a popup can show. A
 * cite ContentLink whose popup display type is popup goes through extractCitePopupItems,
 * extractCitePopupItem and parsePopupDataContents. A popup DisplayItem with a PopUpConfig goes
 * through extractPopupItems and extractPopupItem. Both paths map each piece of content to a
 * TextData by type, hand tables and account tables to the shared TableDataParser, and set the
 * item's dynamic flag when such content is seen.
 */
package com.dratetia.assessment.tdxassessment.response.PopupUtil;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dratetia.assessment.citeassessment.model.table.AccountTableContent;
import com.dratetia.assessment.citeassessment.model.table.CiteContent;
import com.dratetia.assessment.citeassessment.model.table.ContentLink;
import com.dratetia.assessment.citeassessment.model.table.EqLabelContent;
import com.dratetia.assessment.citeassessment.model.table.FigureContent;
import com.dratetia.assessment.citeassessment.model.table.ParagraphContent;
import com.dratetia.assessment.citeassessment.model.table.PictureContent;
import com.dratetia.assessment.citeassessment.model.table.TableContent;
import com.dratetia.assessment.citeassessment.model.table.TextContent;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Configs.AccountTableConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.PopUpConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.RichTableConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.XYGraphConfig;
import com.dratetia.assessment.tdxassessment.response.DisplayItem;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.FibFrParser;
import com.dratetia.assessment.tdxassessment.response.Steps;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableDataParser;
import com.dratetia.assessment.tdxassessment.response.TextData;

import app.assessment.display.AssessmentDisplayMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PopupParser {

    /**
     * Copies id, type, link type and icon from the link. requireNonNull throws
     * NullPointerException when the link has no link data, before anything else is read.
     */
    private static PopupItem extractCitePopupItem(@NonNull ContentLink link) {
        PopupItem popupItem = new PopupItem();
        popupItem.setId(link.getId());
        popupItem.setType(link.getType());
        popupItem.setLinkType(Objects.requireNonNull(link.getLink()).getLinkType());
        popupItem.setIconType(link.getLink().getIcon());
        List<CiteContent> content;

        // The title stays null unless the title data has content. That content is rendered to text
        // by buildContentText, with null for the other two arguments.
        ContentLink.TitleData titleData = link.getTitle();

        if (titleData != null) {
            if ((content = titleData.getContent()) != null && content.size() > 0) {
                CharSequence buildContentText = AssessmentDisplayMapper.buildContentText(content, null, null);
                popupItem.setTitle(buildContentText.toString());
            }
        }

        ContentLink.PopupData popup = link.getPopup();

        // The popup body is parsed only when it has content; otherwise the text list stays null
        // and the item is not dynamic.
        if (popup != null && (content = popup.getContent()) != null && content.size() > 0) {
            parsePopupDataContents(content, popupItem);
        }
        return popupItem;
    }

    /**
     * Yields at most one item. Returns null rather than an empty list when the link is null, has
     * no popup, or its display type is not popup, so callers must check for null.
     */
    public static List<PopupItem> extractCitePopupItems(ContentLink link) {
        List<PopupItem> popupItems = new ArrayList<>();
        if (link != null) {
            ContentLink.PopupData linkPopupData = link.getPopup();
            if (linkPopupData != null && "popup".equalsIgnoreCase(linkPopupData.getDisplayType())) {
                PopupItem citePopupItem = extractCitePopupItem(link);
                popupItems.add(citePopupItem);
            }
        }
        return popupItems.isEmpty() ? null : popupItems;
    }

    /**
     * Returns null unless the config is a PopUpConfig; the item's type stays null because the
     * constructor is given null for it.
     */
    public static PopupItem extractPopupItem(@NonNull DisplayItem displayItem) {
        PopupItem popupItem = null;
        Config cfg = displayItem.getDisplayConfig();
        List<TextData> textDataList;

        if (cfg instanceof PopUpConfig) {
            PopUpConfig cfgPopUp = (PopUpConfig) cfg;
            popupItem = new PopupItem(cfgPopUp.getId(), null, cfgPopUp.getLinkType(), cfgPopUp.getIconType(),
                    cfgPopUp.getLinkText(), cfgPopUp.getTitle());
            TextData textData;
            Steps[] steps = cfgPopUp.getSteps();
            if (steps != null && steps.length > 0) {
                TableData tableData;
                // Declared outside the step loop and never reset, so a table, account table or
                // graph in any step keeps the item dynamic.
                boolean dynamicTableItem = false;
                for (Steps step : steps) {
                    DisplayItem[] displayItems = step.getDisplayItems();
                    // Each step builds a fresh list that replaces the previous one below, so only
                    // the last step's entries remain. With steps [table] then [text], the item
                    // ends with one text entry yet stays dynamic.
                    textDataList = new ArrayList<>();
                    if (displayItems != null && displayItems.length > 0) {
                        for (DisplayItem item : displayItems) {
                            String type = item.getType();
                            Config config = item.getDisplayConfig();
                            textData = new TextData();
                            textData.setType(type);
                            // Break flag and id are copied only when the item has a config; the
                            // type is set either way.
                            if (config != null) {
                                textData.setBreak(config.isConfigBreak());
                                textData.setId(config.getId());
                            }
                            // The text and eqlabel branches also check the config class, so a text
                            // item without a TextConfig ends up as not supported.
                            if ("text".equalsIgnoreCase(type) && config instanceof TextConfig) {
                                TextConfig textConfig = (TextConfig) config;
                                textData.setData(textConfig.getValue());
                            } else if ("eqlabel".equalsIgnoreCase(type) && config instanceof EqLabelConfig) {
                                EqLabelConfig eqLabelConfig = (EqLabelConfig) config;
                                textData.setData(eqLabelConfig.getMarkup());
                            } else if ("table".equalsIgnoreCase(type)) {
                                // The whole item goes to TableDataParser. A null result leaves the
                                // entry without table data but still marks the item dynamic.
                                tableData = TableDataParser.getInstance().parseTableData(item);
                                if (tableData != null) {
                                    textData.setTableData(tableData);
                                }
                                dynamicTableItem = true;
                            } else if ("accountTable".equalsIgnoreCase(type)) {
                                tableData = TableDataParser.getInstance().parseAccountTable(item);
                                if (tableData != null) {
                                    textData.setTableData(tableData);
                                }
                                dynamicTableItem = true;
                            } else if ("xygraph".equalsIgnoreCase(type)  && config instanceof XYGraphConfig) {
                                XYGraphConfig xyGraphConfig = (XYGraphConfig) config;
                                textData.setHeader(xyGraphConfig.getGraphTitle());
                                // A graph is carried as its JSON string with the graph title as
                                // header, and counts as dynamic like a table.
                                textData.setData(item.getGraphJson());
                                dynamicTableItem = true;
                            } else {
                                // Unknown types still get an entry, so entries stay in step with
                                // the step's display items.
                                textData.setType("not supported");
                            }
                            textDataList.add(textData);
                        }
                    }
                    popupItem.setDynamic(dynamicTableItem);
                    popupItem.setTextDataList(textDataList);
                }
            }
        }
        return popupItem;
    }

    /**
     * Keeps, in input order, the items typed popup (ignoring case) that convert to a PopupItem;
     * returns null instead of an empty list when none do.
     */
    public static List<PopupItem> extractPopupItems(DisplayItem[] displayItems) {
        List<PopupItem> popupItems = new ArrayList<>();
        PopupItem popupItem;
        for (DisplayItem displayItem : displayItems) {
            if ("popup".equalsIgnoreCase(displayItem.getType()) &&
                    (popupItem = extractPopupItem(displayItem)) != null) {
                popupItems.add(popupItem);
            }
        }
        return popupItems.isEmpty() ? null : popupItems;
    }

    /**
     * Text prefers its text and falls back to its value, and eqLabel uses its value. A paragraph
     * expands into one entry per child, with its own data-less paragraph entry added after them.
     * Example: [paragraph(text a, eqLabel b), text c] gives text a, eqLabel b, paragraph, text c.
     */
    public static void parsePopupDataContents(List<CiteContent> contentList, PopupItem citePopupItem) {
        List<TextData> textDataList = new ArrayList<>();
        // With a null or empty list, the item's text list and dynamic flag are left as they were.
        if (contentList != null && contentList.size() > 0) {
            boolean dynamicTableItem = false;
            for (CiteContent content : contentList) {
                String type = content.getType();
                TextData textData = new TextData();
                textData.setType(type);
                if ("text".equalsIgnoreCase(type) && content instanceof TextContent) {
                    TextContent textContent = (TextContent) content;
                    if (!TextUtils.isEmpty(textContent.getText())) {
                        textData.setData(textContent.getText());
                    } else {
                        // Or, get value
                        textData.setData(textContent.getValue());
                    }
                } else if ("eqLabel".equalsIgnoreCase(type) && content instanceof EqLabelContent) {
                    EqLabelContent eqLabelContent = (EqLabelContent) content;
                    // get value
                    textData.setData(eqLabelContent.getValue());
                } else if ("paragraph".equalsIgnoreCase(type) && content instanceof ParagraphContent) {
                    ParagraphContent paragraphContent = (ParagraphContent) content;
                    List<CiteContent> paragraphContentList = paragraphContent.getContent();
                    if (paragraphContentList != null && paragraphContentList.size() > 0) {
                        // Children are read one level deep. Child types not matched below, such as
                        // a nested paragraph, still get an entry with their type and no data.
                        for (CiteContent childContent : paragraphContentList) {
                            TextData childTextData = new TextData();
                            String childType = childContent.getType();
                            childTextData.setType(childType);
                            if ("text".equalsIgnoreCase(childType) && childContent instanceof TextContent) {
                                TextContent textContent = (TextContent) childContent;
                                if (!TextUtils.isEmpty(textContent.getText())) {
                                    // get text
                                    childTextData.setData(textContent.getText());
                                } else {
                                    // Or, get value
                                    childTextData.setData(textContent.getValue());
                                }
                            } else if ("eqLabel".equalsIgnoreCase(childType) && childContent instanceof EqLabelContent) {
                                EqLabelContent eqLabelContent = (EqLabelContent) childContent;
                                // get value
                                childTextData.setData(eqLabelContent.getValue());
                            } else if ("table".equalsIgnoreCase(childType) && childContent instanceof TableContent) {
                                TableContent tableContent = (TableContent) childContent;
                                TableData tableData;
                                // A cite table becomes a RichTableConfig wrapped in a synthetic
                                // DisplayItem typed table, so it follows the same TableDataParser
                                // path as PopUpConfig tables.
                                RichTableConfig richTableConfig = AssessmentDisplayMapper.INSTANCE.createRichTableConfig(tableContent);
                                // create DisplayItem
                                DisplayItem displayItem = new DisplayItem();
                                displayItem.setDisplayConfig(richTableConfig);
                                // set type as table
                                displayItem.setType("table");
                                tableData = TableDataParser.getInstance().parseTableData(displayItem);
                                if (tableData != null) {
                                    childTextData.setTableData(tableData);
                                }
                                dynamicTableItem = true;
                            } else if ("accountingTableInteraction".equalsIgnoreCase(childType) &&
                                    childContent instanceof AccountTableContent) {
                                AccountTableContent accountTableContent = (AccountTableContent) childContent;
                                // Create AccountTable Config
                                AccountTableConfig accountTableConfig =
                                                        AssessmentDisplayMapper.INSTANCE.createAccountTableConfig(accountTableContent,
                                                                                                                  null);
                                // Create DisplayItem
                                DisplayItem displayItem = new DisplayItem();
                                displayItem.setDisplayConfig(accountTableConfig);
                                // set type as accountTable
                                displayItem.setType("accountTable");
                                TableData tableData = TableDataParser.getInstance().parseAccountTable(displayItem);
                                if (tableData != null) {
                                    childTextData.setTableData(tableData);
                                }
                                // The entry is retyped from accountingTableInteraction to
                                // accountTable, the type the DisplayItem path uses.
                                childTextData.setType("accountTable");
                                dynamicTableItem = true;
                            } else if ("figure".equalsIgnoreCase(childType) && childContent instanceof FigureContent) {
                                FigureContent figureContent = (FigureContent) childContent;
                                // Only a figure whose interactive value is null and whose objects
                                // list is non-null is read.
                                if (!(figureContent.getInteractive() != null || figureContent.getObjects() == null)) {
                                    childTextData.setType(childType);
                                    List<PictureContent> pictureContentList = figureContent.getObjects();
                                    if (pictureContentList != null && pictureContentList.size() > 0) {
                                        // Each picture overwrites size and image data, so with
                                        // several pictures the entry keeps the last one's.
                                        for (PictureContent pictureContent : pictureContentList) {
                                            childTextData.setWidth(pictureContent.getWidth());
                                            childTextData.setHeight(pictureContent.getHeight());
                                            childTextData.setData(pictureContent.getImageData());
                                        }
                                    }
                                }
                            } else if ("contentLink".equalsIgnoreCase(childType) && childContent instanceof ContentLink) {
                                // CellData only carries parseContentLink's output. The entry takes
                                // its type and link text and, when popups were found, the first
                                // popup item.
                                CellData tableData = new CellData();
                                FibFrParser.parseContentLink((ContentLink) childContent, tableData);
                                childTextData.setType(tableData.getType());
                                childTextData.setData(tableData.getLinkText());
                                if (tableData.popupItemList != null && !tableData.popupItemList.isEmpty()) {
                                    childTextData.setPopupItem(tableData.popupItemList.get(0));
                                }
                            }
                            textDataList.add(childTextData);
                        }
                    }
                } else {
                    // Any other top-level type, a table included, is kept as a not supported
                    // entry.
                    textData.setType("not supported");
                }
                textDataList.add(textData);
            }
            // Set once after all content. It is true when any child table or account table was
            // found; figures and links never set it.
            citePopupItem.setDynamic(dynamicTableItem);
            citePopupItem.setTextDataList(textDataList);
        }
    }
}
