/*
 * Turns one XHTML content file into a flat, ordered list of display elements and delivers it
 * through an RxJava Observable. load defers to parseFile, which reads tags one at a time. For each
 * tag it asks the injected ElementMapperProvider for a mapper by upper-cased tag name and class,
 * hands the data source and the provider to certain mapper types, and maps the tag to an Element.
 * Container results (asides, worked-example asides, multi-column blocks, show/hide widgets,
 * popovers and stacks) are then unpacked into their children, and style hints are written into
 * fields such as note, footnote, subtitle, summary and className. Most elements reach the output
 * through addElement, which drops empty text and splits very long lists.
 */
package parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.MutableInt;
import android.util.Xml;

import com.dratetia.altair.sdk.model.AsideElement;
import com.dratetia.altair.sdk.model.AsideWorkedExampleElement;
import com.dratetia.altair.sdk.model.DialogueElement;
import com.dratetia.altair.sdk.model.DivAsideSideBarElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.ListElement;
import com.dratetia.altair.sdk.model.ListItem;
import com.dratetia.altair.sdk.model.MultiColumnElement;
import com.dratetia.altair.sdk.model.PageNumberElement;
import com.dratetia.altair.sdk.model.PopoverContentElement;
import com.dratetia.altair.sdk.model.ShowHideElement;
import com.dratetia.altair.sdk.model.SlideShow;
import com.dratetia.altair.sdk.model.StackElement;
import com.dratetia.altair.sdk.model.StackItemElement;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.model.WorkedExampleDivElement;

import app.content.view.CiteLogger;
import app.content.view.ParseUtils;
import app.elements.ElementLoader;
import app.elements.ElementMapperProvider;
import app.reader.callbacks.BookDataSource;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Keeps no per-file state of its own: each call to parseFile builds its own list, parser,
 * start-number holder and MutableInt.
 */
public class XhtmlParser implements ElementLoader {
    /**
     * Supplies the mapper for each tag. It is also handed to the aside, worked-example, show/hide,
     * multi-column, popover and stack mappers before they run.
     */
    private final ElementMapperProvider factory;

    public XhtmlParser(Context context, ElementMapperProvider factory) {
        this.factory = factory;
    }

    /**
     * Flattens an aside into the output list after ParseUtils.addActivityWrapper has run on it.
     * Direct children are copied out with the aside's class and tag through addInheritedElement. A
     * DivAsideSideBarElement child is opened instead, and its own children are copied out the same
     * way. Recursion with parseWorkedExampleAside covers containers nested inside sidebars, so
     * several levels of nesting can end up in the same list.
     */
    private void parseAside(AsideElement asideElement, List<Element> elements, BookDataSource dataSource) {
        try {
            // Position among the aside's direct elements. Only the element at position 0, or the
            // sidebar children found there, can receive the aside's owner id.
            int index = 0;
            ParseUtils.addActivityWrapper(asideElement);
            for (Element element : asideElement.getElements()) {
                if (element instanceof DivAsideSideBarElement) {
                    DivAsideSideBarElement aside = (DivAsideSideBarElement) element;
                    if (aside != null && aside.getChildren().size() > 0) {
                        // Children are handled in order until the first nested aside,
                        // worked-example aside, multi-column block or show/hide widget. That one
                        // is unpacked, and the break skips every later sibling in this sidebar.
                        // For example, children [text, showHide, text2] yield text, then the
                        // show/hide content, and text2 is not added.
                        for (Element inf : aside.getChildren()) {
                            if (inf instanceof AsideElement) {
                                parseAside((AsideElement) inf, elements, dataSource);
                                break;
                            } else if (inf instanceof AsideWorkedExampleElement) {
                                parseWorkedExampleAside((AsideWorkedExampleElement) inf, elements, dataSource);
                                break;
                            } else if (inf instanceof MultiColumnElement) {
                                addMultiColumn((MultiColumnElement) inf, elements, dataSource);
                                break;
                            } else if (inf instanceof ShowHideElement) {
                                addShowHideChildren((ShowHideElement) inf, elements);
                                break;
                            } else {
                                // Because index tracks the outer element, every plain child of a
                                // sidebar at position 0 gets the owner id, not just its first
                                // child. A child that is itself a sidebar gets it only when it
                                // carries at least one tag.
                                if (index == 0 && inf != null) {
                                    if (inf instanceof DivAsideSideBarElement) {
                                        List<String> tags = inf.getTags();
                                        if (tags != null && !tags.isEmpty()) {
                                            setOwnerId(inf, asideElement.getOwnerId());
                                        }
                                    } else {
                                        setOwnerId(inf, asideElement.getOwnerId());
                                    }
                                }
                                // The child inherits the enclosing aside's class and tag, not the
                                // sidebar's.
                                addInheritedElement(inf, elements, asideElement);
                            }
                        }
                    }

                } else {
                    // Only the aside's first element is given its owner id and made inline.
                    if (index == 0 && element != null) {
                        setOwnerId(element, asideElement.getOwnerId());
                    }
                    addInheritedElement(element, elements, asideElement);
                }
                ++index;
            }
        } catch (ClassCastException e) {
            CiteLogger.logThrowable("XhtmlParserImpl", "Exception", e);
        }
    }

