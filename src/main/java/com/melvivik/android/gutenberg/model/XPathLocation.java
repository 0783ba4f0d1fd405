package com.melvivik.android.gutenberg.model;

/** A location given by the XPath of an element of the page. */
public class XPathLocation extends Location {
    public final String xPath;

    public XPathLocation(String xPath) {
        this.xPath = xPath;
    }
}
