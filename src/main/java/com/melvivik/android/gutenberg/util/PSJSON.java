package com.melvivik.android.gutenberg.util;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;

/** Reads a JSON file of an EPUB (META-INF/custom.json) into its model. */
public class PSJSON {

  /** The file read into klass, or null when it is missing or not JSON of that shape. */
  public static <T> T deserialize(File file, Class<T> klass) {
    try (Reader reader = new FileReader(file)) {
      return new Gson().fromJson(reader, klass);
    } catch (Exception e) {
      return null;
    }
  }
}
