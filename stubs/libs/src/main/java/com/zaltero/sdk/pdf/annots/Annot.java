// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.Annot): an outside renderer that
// no registry serves. Plain stand-in with the members the app calls only: an annotation of a page, kept in
// memory; typed wrappers made from an annotation (new Highlight(annot)) share its state. Draws nothing.
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.PDFPage;

public class Annot {
    public static final int e_UnknownType = 0;
    public static final int e_Note = 1;
    public static final int e_Link = 2;
    public static final int e_FreeText = 3;
    public static final int e_Line = 4;
    public static final int e_Square = 5;
    public static final int e_Circle = 6;
    public static final int e_Polygon = 7;
    public static final int e_PolyLine = 8;
    public static final int e_Highlight = 9;
    public static final int e_Underline = 10;
    public static final int e_Squiggly = 11;
    public static final int e_StrikeOut = 12;
    public static final int e_Stamp = 13;
    public static final int e_Caret = 14;
    public static final int e_Ink = 15;
    public static final int e_PSInk = 16;
    public static final int e_FileAttachment = 17;
    public static final int e_Sound = 18;
    public static final int e_Movie = 19;
    public static final int e_Widget = 20;
    public static final int e_Screen = 21;
    public static final int e_PrinterMark = 22;
    public static final int e_TrapNet = 23;
    public static final int e_Watermark = 24;
    public static final int e_3D = 25;
    public static final int e_Popup = 26;
    public static final int e_Redact = 27;

    /** The annotation itself; wrappers of the same annotation share it. */
    static final class State {
        PDFPage page;
        int type;
        RectF rect = new RectF();
        String uniqueId;
        String content;
        int borderColor;
        float opacity = 1f;
        QuadPointsArray quadPoints = new QuadPointsArray();
    }

    final State state;

    public Annot() {
        state = null;
    }

    public Annot(Annot other) {
        state = other == null ? null : other.state;
    }

    public Annot(PDFPage page, int type, RectF rect) {
        state = new State();
        state.page = page;
        state.type = type;
        if (rect != null) state.rect = rect;
    }

    public boolean isEmpty() { return state == null; }

    public boolean isSame(Annot other) { return other != null && state == other.state; }

    public int getType() { return state == null ? e_UnknownType : state.type; }

    /** Whether the annotation is a markup one (notes, text markup, shapes, stamps, ...). */
    public boolean isMarkup() {
        switch (getType()) {
            case e_Link: case e_Popup: case e_Widget: case e_Screen: case e_PSInk: case e_UnknownType:
            case e_Movie: case e_PrinterMark: case e_TrapNet: case e_Watermark: case e_3D:
                return false;
            default:
                return true;
        }
    }

    public PDFPage getPage() { return state.page; }

    public RectF getRect() { return state.rect; }

    public void move(RectF rect) { state.rect = rect; }

    public String getUniqueID() { return state.uniqueId; }

    public void setUniqueID(String id) { state.uniqueId = id; }

    public String getContent() { return state.content; }

    public void setContent(String content) { state.content = content; }

    public int getBorderColor() { return state.borderColor; }

    public void setBorderColor(int color) { state.borderColor = color; }

    /** Draws no appearance: the rectangle becomes the bounds of the quadrilaterals. */
    public boolean resetAppearanceStream() {
        QuadPointsArray q = state.quadPoints;
        if (q.getSize() > 0) {
            float l = Float.MAX_VALUE, b = Float.MAX_VALUE, r = -Float.MAX_VALUE, t = -Float.MAX_VALUE;
            for (int i = 0; i < q.getSize(); i++) {
                QuadPoints p = q.getAt(i);
                for (com.zaltero.sdk.common.fxcrt.PointF pt : new com.zaltero.sdk.common.fxcrt.PointF[]{p.getFirst(), p.getSecond(), p.getThird(), p.getFourth()}) {
                    l = Math.min(l, pt.getX()); r = Math.max(r, pt.getX());
                    b = Math.min(b, pt.getY()); t = Math.max(t, pt.getY());
                }
            }
            state.rect = new RectF(l, b, r, t);
        }
        return true;
    }
}
