/*
 * Maps a rootfile element's full-path and media-type attributes to fields.
 */
package com.melvivik.android.gutenberg.epub.model;

import org.simpleframework.xml.Attribute;

public class RootFile{
  @Attribute(name = "full-path") public String full_path;
  @Attribute(name = "media-type") public String media_type;
}
