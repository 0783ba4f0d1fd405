// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.TextSearch): an outside renderer that no registry serves.
// Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.fxcrt.RectFArray;

public class TextSearch {
    private final TextPage textPage;
    private String pattern = "";
    private int from;
    private int matchStart = -1;

    public TextSearch(TextPage textPage) {
        this.textPage = textPage;
    }

    public boolean isEmpty() { return textPage == null || textPage.isEmpty(); }

    public void setPattern(String pattern) { this.pattern = pattern; from = 0; }

    /** Finds the pattern's next place in the page's text (case ignored). */
    public boolean findNext() {
        if (pattern.isEmpty()) return false;
        String all = textPage.getChars(0, -1).toLowerCase();
        matchStart = all.indexOf(pattern.toLowerCase(), from);
        if (matchStart < 0) return false;
        from = matchStart + pattern.length();
        return true;
    }

    public RectFArray getMatchRects() {
        return matchStart < 0 ? new RectFArray() : textPage.getTextRectArray(matchStart, pattern.length());
    }
}
