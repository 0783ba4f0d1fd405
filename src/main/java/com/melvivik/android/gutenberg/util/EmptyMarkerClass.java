package com.melvivik.android.gutenberg.util;

/**
 * Empty marker class.
 */

public final class EmptyMarkerClass {
}
