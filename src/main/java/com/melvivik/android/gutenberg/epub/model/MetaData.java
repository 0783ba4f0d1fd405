/*
 * Maps the OPF metadata block. identifier collects every dc-namespaced identifier element and
 * metas collects every meta element, both listed inline without wrapper elements.
 */
package com.melvivik.android.gutenberg.epub.model;

import org.jetbrains.annotations.NotNull;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

import java.util.ArrayList;
import java.util.List;

/**
 * metadata block is present in OPF.
 */
@Root (strict = false)
public class MetaData {

    @ElementList(inline = true)
    @Namespace(prefix = "dc", reference = "http://purl.org/dc/elements/1.1/")
    public List<String> identifier;

    @ElementList(inline = true)
    public List<Meta> metas;

    // Starts as an empty list, so callers can add to it without a null check.
    @NotNull public ArrayList<String> title = new ArrayList<>();

    @Root(strict = false)
    public static class Meta {
        @Attribute(required = false) public String name;
        @Attribute(required = false) public String content;
        @Attribute(required = false) public String property;

        /**
         * Holds the element's text content; the three attributes stay null when missing.
         */
        @Text public String meta;
    }
}
