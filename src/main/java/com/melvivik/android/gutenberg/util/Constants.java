package com.melvivik.android.gutenberg.util;

/** The reader engines' shared values. */
public class Constants {

  /** The most characters of a selection that a copy takes (the limit CiteController gives the CITE view too). */
  public static final int MAX_CHAR_LENGTH = 1500;
}