    /**
     * Records which container an element came from: the container's class goes into subtitle and
     * its tag into summary, its bordered flag is copied, and answered is set true. The element
     * then goes through addElement, so empty text is dropped and long lists are split here as
     * well.
     */
    private void addInheritedElement(Element ele, List<Element> elements, Element inherits) {
        ele.setSubtitle(inherits.getClassName());
        ele.setSummary(inherits.getTagName());
        ele.setAnswered(true);
        ele.setBordered(inherits.isBordered());
        addElement(elements, ele);
    }

    /**
     * Same walk as parseAside, applied to worked-example asides.
     * ParseUtils.addWorkedExampleWrapper runs first, WorkedExampleDivElement children are opened,
     * and the first nested container is unpacked while its later siblings are skipped.
     */
    private void parseWorkedExampleAside(AsideWorkedExampleElement asideWERElement, List<Element> elements, BookDataSource dataSource) {
        try {
            int index = 0;
            ParseUtils.addWorkedExampleWrapper(asideWERElement);
            for (Element element : asideWERElement.getElements()) {
                if (element instanceof WorkedExampleDivElement) {
                    WorkedExampleDivElement aside = (WorkedExampleDivElement) element;
                    if (aside != null && aside.getChildren().size() > 0) {
                        for (Element inf : aside.getChildren()) {
                            if (inf instanceof AsideWorkedExampleElement) {
                                parseWorkedExampleAside((AsideWorkedExampleElement) inf, elements, dataSource);
                                break;
                            } else if (inf instanceof AsideElement) {
                                parseAside((AsideElement) inf, elements, dataSource);
                                break;
                            } else if (inf instanceof MultiColumnElement) {
                                addMultiColumn((MultiColumnElement) inf, elements, dataSource);
                                break;
                            } else if (inf instanceof ShowHideElement) {
                                addShowHideChildren((ShowHideElement) inf, elements);
                                break;
                            } else {
                                // Unlike parseAside, a child at outer position 0 gets the owner id
                                // whatever its type, with no tag check.
                                if (index == 0 && inf != null) {
                                    setOwnerId(inf, asideWERElement.getOwnerId());
                                }
                                addInheritedElement(inf, elements, asideWERElement);
                            }
                        }
                    }

                } else {
                    if (index == 0 && element != null) {
                        setOwnerId(element, asideWERElement.getOwnerId());
                    }
                    addInheritedElement(element, elements, asideWERElement);
                }
                ++index;
            }
        } catch (ClassCastException e) {
            CiteLogger.logThrowable("XhtmlParserImpl", "Exception", e);
        }
    }

    /**
     * Adds the columns straight to the output, bypassing addElement, so no empty-text filtering or
     * list splitting applies to them and the columns are not unpacked further. Citations are
     * reported for each column only after all of them have been added.
     */
    private void addMultiColumn(MultiColumnElement multiColumnElement, List<Element> elements, BookDataSource dataSource) {
        ArrayList<Element> multicolumns = multiColumnElement.getColumns();
        elements.addAll(multicolumns);
        for (Element multi : multicolumns) {
            ParseUtils.reportCits(multi, dataSource);
        }
    }

