/*
 * Maps an element with a rootfiles list; strict false skips unknown content.
 */
package com.melvivik.android.gutenberg.epub.model;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

@Root(strict = false)
public class Container {

    @ElementList
    public List<RootFile> rootfiles;
}
