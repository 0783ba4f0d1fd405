/*
 * Maps a spine reference: idref is required, and linear is optional and null when absent.
 */
package com.melvivik.android.gutenberg.epub.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root (strict = false)
public class Itemref {

    @Attribute public String idref;
    @Attribute (required = false) public String linear;
}
