/*
 * Tracks one text selection on a PDF page as a character range and turns it into text and
 * rectangles through the engine's TextPage. computeSelected sets the range and fills the rectangle
 * list and the bounding box. getText reads the characters of the current range. The contents field
 * is set only through setContents and is filled by neither method. start and end are -1 when
 * nothing is selected, and clear restores that state.
 */
package com.melvivik.android.gutenberg.pdf;

import android.graphics.RectF;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.fxcrt.RectFArray;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.TextPage;

import java.util.ArrayList;

/**
 * The text selected on a PDF page: the character range [start, end], the rectangles of its lines,
 * their bounding box and the selected text.
 */
public class TextSelector {

    private final PDFViewCtrl pdfViewCtrl;
    /**
     * -1 means no selection; getText and computeSelected both treat any negative value as empty.
     */
    private int start = -1;
    private int end = -1;
    private String contents;
    /**
     * The list and the box are final and reused, so getRectFList and getBbox hand out these same
     * objects, and callers see every later computeSelected or clear.
     */
    private final ArrayList<RectF> rectFList = new ArrayList<>();
    private final RectF bbox = new RectF();

    public TextSelector(PDFViewCtrl pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public ArrayList<RectF> getRectFList() {
        return rectFList;
    }

    public RectF getBbox() {
        return bbox;
    }

    /** The text of the range [start, end] on the page (in either order); "" when nothing is selected. */
    public String getText(PDFPage page) {
        if (start < 0 || end < 0) {
            return "";
        }
        try {
            TextPage textPage = new TextPage(page, TextPage.e_ParseTextNormal);
            // The range may run backwards. Counting from the smaller end, start 10 and end 7 read
            // 4 characters from index 7.
            int from = Math.min(start, end);
            return textPage.getChars(from, Math.abs(end - start) + 1);
        } catch (PDFException e) {
            // An engine failure reads as no text rather than as an error.
            return "";
        }
    }

    /** Takes the range [from, to] and computes its line rectangles and their bounding box. */
    public void computeSelected(PDFPage page, int from, int to) {
        // Cleared first, so a negative range returns an empty selection. In that case start and
        // end keep their previous values.
        rectFList.clear();
        bbox.setEmpty();
        if (from < 0 || to < 0) {
            return;
        }
        start = from;
        end = to;
        try {
            TextPage textPage = new TextPage(page, TextPage.e_ParseTextNormal);
            int first = Math.min(from, to);
            RectFArray rects = textPage.getTextRectArray(first, Math.abs(to - from) + 1);
            for (int i = 0; i < rects.getSize(); i++) {
                com.zaltero.sdk.common.fxcrt.RectF r = rects.getAt(i);
                RectF rect = new RectF(r.getLeft(), r.getTop(), r.getRight(), r.getBottom());
                rectFList.add(rect);
                // While the box is still empty, as it is after setEmpty, the rectangle is copied
                // in. After that each line is unioned in, so the box grows to cover all of them.
                if (bbox.isEmpty()) {
                    bbox.set(rect);
                } else {
                    bbox.union(rect);
                }
            }
        } catch (PDFException e) {
            // On failure the rectangles are dropped, but start and end keep the new range.
            rectFList.clear();
        }
    }

    public void clear() {
        start = -1;
        end = -1;
        contents = null;
        rectFList.clear();
        bbox.setEmpty();
    }
}
