/*
 * Maps an NCX document to a tree of navPoint entries, each holding an id, a content src, a label
 * and its own nested entries.
 */
package com.melvivik.android.gutenberg.epub.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * NCX is fallback navigation doc for ePUB books.
 */

@Root(name = "ncx", strict = false)
public class NCXDoc {

    @ElementList(inline = true)
    public List<Nav> list;

    /**
     * Not mapped from XML; it stays null unless set directly.
     */
    public String path;

    @Root(name = "navPoint", strict = false)
    public static class Nav {
        @Attribute public String id;
        /**
         * Reads the src attribute of the content child element.
         */
        @Path("content")
        @Attribute public String src;
        /**
         * Reads the text element inside navLabel; it defaults to an empty string.
         */
        @Path("navLabel")
        @Element
        public String text = "";

        @ElementList(inline = true)
        public List<Nav> sublist;

    }
}
