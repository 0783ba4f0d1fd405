package com.melvivik.android.gutenberg.util;

/**
 * A piece of a page's text for the search index, with the CSS selector of the element it ends in (empty or
 * null when none is known).
 */
public class PageChunk {
    public String content;
    public String selector;

    public PageChunk() {
    }

    public PageChunk(String content, String selector) {
        this.content = content;
        this.selector = selector;
    }
}
