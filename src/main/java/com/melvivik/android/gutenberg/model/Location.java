package com.melvivik.android.gutenberg.model;

/**
 * Where in a page the reader goes: an anchor, a scroll percentage, a CSS selector, a scroll
 * position or an XPath (see PageLocation).
 */
public abstract class Location {
}
