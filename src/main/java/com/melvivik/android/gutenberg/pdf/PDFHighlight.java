/*
 * Converts a PDF highlight to and from the reader's Highlight model. toHighlight stores the page
 * index, also as the page id string, and flattens the rectangles into text. The Highlight
 * constructor parses that text back, so a round trip keeps each rectangle whose four values parse.
 * The id is set only when a PDFHighlight is built from a Highlight, and toHighlight passes it on.
 */
package com.melvivik.android.gutenberg.pdf;

import android.graphics.RectF;

import com.melvivik.android.vegareader.model.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * A highlight on a PDF page: its page, selected text, line rectangles (page space) and colour.
 * It is kept as a reader Highlight whose serializedHighlight holds the rectangles
 * ("left,top,right,bottom" joined by ';').
 */
public class PDFHighlight {

    public String id;
    public int pageIndex;
    public String selectedText;
    public ArrayList<RectF> textRects;
    public String color;

    public PDFHighlight(int pageIndex, String selectedText, ArrayList<RectF> textRects, String color) {
        this.pageIndex = pageIndex;
        this.selectedText = selectedText;
        this.textRects = textRects;
        this.color = color;
    }

    public PDFHighlight(Highlight highlight) {
        this(highlight.getPageIndex(), highlight.getHighlightText(), parseRects(highlight.getSerializedHighlight()),
                highlight.getColor());
        this.id = highlight.getId();
    }

    public Highlight toHighlight() {
        Highlight highlight = new Highlight();
        highlight.setId(id);
        highlight.setPageIndex(pageIndex);
        // The page id is the index as text: page 3 gives "3".
        highlight.setPageId(String.valueOf(pageIndex));
        highlight.setHighlightText(selectedText);
        highlight.setColor(color);
        StringBuilder rects = new StringBuilder();
        if (textRects != null) {
            for (RectF r : textRects) {
                // A separator goes before every rectangle but the first, so two rectangles give
                // "1.0,2.0,3.0,4.0;5.0,6.0,7.0,8.0".
                if (rects.length() > 0) rects.append(';');
                rects.append(r.left).append(',').append(r.top).append(',').append(r.right).append(',').append(r.bottom);
            }
        }
        highlight.setSerializedHighlight(rects.toString());
        return highlight;
    }

    private static ArrayList<RectF> parseRects(String serialized) {
        ArrayList<RectF> rects = new ArrayList<>();
        // Null or empty text gives an empty list rather than null, so a PDFHighlight built from a
        // Highlight always has a textRects list.
        if (serialized == null || serialized.isEmpty()) {
            return rects;
        }
        for (String part : serialized.split(";")) {
            String[] v = part.split(",");
            // A part without exactly four values is skipped, and a bad number drops only that
            // rectangle. Serialized text in another format therefore yields few or no rectangles
            // instead of an error.
            if (v.length == 4) {
                try {
                    rects.add(new RectF(Float.parseFloat(v[0]), Float.parseFloat(v[1]),
                            Float.parseFloat(v[2]), Float.parseFloat(v[3])));
                } catch (NumberFormatException ignored) {
                    // not a PDF highlight's rectangles
                }
            }
        }
        return rects;
    }
}
