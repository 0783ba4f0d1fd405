/*
 * Maps one manifest entry: the id, href and media-type attributes are required, while properties
 * and mediaoverlay are optional.
 */
package com.melvivik.android.gutenberg.epub.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root (strict = false)
public class Item {

    public static String EPUB_NAV_PROPERTIES = "nav";
    public static String EPUB_PAGES_MIMETYPES = "application/xhtml+xml";
    public static String EPUB_SMIL_MIMETYPES = "application/smil+xml";

    @Attribute public String id;
    @Attribute public String href;
    @Attribute(name = "media-type")
    public String mediatype;
    @Attribute(required = false) public String properties;
    @Attribute(required = false) public String mediaoverlay;

    @Override
    public boolean equals(Object o) {
        // Two items are equal when their ids match, whatever their href or media type.
        if (o instanceof Item) {
            Item item = (Item) o;
            if (id.equals(item.id)) return true;
        }
        return o == this;
    }
}