    /**
     * Unpacks a top-level show/hide widget. addShowHideSpacers first inserts the toggle control
     * and, for divWidgetShowHide, the spacer rows; then each toggle element is styled and added.
     * Each element's own note picks the style, and the widget's tag always goes into footnote. The
     * suffix wording depends on answered. With widget class divWidgetShowHide, a note of
     * asideSidebar05 becomes divWidgetShowHide.ASIDE05_SHOWHIDE when answered and
     * divWidgetShowHide.SHOWHIDE_ASIDE05 when not.
     */
    private void parseShowHide(ShowHideElement showHideElement, List<Element> elements) {
        try {
            addShowHideSpacers(showHideElement);
            for (Element element : showHideElement.getToggleElements()) {
                // The widget itself is never added to the output, only the entries of its toggle
                // list.
                if (element != null && showHideElement.getToggleElements().size() > 0) {
                    // Notes are compared ignoring case. An unrecognised note falls back to the
                    // plain widget class.
                    if (element.isAnswered() && element.getNote() != null) {
                        if (element.getNote().equalsIgnoreCase("asideSidebar05")) {
                            element.setNote(showHideElement.getClassName() + "." + "ASIDE05_SHOWHIDE");
                            element.setFootnote(showHideElement.getTagName());
                        } else if (element.getNote().equalsIgnoreCase("asideSidebarFeature")) {
                            element.setNote(showHideElement.getClassName() + "." + "ASIDE_FEATURE_SHOWHIDE");
                            element.setFootnote(showHideElement.getTagName());
                        } else if (element.getNote().equalsIgnoreCase("divWidgetShowHide" + "." + "SHOW_HIDE_TOP_BOTTOM_SPACE")) {
                            element.setNote(showHideElement.getClassName() + "." + "SHOW_HIDE_TOP_BOTTOM_SPACE");
                            element.setFootnote(showHideElement.getTagName());
                        } else if (element.getNote().equalsIgnoreCase("asideSidebarFeature03")) {
                            element.setNote(showHideElement.getClassName() + "." + "ASIDE_FEATURE03_SHOWHIDE");
                            element.setFootnote(showHideElement.getTagName());
                        } else if (element.getNote().equalsIgnoreCase("asideActivity04")) {
                            element.setNote(showHideElement.getClassName() + "." + "ASIDE_ACTIVITY04_SHOWHIDE");
                            element.setFootnote(showHideElement.getTagName());
                        } else if (element.getNote().equalsIgnoreCase("asideActivity05")) {
                            element.setNote(showHideElement.getClassName() + "." + "ASIDE_ACTIVITY05_SHOWHIDE");
                            element.setFootnote(showHideElement.getTagName());
                        } else {
                            element.setNote(showHideElement.getClassName());
                            element.setFootnote(showHideElement.getTagName());
                        }
                    } else if (!element.isAnswered() && element.getNote() != null) {
                        // Border rows of the listed aside styles keep only the widget class, even
                        // when their note would match a case below. This test runs first, so it
                        // takes precedence.
                        if (element.getClassName() != null
                                && (element.getClassName().equalsIgnoreCase("asideSidebar05BorderTop")
                                || element.getClassName().equalsIgnoreCase("asideSidebar05BorderBottom")
                                || element.getClassName().equalsIgnoreCase("asideSidebarFeatureBorderTop")
                                || element.getClassName().equalsIgnoreCase("asideSidebarFeatureBorderBottom")
                                || element.getClassName().equalsIgnoreCase("asideSidebarFeature03BorderTop")
                                || element.getClassName().equalsIgnoreCase("asideSidebarFeature03BorderBottom")
                                || element.getClassName().equalsIgnoreCase("asideActivity04BorderTop")
                                || element.getClassName().equalsIgnoreCase("asideActivity04BorderBottom")
                                || element.getClassName().equalsIgnoreCase("asideActivity05BorderTop")
                                || element.getClassName().equalsIgnoreCase("asideActivity05BorderBottom"))
                        ) {
                            element.setNote(showHideElement.getClassName());
                            element.setFootnote(showHideElement.getTagName());
                        } else if (element.getNote().equalsIgnoreCase("asideSidebar05")) {
                            element.setNote(showHideElement.getClassName() + "." + "SHOWHIDE_ASIDE05");
                            element.setFootnote(showHideElement.getTagName());
                        } else if (element.getNote().equalsIgnoreCase("asideSidebarFeature")) {
                            element.setNote(showHideElement.getClassName() + "." + "SHOWHIDE_ASIDE_FEATURE");
                            element.setFootnote(showHideElement.getTagName());
                        } else if (element.getNote().equalsIgnoreCase("asideSidebarFeature03")) {
                            element.setNote(showHideElement.getClassName() + "." + "SHOWHIDE_ASIDE_FEATURE03");
                            element.setFootnote(showHideElement.getTagName());
                        } else if (element.getNote().equalsIgnoreCase("asideActivity04")) {
                            element.setNote(showHideElement.getClassName() + "." + "SHOWHIDE_ASIDE_ACTIVITY04");
                            element.setFootnote(showHideElement.getTagName());
                        } else if (element.getNote().equalsIgnoreCase("asideActivity05")) {
                            element.setNote(showHideElement.getClassName() + "." + "SHOWHIDE_ASIDE_ACTIVITY05");
                            element.setFootnote(showHideElement.getTagName());
                        } else if (element.getNote().equalsIgnoreCase("divWidgetShowHide" + "." + "SHOW_HIDE_TOP_BOTTOM_SPACE")) {
                            element.setNote(showHideElement.getClassName() + "." + "SHOW_HIDE_TOP_BOTTOM_SPACE");
                            element.setFootnote(showHideElement.getTagName());
                        } else {
                            element.setNote(showHideElement.getClassName());
                            element.setFootnote(showHideElement.getTagName());
                        }
                    } else {
                        element.setNote(showHideElement.getClassName());
                        element.setFootnote(showHideElement.getTagName());
                    }
                    // A spacer instance sits at both ends of the list and is visited twice. With
                    // widget class divWidgetShowHide, both visits give it the note
                    // divWidgetShowHide.SHOW_HIDE_TOP_BOTTOM_SPACE whether answered is set or not,
                    // so the second visit changes nothing.
                    element.setAnswered(true);
                    addElement(elements, element);
                }

            }
        } catch (ClassCastException e) {
            CiteLogger.logThrowable("XhtmlParserImpl", "Exception", e);
        }
    }

