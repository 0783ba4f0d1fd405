// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.PDFPage): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only: a page keeps its annotations in
// memory; its content is the text its document read for it (nothing to render).
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.fxcrt.PointF;
import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.pdf.annots.Annot;

import java.util.ArrayList;
import java.util.List;

public class PDFPage {
    private final PDFDoc doc;
    private final int index;
    private final String text;
    private final List<Annot> annots = new ArrayList<>();

    PDFPage(PDFDoc doc, int index, String text) {
        this.doc = doc;
        this.index = index;
        this.text = text;
    }

    public PDFDoc getDocument() { return doc; }

    public int getIndex() { return index; }

    public boolean isEmpty() { return false; }

    /** The page's text, as TextPage reads it. */
    String getText() { return text; }

    public boolean isParsed() { return true; }

    /** Starts parsing the page's content (nothing to parse here): the task finishes at its first resume. */
    public Progressive startParse(int flags, Object pause, boolean isReparse) { return new Progressive(); }

    public Annot addAnnot(int type, RectF rect) {
        Annot annot = new Annot(this, type, rect);
        annots.add(annot);
        return annot;
    }

    public boolean removeAnnot(Annot annot) {
        for (int i = 0; i < annots.size(); i++) {
            if (annots.get(i).isSame(annot)) { annots.remove(i); return true; }
        }
        return false;
    }

    public int getAnnotCount() { return annots.size(); }

    public Annot getAnnot(int index) { return annots.get(index); }

    /** The topmost annotation whose rectangle holds the point (within tolerance), or an empty one. */
    public Annot getAnnotAtDevicePoint(PointF point, float tolerance, Matrix2D matrix) {
        for (int i = annots.size() - 1; i >= 0; i--) {
            RectF r = annots.get(i).getRect();
            if (point.getX() >= r.getLeft() - tolerance && point.getX() <= r.getRight() + tolerance
                    && point.getY() >= Math.min(r.getTop(), r.getBottom()) - tolerance
                    && point.getY() <= Math.max(r.getTop(), r.getBottom()) + tolerance) {
                return annots.get(i);
            }
        }
        return new Annot();
    }
}
