// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.TextPage): an outside renderer that no registry serves.
// Plain stand-in with the members the app calls only: a text page holds its page's text (PDFDoc reads it from the content stream).
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.fxcrt.RectFArray;

public class TextPage {
    public static final int e_ParseTextNormal = 0;

    private final PDFPage page;
    private final String text;

    public TextPage(PDFPage page, int flags) {
        this.page = page;
        this.text = page == null ? "" : page.getText();
    }

    public boolean isEmpty() { return page == null; }

    public int getCharCount() { return text.length(); }

    /** The count characters from start (-1: to the end); "" past the text. */
    public String getChars(int start, int count) {
        if (start < 0 || start >= text.length()) return "";
        int end = count < 0 ? text.length() : Math.min(text.length(), start + count);
        return text.substring(start, end);
    }

    /** The index of the character at the point, or -1 when none is within tolerance. */
    public int getIndexAtPos(float x, float y, float tolerance) { return -1; }

    /** The rectangles of the lines of the count characters from start. */
    public RectFArray getTextRectArray(int start, int count) { return new RectFArray(); }
}
