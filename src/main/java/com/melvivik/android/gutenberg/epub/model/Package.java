package com.melvivik.android.gutenberg.epub.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Package class is present in OPF file.
 */

@Root(strict = false)
public class Package {

    @Element
    public MetaData metadata;

    @Element
    public Manifest manifest;

    @Element
    public Spine spine;

    @Root(strict = false)
    public static class Manifest {
        /**
         * inline means the item elements sit directly under manifest.
         */
        @ElementList(inline = true) public List<Item> items;
    }

    @Root(strict = false)
    public static class Spine {
        @ElementList(inline = true) public List<Itemref> itemrefs;
        @Attribute(required = false) public String toc; // maps to the id of the NCX file listed in Manifest for EPUB2 formats.
    }
}
