/*
 * Builds a LearningObjectiveElement (a heading prompt plus a list of text items) from either a
 * JSON element tree or an XML pull-parser stream. The JSON path joins the inline text of every
 * cell into one prompt and turns each row of the first item into a paragraph item. The XML path
 * reads events from the current start tag and counts nesting depth. It hands heading and list
 * subtrees to TextElementParser and ListElementParser, which consume their own closing tags. Text
 * between tags goes into one string with simple HTML markup, which is stored on the item when a
 * paragraph, list item or heading closes.
 */
package parser;

import android.util.MutableInt;

import app.content.view.CiteLogger;
import app.content.view.ParseUtils;
import app.elements.AbstractElementMapper;

import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.LearningObjectiveElement;
import com.dratetia.altair.sdk.model.ListElement;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.model.puf.InlineContent;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LearningObjectiveParser extends AbstractElementMapper {

    /**
     * A null pufElement yields an element that has only its tag and class set, with no prompt and
     * no items.
     */
    @Override
    public Element map(JsonPufElement pufElement) {
        LearningObjectiveElement learningObjectiveElement = new LearningObjectiveElement();
        learningObjectiveElement.setTagAndClassName("ASIDE", "divLearningObjectives");

        if (pufElement != null) {
            List<JsonPufElement> cells = pufElement.getCells();

            if (cells != null) {
                // The prompt is built only when at least one cell exists. For example, cells whose
                // inline texts are "Learn" and "Apply" give the prompt "Learn\nApply".
                if (cells.size() > 0) {
                    Text text = new Text();
                    text.setTagAndClassName("H2", "heading2LearningObjectiveListHeaderLabel");

                    StringBuilder s = new StringBuilder();

                    for (int i = 0; i < cells.size(); i++) {
                        JsonPufElement cell = cells.get(i);
                        List<InlineContent> inlineContents = cell.getInlineContents();
                        // A cell without inline content adds no text but still gets its separator,
                        // so cells "a", empty and "c" give "a\n\nc".
                        if ((inlineContents != null) && (inlineContents.size() > 0)) {
                            for (InlineContent ic : inlineContents) {
                                s.append(ic.getText());
                            }
                        }

                        // The newline goes only between cells, never after the last one.
                        if (i < (cells.size() - 1)) {
                            s.append("\n");
                        }
                    }

                    text.setText(s.toString());

                    learningObjectiveElement.setPrompt(text);
                }

                // Items are read only inside the non-null cells check, so a null cell list also
                // skips the items, even when getItems() has entries.
                List<JsonPufElement> puf2List = pufElement.getItems();

                if (puf2List != null && puf2List.size() > 0) {
                    // Only the rows of the first item are mapped, and any further items are
                    // ignored.
                    JsonPufElement puf2 = puf2List.get(0);
                    List<JsonPufElement> rows = puf2.getRows4();

                    if (rows != null && rows.size() > 0) {
                        List<Text> items = new ArrayList<Text>();
                        
                        for (JsonPufElement row : rows) {
                            Text item = new Text();
                            item.setTagAndClassName("P", "paragraphLearningObjective");

                            // A row without inline content is still added to the list, with its
                            // text left unset.
                            List<InlineContent> inlineContents = row.getInlineContents();
                            if (inlineContents != null && inlineContents.size() > 0) {
                                StringBuilder s = new StringBuilder();
                                for (InlineContent ic : inlineContents) {
                                    s.append(ic.getText());
                                }

                                item.setText(s.toString());
                            }

                            items.add(item);
                        }

                        learningObjectiveElement.setItems(items);
                    }
                }
            }
        }

        return learningObjectiveElement;
    }

    @Override
    public Element mapXml(XmlPullParser parser, String contextBaseDir, MutableInt tagCount) {
        LearningObjectiveElement loule = new LearningObjectiveElement();
        // Both lists must exist before parsing, because the loop appends to them through
        // getItems() and getTags().
        loule.setItems(new ArrayList<Text>());
        loule.setTags(new ArrayList<String>());
        loule.initFromXml(parser);

        TextElementParser textElementXmlMapper = new TextElementParser();
        ListElementParser listElementXmlMapper = new ListElementParser();
        // Stopped, the list parser ends on the list's own end tag instead of reading on through
        // the enclosing element's, so items after a list stay in this objective.
        listElementXmlMapper.setStopped(true);

        // item is the entry being built and sItem holds its accumulated markup. A null item means
        // no entry is open, and text read at that point is dropped.
        Text item = null;
        String sItem = null;

        // tag names the element whose text is being read. It is reset to "P" after an inline
        // element closes, so the text that follows counts as plain paragraph text.
        String tag = parser.getName();
        String cls = null;
        String hrefT = null;
        String classT = null;
        String uriT = null;

        // nesting depth of open tags, starting inside the element's own tag
        int depth = 1;
        while (depth != 0) {
            try {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    cls = ParseUtils.getAttributeValue(parser, "class");
                    // Only an H2 with this class becomes the prompt. Other H2 tags fall through to
                    // the item branch further down.
                    if ("H2".equalsIgnoreCase(tag) && "heading2LearningObjectiveListHeaderLabel".equalsIgnoreCase(cls)) {
                        Text text = (Text) textElementXmlMapper.mapXml(parser, contextBaseDir, tagCount);
                        loule.setPrompt(text);
                        // The prompt gets an id from tagCount, and its hint is recorded in the tag
                        // list alongside the hints of the items.
                        ParseUtils.ensureId(loule.getPrompt3(), tagCount);
                        loule.getTags().add(loule.getPrompt3().getHint());
                        // the text parser has already read the closing tag
                        depth--;
                    } else if ("P".equalsIgnoreCase(tag) || "LI".equalsIgnoreCase(tag)) {
                        // P or LI with one of these classes opens a new item. Any item still open
                        // is replaced without being added. P or LI with another class opens
                        // nothing but still sets tag to "P", so its text joins an item that is
                        // already open.
                        if ("paragraphLearningObjective".equalsIgnoreCase(cls) ||
                                "paragraphNumeroUno".equalsIgnoreCase(cls) || "paragraphNummerEins".equalsIgnoreCase(cls)
                                || "paragraphLearningObjective mathml".equalsIgnoreCase(cls)
                                ) {
                            item = new Text();
                            item.setTagName("P");
                            item.setClassName("paragraphLearningObjective");
                            item.setHint(ParseUtils.getAttributeValue(parser, "data-contentUrn"));
                            ParseUtils.ensureId(item, tagCount);

                            loule.getTags().add(item.getHint());
                        }
                    } else if ("ol".equalsIgnoreCase(tag) || "ul".equalsIgnoreCase(tag)) {
                        // The list subtree becomes the details, and its collected tags are merged
                        // into this element's tag list.
                        ListElement details = (ListElement) listElementXmlMapper.mapXml(parser, contextBaseDir, tagCount);
                        // The list keeps no tag or class of its own.
                        details.setClassName("");
                        details.setTagName("");
                        loule.setDetails(details);
                        loule.getTags().addAll(details.getTags());
                        // the list parser has already read the list's closing tag
                        depth--;
                    } else if ("P".equalsIgnoreCase(tag) && "heading2learningObjectiveItem".equalsIgnoreCase(cls) ||
                            "H2".equalsIgnoreCase(tag) || "learningObjectiveItem".equalsIgnoreCase(cls)
                            ) {
                        item = new Text();
                        item.setTagName("H2");
                        item.setClassName("heading2learningObjectiveItem");
                        item.setHint(ParseUtils.getAttributeValue(parser, "data-contentUrn"));
                        ParseUtils.ensureId(item, tagCount);

                        loule.getTags().add(item.getHint());
                    } else if (("span".equalsIgnoreCase(tag) && "number".equalsIgnoreCase(cls)) || "B".equalsIgnoreCase(tag)) {
                        if (item != null) {
                            item.setTagName2(tag);
                            item.setClassName2(cls);
                        }
                    } else if ("A".equalsIgnoreCase(tag)) {
                        // Link attributes are taken by position, not by name: the first three are
                        // read as class, href and uri.
                        classT = parser.getAttributeCount() > 0 ? parser.getAttributeValue(0) : null;
                        hrefT = parser.getAttributeCount() > 1 ? parser.getAttributeValue(1) : null;
                        uriT = parser.getAttributeCount() > 2 ? parser.getAttributeValue(2) : null;
                    } else if ("MATH".equalsIgnoreCase(tag)) {
                        String altimg = ParseUtils.getAttributeValue(parser, "altimg");
                        String altimgWidth = ParseUtils.getAttributeValue(parser, "altimg-width");
                        String altimgHeight = ParseUtils.getAttributeValue(parser, "altimg-height");
                        String alttext = ParseUtils.getAttributeValue(parser, "alttext");
                        // readInnerText consumes everything up to the closing math tag. So depth
                        // is lowered here, and tag is set back to "P" for the text that follows.
                        String mathTxt = ParseUtils.readInnerText(parser, true);
                        if (sItem == null) {
                            sItem = "";
                        }
                        sItem = sItem + ParseUtils.buildMathTag(altimg, altimgHeight, altimgWidth, alttext, mathTxt);
                        // the closing tag has already been read
                        depth--;
                        tag = "P";
                    }
                    // Depth rises for every start tag. For subtrees that a delegate or
                    // readInnerText already closed, the decrement above cancels this, leaving
                    // depth unchanged.
                    depth++;
                } else if (eventType == XmlPullParser.TEXT) {
                    // Text inside a number span or B is trimmed and stored as the item's language
                    // value, not added to its markup.
                    if ("span".equalsIgnoreCase(tag) && "number".equalsIgnoreCase(cls) ||
                            "B".equalsIgnoreCase(tag)) {
                        if (item != null) {
                            item.setLanguage2(parser.getText().trim());
                        }
                    } else {
                        if (item != null) {
                            // Text is added only while an item is open, and "<" is escaped first.
                            // For example, "a<b" inside SUP becomes "<sup>a&lt;b</sup>".
                            String text = parser.getText().replace("<", "&lt;");
                            if ("P".equalsIgnoreCase(tag)) {
                                if (sItem == null) {
                                    sItem = "";
                                }
                                sItem = sItem + text;
                            } else if ("SUB".equalsIgnoreCase(tag)) {
                                if (sItem == null) {
                                    sItem = "";
                                }
                                sItem = sItem + "<sub>" + text + "</sub>";
                            } else if ("SUP".equalsIgnoreCase(tag)) {
                                if (sItem == null) {
                                    sItem = "";
                                }
                                sItem = sItem + "<sup>" + text + "</sup>";
                            } else if ("strong".equalsIgnoreCase(tag)) {
                                if (sItem == null) {
                                    sItem = "";
                                }
                                sItem = sItem + "<strong>" + text + "</strong>";
                            } else if ("em".equalsIgnoreCase(tag)) {
                                if (sItem == null) {
                                    sItem = "";
                                }
                                sItem = sItem + "<em>" + text + "</em>";
                            } else if ("U".equalsIgnoreCase(tag)) {
                                if (sItem == null) {
                                    sItem = "";
                                }
                                sItem = sItem + "<u>" + text + "</u>";
                            } else if ("strike".equalsIgnoreCase(tag)) {
                                if (sItem == null) {
                                    sItem = "";
                                }
                                sItem = sItem + "<strike>" + text + "</strike>";
                            } else if ("code".equalsIgnoreCase(tag)) {
                                if (sItem == null) {
                                    sItem = "";
                                }
                                sItem = sItem + "<code>" + text + "</code>";
                            } else if ("A".equalsIgnoreCase(tag)) {
                                if (sItem == null) {
                                    sItem = "";
                                }
                                // A link is written only when all three positional attributes were
                                // present, and their values are escaped with escapeAttribute.
                                if (hrefT != null && uriT != null && classT != null) {
                                    sItem = sItem + "<sup ><a class = " +
                                            '"' + escapeAttribute(classT) + '"' + " href = " + '"' + escapeAttribute(hrefT) + '"' +
                                            " data-uri= " + '"' + escapeAttribute(uriT) + '"' +
                                            ">" + text + "</a></sup>";
                                }
                                // The link attributes are cleared after the first text event of an
                                // A. Any later text events inside the same A add nothing.
                                uriT = null;
                                hrefT = null;
                                classT = null;
                            }
                        }
                    }

                } else if (eventType == XmlPullParser.END_TAG) {
                    String endTag = parser.getName();

                    // Closing a P, LI or H2 stores the accumulated markup on the open item and
                    // adds it. The item's text is null if no text was read.
                    if (("P".equalsIgnoreCase(endTag) || "LI".equalsIgnoreCase(endTag)) || "H2".equalsIgnoreCase(endTag)) {
                        if (item != null) {
                            item.setText(sItem);
                            loule.getItems().add(item);
                            item = null;
                            sItem = null;
                        }
                    } else if ("span".equalsIgnoreCase(endTag) || "B".equalsIgnoreCase(endTag) ||
                            "SUB".equalsIgnoreCase(endTag) || "SUP".equalsIgnoreCase(endTag) ||
                            "strong".equalsIgnoreCase(endTag) || "U".equalsIgnoreCase(endTag) ||
                            "strike".equalsIgnoreCase(endTag) || "em".equalsIgnoreCase(endTag) ||
                            "code".equalsIgnoreCase(endTag) || "A".equalsIgnoreCase(endTag)) {
                        // After an inline element closes, the text that follows belongs to the
                        // enclosing paragraph.
                        tag = "P";
                    }
                    // Depth drops on every end tag. It reaches zero on the closing tag of the
                    // element the loop started in, which ends the loop.
                    depth--;
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    // End of input stops the loop even if the starting element never closed.
                    break;
                }
            } catch (XmlPullParserException e) {
                // A parse or read error is logged and stops the loop. The element built so far is
                // still returned.
                CiteLogger.logThrowable("LearningObjectiveElementParser", "Exception", e);
                break;
            } catch (IOException e) {
                CiteLogger.logThrowable("LearningObjectiveElementParser", "Exception", e);
                break;
            }
        }

        return loule;
    }

    /**
     * & is replaced first, so the entities added by later replacements are not escaped twice. For
     * example, a"b becomes a&quot;b.
     */
    private static String escapeAttribute(String value) {
        return value.replace("&", "&amp;").replace("\"", "&quot;")
                .replace("<", "&lt;").replace(">", "&gt;");
    }

	@Override
	public boolean isSupported(String tag, String className) {
		 // Matching ignores case. A tag of any name with the class divLearningObjective also
		 // matches.
		 return ("ASIDE".equalsIgnoreCase(tag) && "divLearningObjectives".equalsIgnoreCase(className)
	                || "divLearningObjective".equalsIgnoreCase(className));
	}

	@Override
	public boolean isFallbackSupported(String tag, String className) {
		// Unlike isSupported, this match is case-sensitive and claims only an aside with the class
		// sidebar.
		return ("aside".equals(tag) && "sidebar".equals(className));
	}

}