    /**
     * Marks an element as its container's anchor: the owner id goes into label and the element is
     * made inline.
     */
    private void setOwnerId(Element element, String ownerId) {
        element.setLabel(ownerId);
        element.setInline(true);
    }

    /**
     * Reads the file at the given path and builds the element list in document order from
     * START_TAG events; other events produce nothing at this level. A missing file, or one that
     * fails to open, leaves the stream null instead of failing at once. XML and I/O errors are
     * returned as Observable.error rather than thrown, and the finally block closes the stream on
     * both paths.
     */
    private Observable<List<Element>> parseFile(String fileno, BookDataSource dataSource) {
        FileInputStream fis = null;
        try {
            try {
                File file = new File(fileno);
                if (file.exists()) {
                    fis = new FileInputStream(file);
                } else {
                    fis = null;
                }
            } catch (Exception e) {
                CiteLogger.logThrowable("XhtmlParserImpl", "Exception", e);
                fis = null;
            }
            // Directory prefix handed to mappers. For "/data/book/ch1.xhtml" it is "/data/book/"
            // with the separator kept. A path with no separator, or with the separator only at
            // index 0, gets "".
            final int separatorIndex = fileno.lastIndexOf(File.separator);
            final String contentRoot = separatorIndex > 0 ? fileno.substring(0, separatorIndex + 1) : "";
            String startNumber = null;
            // One holder is created per file and passed to every mapXml call, so any change a
            // mapper makes to it carries over to later tags.
            MutableInt mutableInt = new MutableInt(99);
            List<Element> elements = new ArrayList<>();
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // Namespace awareness is on, so getName returns local names without prefixes.
            factory.setNamespaceAware(true);

            XmlPullParser parser = factory.newPullParser();
            // Relaxed mode lets the Android parser accept markup that is not strictly well-formed.
            // Turning process-docdecl off stops the DOCTYPE from being processed.
            parser.setFeature(Xml.FEATURE_RELAXED, true);
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-docdecl", false);
            parser.setInput(fis, null);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG: {
                        String className = ParseUtils.getAttributeValue(parser, "class");

                        // A fixed locale keeps upper-casing of tag names the same on every device
                        // locale. For example, a Turkish locale would otherwise turn "i" into a
                        // dotted capital I.
                        final ElementMapperProvider.ElementMapper mapper = this.factory.getMapper(name.toUpperCase(Locale.ENGLISH), className);
                        if ("container".equalsIgnoreCase(className)) {
                            // The start number is held until a DialogueElement is mapped. A later
                            // container overwrites any value not yet used.
                            startNumber = ParseUtils.getAttributeValue(parser, "data-startNumber");
                        }
                        if (mapper != null) {
                            // Dependencies are set on the mapper each time, just before mapXml, so
                            // the mapper works with this call's data source and provider.
                            if (mapper instanceof AsideParser) {
                                AsideParser parser1 = (AsideParser) mapper;
                                parser1.setContentCache(dataSource);
                                parser1.setParserFactory(this.factory);
                            } else if (mapper instanceof AsideWorkedExampleParser) {
                                AsideWorkedExampleParser parser1 = (AsideWorkedExampleParser) mapper;
                                parser1.setResolver(dataSource);
                                parser1.setParserFactory(this.factory);
                            } else if (mapper instanceof ShowHideParser) {
                                ShowHideParser showHide = (ShowHideParser) mapper;
                                showHide.setListener(dataSource);
                                showHide.setParserRegistry(this.factory);
                            } else if (mapper instanceof MultiColumnElementParser) {
                                MultiColumnElementParser multiparser = (MultiColumnElementParser) mapper;
                                multiparser.setParserFactory(this.factory);
                            } else if (mapper instanceof PopoverContentParser) {
                                PopoverContentParser popoverparser = (PopoverContentParser) mapper;
                                popoverparser.setParseHandler(dataSource);
                                popoverparser.setParserFactory(this.factory);
                            } else if (mapper instanceof StackParser) {
                                StackParser stack = (StackParser) mapper;
                                stack.setParserFactory(this.factory);
                            }

                            Element ele = mapper.mapXml(parser, contentRoot, mutableInt);

                            // The pending start number goes to the first DialogueElement only, and
                            // is cleared so later dialogues do not get it.
                            if (startNumber != null && ele instanceof DialogueElement) {
                                DialogueElement page = (DialogueElement) ele;
                                page.setStartNumber(startNumber);
                                startNumber = null;
                            }
                            // These two classes are expected to map to a SlideShow. The class name
                            // alone picks the slideshow type.
                            if (!TextUtils.isEmpty(className)) {
                                if (className.equalsIgnoreCase("divWidgetVidSlideshow")) {
                                    SlideShow videoSlideShow = (SlideShow) ele;
                                    videoSlideShow.setSlideshowType("VIDEO_SLIDESHOW");
                                } else if (className.equalsIgnoreCase("divWidgetImgSlideshow")) {
                                    SlideShow imageSlideShow = (SlideShow) ele;
                                    imageSlideShow.setSlideshowType("IMAGE_SLIDESHOW");

                                }
                            }
                            // Multi-column blocks are checked before every other type and never
                            // reach addElement.
                            if (ele instanceof MultiColumnElement) {
                                addMultiColumn((MultiColumnElement) ele, elements, dataSource);
                            } else {
                                if (ele instanceof AsideElement) {
                                    ParseUtils.reportCits(ele, dataSource);
                                    parseAside((AsideElement) ele, elements, dataSource);
                                } else if (ele instanceof AsideWorkedExampleElement) {
                                    ParseUtils.reportCits(ele, dataSource);
                                    parseWorkedExampleAside((AsideWorkedExampleElement) ele, elements, dataSource);
                                } else if (ele instanceof ShowHideElement) {
                                    ParseUtils.reportCits(ele, dataSource);
                                    PageNumberElement pageNumber = new PageNumberElement();//to display page number
                                    pageNumber.setLabel(ele.getOwnerId());
                                    pageNumber.setClassName("paragraphNumeroUno");
                                    pageNumber.setTagName("P");
                                    elements.add(pageNumber);
                                    parseShowHide((ShowHideElement) ele, elements);
                                } else if (ele instanceof PopoverContentElement) {
                                    // A popover whose first item is an aside keeps its place as
                                    // one element. Its item list is replaced by the flattened
                                    // aside content, and any other original items are dropped. A
                                    // popover with no items is not added at all.
                                    ArrayList<Element> items = ((PopoverContentElement) ele).getItems();
                                    if (items.size() > 0) {
                                        if (items.get(0) instanceof AsideElement) {
                                            ((PopoverContentElement) ele).setItems(new ArrayList<Element>());
                                            ((PopoverContentElement) ele).setHasAside(true);
                                            // Flattened aside content goes into the popover's new
                                            // item list, not into the page list.
                                            parseAside((AsideElement) items.get(0), ((PopoverContentElement) ele).getItems(), dataSource);
                                            addElement(elements, ele);
                                        } else if (items.get(0) instanceof AsideWorkedExampleElement) {
                                            ((PopoverContentElement) ele).setItems(new ArrayList<Element>());
                                            ((PopoverContentElement) ele).setHasAside(true);
                                            parseWorkedExampleAside((AsideWorkedExampleElement) items.get(0), ((PopoverContentElement) ele).getItems(), dataSource);
                                            addElement(elements, ele);
                                        } else {
                                            addElement(elements, ele);
                                        }
                                    }
                                } else if (ele instanceof StackElement) {
                                    StackElement stack = (StackElement) ele;
                                    // Stacks are replaced by header and child elements. The stack
                                    // element itself is not added.
                                    parseStack(elements, stack, dataSource);
                                } else {
                                    // Any other element has its citations reported and goes
                                    // through addElement.
                                    ParseUtils.reportCits(ele, dataSource);
                                    addElement(elements, ele);
                                }
                            }
                        }
                        break;
                    }
                }
                // Moves on after every event, including the tags a mapper has just handled.
                event = parser.next();
            }
            // The list is returned whole once END_DOCUMENT is reached.
            return Observable.just(elements);
        } catch (XmlPullParserException | IOException e) {
            return Observable.error(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    CiteLogger.logThrowable("XhtmlParserImpl", "Exception", e);
                }
            }
        }
    }

    /* Splits a large list into several list elements with the same attributes */
    private void splitLargeList(List<Element> elements, ListElement listElement, List<Text> items) {
        // Splits into about 50 chunks of items.size() / 50 texts each, with any remainder in one
        // last short chunk. For 250 texts the step is 5, giving 50 lists of 5. For 201 texts the
        // step is 4, giving 50 lists of 4 and a 51st holding the last text.
        final int MAX_SIZE = 50;
        int startIndx = 0;
        int endIndx = items.size();
        // Integer division. addElement calls this only above 200 texts, so the step is at least 4.
        int step = endIndx / MAX_SIZE;

        List<Text> childItems = null;
        List<String> ids = null;
        ListElement dividedList = null;
        for (int indx = startIndx; indx < endIndx; indx++) {
            // Starts a new chunk that copies visibility, selection, tag, alt text, owner id, id
            // and caption from the original list.
            if (indx == 0 || indx == step) {
                dividedList = new ListElement();
                dividedList.setVisible(listElement.isVisible());
                dividedList.setSelected(listElement.isSelected());
                dividedList.setTagName(listElement.getTagName());
                dividedList.setAltText(listElement.getAltText());
                dividedList.setLabel(listElement.getOwnerId());
                dividedList.setElementId(listElement.getId());
                dividedList.setCaption(listElement.getCaption());

                List<ListItem> litems = new ArrayList<>();

                ListItem li = new ListItem();
                ids = new ArrayList<>();
                litems.add(li);
                // Every chunk holds one item labelled like the original list's first item.
                li.setLabel(listElement.getItems().get(0).getLabel());
                dividedList.setItems(litems);
                childItems = new ArrayList<>();
                li.setTexts(childItems);
                // step now marks the index just past this chunk.
                step = indx + endIndx / MAX_SIZE;
            }

            // The chunk's tags collect the owner id of each text it holds.
            ids.add(items.get(indx).getOwnerId());
            childItems.add(items.get(indx));
            // A chunk is added when it is full or when the last text has been taken.
            if ((indx + 1) == step || (indx + 1) == endIndx) {
                dividedList.setTags(ids);
                elements.add(dividedList);
            }
        }
    }

    /**
     * The common path into the output list. A list whose first item holds more than 200 texts is
     * replaced by smaller lists; only that first item's texts are carried into them. A Text
     * element is added only when its text is non-null and non-empty. Anything else is added as it
     * is.
     */
    private void addElement(List<Element> elements, Element ele) {
        if (ele instanceof ListElement) {
            ListElement listElement = (ListElement) ele;
            List<ListItem> items = listElement.getItems();
            if (items != null && !items.isEmpty()) {
                ListItem item = items.get(0);
                if (item != null) {
                    List<Text> childItems = item.getTexts();
                    if (childItems != null && childItems.size() > 200) {
                        splitLargeList(elements, listElement, childItems);
                        return;
                    }
                }
            }
            elements.add(ele);
        } else if (ele instanceof Text) {
            Text txt = (Text) ele;
            if (txt.getText() != null && !txt.getText().isEmpty()) {
                elements.add(ele);
            }
        } else {
            elements.add(ele);
        }
    }

    /**
     * Turns a stack into a header StackElement per item, followed by that item's children. The
     * header's className suffix shows the item's place. With three items where the last has no
     * children, the headers get STACK_FIRST_ITEM, STACK_ITEM and STACK_LAST_ITEM_EMPTY_CHILD. A
     * single item gets STACK_SINGLE_ITEM, or STACK_EMPTY_CHILD when it has no children.
     */
    private void parseStack(List<Element> elements, StackElement stackElement, BookDataSource dataSource) {
        if (!stackElement.getItems().isEmpty()) {
            for (StackItemElement item : stackElement.getItems()) {

                // indexOf returns the first equal item. The position drives the first, last and
                // single-item choices below.
                int itemPos = stackElement.getItems().indexOf(item);
                final StackElement stack = new StackElement();
                stack.setHeader(item.getContent());
                stack.setLabel(item.getOwnerId());
                stack.setNote(item.getClassName());
                stack.setFootnote(item.getTagName());
                stack.setLabel4(stackElement.getLabel4());
                boolean hasFirst = itemPos == 0;
                boolean hasMoreItems = stackElement.getItems().size() > 1;
                // Non-short-circuit & evaluates both sides, which is harmless here because neither
                // side has effects.
                if (hasFirst & hasMoreItems) {
                    if (itemPos == 0 && item.getChildren().isEmpty()) {
                        stack.setClassName(item.getClassName() + "." + "STACK_FIRST_ITEM_EMPTY_CHILD");
                        stack.setTagName(item.getTagName());
                    } else {
                        stack.setClassName(item.getClassName() + "." + "STACK_FIRST_ITEM");
                        stack.setTagName(item.getTagName());
                    }

                } else if ((itemPos == 0 & stackElement.getItems().size() == 1 & !item.getChildren().isEmpty())) {

                    stack.setClassName(item.getClassName() + "." + "STACK_SINGLE_ITEM");
                    stack.setTagName(item.getTagName());
                } else if ((itemPos == 0 & item.getChildren().isEmpty())) {

                    stack.setClassName(item.getClassName() + "." + "STACK_EMPTY_CHILD");
                    stack.setTagName(item.getTagName());
                } else if (itemPos == stackElement.getItems().size() - 1) {
                    if (itemPos == stackElement.getItems().size() - 1 && item.getChildren().isEmpty()) {
                        stack.setClassName(item.getClassName() + "." + "STACK_LAST_ITEM_EMPTY_CHILD");
                        stack.setTagName(item.getTagName());
                    } else if (itemPos == stackElement.getItems().size() - 1) {
                        {
                            stack.setClassName(item.getClassName() + "." + "STACK_LAST_ITEM");
                            stack.setTagName(item.getTagName());
                        }
                    }

                } else {
                    stack.setClassName(item.getClassName() + "." + "STACK_ITEM");
                    stack.setTagName(item.getTagName());
                }
                addElement(elements, stack);
                // Each child is styled with its item's class and tag, disabled, marked required,
                // and tagged with the item's owner id and then the stack's label4. getTags must
                // return a modifiable list.
                for (Element ele : item.getChildren()) {
                    ParseUtils.reportCits(ele, dataSource);
                    int childPos = item.getChildren().indexOf(ele);
                    ele.setNote(item.getClassName());
                    ele.setFootnote(item.getTagName());
                    ele.getTags().add(item.getOwnerId());
                    ele.setEnabled(false);
                    ele.setRequired(true);
                    // The last child of the last item is marked STACK_ITEM_FINAL_ELEMENT, and the
                    // last child of any other item STACK_ITEM_LAST_ELEMENT. Every other child
                    // keeps the plain item class.
                    if (itemPos == stackElement.getItems().size() - 1 && childPos == item.getChildren().size() - 1)
                        ele.setNote(item.getClassName() + "." + "STACK_ITEM_FINAL_ELEMENT");
                    else if (childPos == item.getChildren().size() - 1)
                        ele.setNote(item.getClassName() + "." + "STACK_ITEM_LAST_ELEMENT");
                    ele.getTags().add(stackElement.getLabel4());
                    addElement(elements, ele);
                }
            }
        }

    }

    /**
     * Defers the work until subscription, so nothing is read when load is called and each
     * subscription parses the file again.
     */
    @Override
    public Observable<List<Element>> load(String fileno, BookDataSource dataSource) {
        return Observable.defer(() -> parseFile(fileno, dataSource));
    }

    /* Inserts the toggle element and, for divWidgetShowHide, the top and bottom spacer elements */
    public void addShowHideSpacers(ShowHideElement showHideElement) {

        // The toggle control copies the widget's show and hide labels, owner id, class and tag. It
        // is inserted at the position equal to the number of show elements.
        ShowHideElement toggleElement = new ShowHideElement();
        toggleElement.setShowLabel(showHideElement.getShowLabel());
        toggleElement.setHideLabel(showHideElement.getHideLabel());
        toggleElement.setLabel(showHideElement.getOwnerId());
        toggleElement.setClassName(showHideElement.getClassName());
        toggleElement.setTagName(showHideElement.getTagName());
        showHideElement.getToggleElements().add(showHideElement.getShowElements().size(), toggleElement);

        // Spacer rows are added only for class divWidgetShowHide with a non-empty tag.
        if (!TextUtils.isEmpty(showHideElement.getClassName()) && !TextUtils.isEmpty(showHideElement.getTagName())
                && showHideElement.getClassName().equalsIgnoreCase("divWidgetShowHide")) {

            ShowHideElement showHideElement1 = new ShowHideElement();
            // The top row's class gets an extra suffix when the widget's note names a known aside
            // style and its footnote is non-empty.
            if (!TextUtils.isEmpty(showHideElement.getNote()) && !TextUtils.isEmpty(showHideElement.getFootnote()) && showHideElement.getNote().equalsIgnoreCase("asideSidebar05")) {
                showHideElement1.setClassName(showHideElement.getClassName() + "." + "SHOW_HIDE_TOP" + "." + "ASIDE05");
            } else if (!TextUtils.isEmpty(showHideElement.getNote()) && !TextUtils.isEmpty(showHideElement.getFootnote()) && showHideElement.getNote().equalsIgnoreCase("asideSidebarFeature")) {
                showHideElement1.setClassName(showHideElement.getClassName() + "." + "SHOW_HIDE_TOP" + "." + "ASIDE_FEATURE");
            } else if (!TextUtils.isEmpty(showHideElement.getNote()) && !TextUtils.isEmpty(showHideElement.getFootnote()) && showHideElement.getNote().equalsIgnoreCase("asideSidebarFeature03")) {
                showHideElement1.setClassName(showHideElement.getClassName() + "." + "SHOW_HIDE_TOP" + "." + "ASIDE_FEATURE03");
            } else if (!TextUtils.isEmpty(showHideElement.getNote()) && !TextUtils.isEmpty(showHideElement.getFootnote()) && showHideElement.getNote().equalsIgnoreCase("asideActivity04")) {
                showHideElement1.setClassName(showHideElement.getClassName() + "." + "SHOW_HIDE_TOP" + "." + "ASIDE_ACTIVITY04");
            } else if (!TextUtils.isEmpty(showHideElement.getNote()) && !TextUtils.isEmpty(showHideElement.getFootnote()) && showHideElement.getNote().equalsIgnoreCase("asideActivity05")) {
                showHideElement1.setClassName(showHideElement.getClassName() + "." + "SHOW_HIDE_TOP" + "." + "ASIDE_ACTIVITY05");
            } else {
                showHideElement1.setClassName(showHideElement.getClassName() + "." + "SHOW_HIDE_TOP");
            }
            Element space_top_bottom = new ShowHideElement();
            space_top_bottom.setClassName(showHideElement.getClassName() + "." + "SHOW_HIDE_TOP_BOTTOM_SPACE");
            space_top_bottom.setTagName(showHideElement.getTagName());
            space_top_bottom.setNote(showHideElement.getClassName() + "." + "SHOW_HIDE_TOP_BOTTOM_SPACE");
            space_top_bottom.setFootnote(showHideElement.getTagName());
            showHideElement1.setTagName(showHideElement.getTagName());
            showHideElement1.setShown(false);

            // Inserting the spacer and then the top row at index 0 gives [top, space, ...].
            // Appending the spacer and then the top row gives [..., space, top]. With toggle list
            // [a, b] and one show element, the result is [top, space, a, toggle, b, space, top].
            // The same two instances appear twice, so a change to one occurrence applies to both.
            showHideElement.getToggleElements().add(0, space_top_bottom);// add elements at front of list
            showHideElement.getToggleElements().add(0, showHideElement1);

            showHideElement.getToggleElements().add(showHideElement.getToggleElements().size(), space_top_bottom);// add elements at the end of list
            showHideElement.getToggleElements().add(showHideElement.getToggleElements().size(), showHideElement1);

        }
    }

    /**
     * Unpacks a show/hide widget found inside an aside or worked-example aside. Unlike
     * parseShowHide, the widget's own note, not each element's note, picks the style suffix. For
     * example, with widget note asideSidebar05 and class divWidgetShowHide, every ordinary entry
     * gets divWidgetShowHide.SHOWHIDE_ASIDE05.
     */
    void addShowHideChildren(ShowHideElement showHideElement, List<Element> elements) {
        try {
            addShowHideSpacers(showHideElement);
            for (Element element : showHideElement.getToggleElements()) {
                if (element != null && showHideElement.getToggleElements().size() > 0) {
                    // Spacer rows build their note from their own class, so a second visit to the
                    // same instance gives the same result. For example,
                    // divWidgetShowHide.SHOW_HIDE_TOP_BOTTOM_SPACE.SHOWHIDE_ASIDE05 still contains
                    // the spacer marker and is rebuilt unchanged.
                    if (element.getNote() != null && element.getNote().contains("divWidgetShowHide" + "." + "SHOW_HIDE_TOP_BOTTOM_SPACE")) {
                        if (showHideElement.getNote() != null && showHideElement.getNote().equalsIgnoreCase("asideSidebar05")) {
                            element.setNote(element.getClassName() + "." + "SHOWHIDE_ASIDE05");
                        } else if (showHideElement.getNote() != null && showHideElement.getNote().equalsIgnoreCase("asideSidebarFeature")) {
                            element.setNote(element.getClassName() + "." + "SHOWHIDE_ASIDE_FEATURE");
                        } else if (showHideElement.getNote() != null && showHideElement.getNote().equalsIgnoreCase("asideSidebarFeature03")) {
                            element.setNote(element.getClassName() + "." + "SHOWHIDE_ASIDE_FEATURE03");
                        } else if (showHideElement.getNote() != null && showHideElement.getNote().equalsIgnoreCase("asideActivity04")) {
                            element.setNote(element.getClassName() + "." + "SHOWHIDE_ASIDE_ACTIVITY04");
                        } else if (showHideElement.getNote() != null && showHideElement.getNote().equalsIgnoreCase("asideActivity05")) {
                            element.setNote(element.getClassName() + "." + "SHOWHIDE_ASIDE_ACTIVITY05");
                        } else {
                            element.setNote(element.getClassName());
                        }
                        element.setFootnote(showHideElement.getTagName());
                    } else if (showHideElement.getNote() != null && showHideElement.getNote().equalsIgnoreCase("asideSidebar05")) {
                        element.setNote(showHideElement.getClassName() + "." + "SHOWHIDE_ASIDE05");
                        element.setFootnote(showHideElement.getTagName());
                    } else if (showHideElement.getNote() != null && showHideElement.getNote().equalsIgnoreCase("asideSidebarFeature")) {
                        element.setNote(showHideElement.getClassName() + "." + "SHOWHIDE_ASIDE_FEATURE");
                        element.setFootnote(showHideElement.getTagName());
                    } else if (showHideElement.getNote() != null && showHideElement.getNote().equalsIgnoreCase("asideSidebarFeature03")) {
                        element.setNote(showHideElement.getClassName() + "." + "SHOWHIDE_ASIDE_FEATURE03");
                        element.setFootnote(showHideElement.getTagName());
                    } else if (showHideElement.getNote() != null && showHideElement.getNote().equalsIgnoreCase("asideActivity04")) {
                        element.setNote(showHideElement.getClassName() + "." + "SHOWHIDE_ASIDE_ACTIVITY04");
                        element.setFootnote(showHideElement.getTagName());
                    } else if (showHideElement.getNote() != null && showHideElement.getNote().equalsIgnoreCase("asideActivity05")) {
                        element.setNote(showHideElement.getClassName() + "." + "SHOWHIDE_ASIDE_ACTIVITY05");
                        element.setFootnote(showHideElement.getTagName());
                    } else {
                        element.setNote(showHideElement.getClassName());
                        element.setFootnote(showHideElement.getTagName());
                    }
                    // Every entry leaves marked answered and goes through addElement, so empty
                    // text entries are dropped.
                    element.setAnswered(true);
                    addElement(elements, element);
                }

            }
        } catch (ClassCastException e) {
            CiteLogger.logThrowable("XhtmlParserImpl", "Exception", e);
        }
    }
}
