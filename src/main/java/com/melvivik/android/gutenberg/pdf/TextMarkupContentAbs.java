package com.melvivik.android.gutenberg.pdf;

/**
 * The content of a text-markup annotation taken from a selection: its page, annotation type and
 * the selector that holds the selected text.
 */
public abstract class TextMarkupContentAbs {

    public abstract int getPageIndex();

    public abstract int getType();

    public abstract TextSelector getTextSelector();

    public abstract String getIntent();

    /** The selected text (the selector's contents, reloaded from the page). */
    public String getContents() {
        TextSelector selector = getTextSelector();
        return selector == null ? null : selector.getContents();
    }
}
