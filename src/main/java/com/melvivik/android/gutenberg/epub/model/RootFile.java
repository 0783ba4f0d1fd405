package com.melvivik.android.gutenberg.epub.model;

import org.simpleframework.xml.Attribute;

/**
 * One entry of Container.rootfiles.
 */
public class RootFile{
  @Attribute public String full_path;
  @Attribute public String media_type;
}
