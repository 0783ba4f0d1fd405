/*
 * Static helpers for the view package's PDF work. calculateRect merges two rectangles according to
 * how many corners they share. The two createAnnot overloads wrap a generic annotation in its
 * concrete SDK subclass and give it a random unique ID if it has none. findEnWord and findChWord
 * widen a TextSelector from one character index to the word around it; they differ only in which
 * character codes stop the scan. The rest convert points, matrices and rectangles between Android
 * graphics types and the SDK's types, and no method keeps state between calls.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.common.fxcrt.RectI;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.TextPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.Caret;
import com.zaltero.sdk.pdf.annots.Circle;
import com.zaltero.sdk.pdf.annots.FileAttachment;
import com.zaltero.sdk.pdf.annots.FreeText;
import com.zaltero.sdk.pdf.annots.Highlight;
import com.zaltero.sdk.pdf.annots.Ink;
import com.zaltero.sdk.pdf.annots.Line;
import com.zaltero.sdk.pdf.annots.Link;
import com.zaltero.sdk.pdf.annots.Markup;
import com.zaltero.sdk.pdf.annots.Note;
import com.zaltero.sdk.pdf.annots.PSInk;
import com.zaltero.sdk.pdf.annots.PolyLine;
import com.zaltero.sdk.pdf.annots.Polygon;
import com.zaltero.sdk.pdf.annots.Popup;
import com.zaltero.sdk.pdf.annots.Redact;
import com.zaltero.sdk.pdf.annots.Screen;
import com.zaltero.sdk.pdf.annots.Sound;
import com.zaltero.sdk.pdf.annots.Square;
import com.zaltero.sdk.pdf.annots.Squiggly;
import com.zaltero.sdk.pdf.annots.Stamp;
import com.zaltero.sdk.pdf.annots.StrikeOut;
import com.zaltero.sdk.pdf.annots.Underline;
import com.zaltero.sdk.pdf.annots.Widget;
import com.melvivik.android.gutenberg.pdf.AppDmUtil;
import com.melvivik.android.gutenberg.pdf.TextSelector;

/**
 * Static helpers shared by the view package: annotation wrapping, word-boundary search on a PDF
 * text page, and conversions between Android graphics types and Zaltero SDK types.
 */
public class PDFUtil {
    static float ANNOT_SELECT_TOLERANCE = 10.0f;
    /**
     * Character codes that end a word for findEnWord; each page character is compared by its
     * UTF-16 value against every entry.
     */
    static int[] enSeparatorList = {0, 10, 13, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 58, 59, 60, 61, 62, 63, 64};
    /**
     * Stop codes for findChWord; every entry also appears in enSeparatorList, so codes found only
     * in the longer list still count as part of a word here.
     */
    static int[] chPassList = {0, 10, 13, 32};


    /**
     * Result depends on how many corners of destRect land exactly on the matching corners of
     * srcRect; an empty srcRect returns destRect itself, not a copy.
     */
    static RectF calculateRect(RectF destRect, RectF srcRect) {

        if (srcRect.isEmpty()) {
            return destRect;
        }
        int coincideCount = 0;
        if (destRect.left == srcRect.left && destRect.top == srcRect.top)
            coincideCount++;
        if (destRect.right == srcRect.right && destRect.top == srcRect.top)
            coincideCount++;
        if (destRect.left == srcRect.left && destRect.bottom == srcRect.bottom)
            coincideCount++;
        if (destRect.right == srcRect.right && destRect.bottom == srcRect.bottom)
            coincideCount++;

        RectF result = new RectF(destRect);
        // Two shared corners means a shared edge, and the union-then-intersect steps reduce to
        // srcRect's bounds: dest (0,0,10,10) and src (0,0,10,5) share both top corners, the union
        // is (0,0,10,10), and intersecting it with src returns (0,0,10,5).
        if (coincideCount == 2) {
            result.union(srcRect);
            RectF unionRect = new RectF(result);

            result.intersect(srcRect);
            unionRect.intersect(result);
            return unionRect;
        }
        // With all corners matching, a copy of destRect is returned unchanged; with zero or one
        // match, the union of both rectangles is returned.
        if (coincideCount != 3 && coincideCount != 4) {
            result.union(srcRect);
        }
        return result;
    }


    public static void toastAnnotCopy(Context context){
    }

    /**
     * Uses the annotation's own type to choose the wrapper; SDK errors while reading the type are
     * printed and give null.
     */
    static Annot createAnnot(Annot annot) {
        if (annot == null || annot.isEmpty()) {
            return null;
        }
        try {
            return createAnnot(annot, annot.getType());
        } catch (PDFException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for a null or empty annotation, and also for an unlisted type that is not a
     * markup annotation.
     */
    static Annot createAnnot(Annot annot, int type) {
        if (annot == null || annot.isEmpty()) {
            return null;
        }
        Annot dstAnnot = null;
        switch (type) {
            case Annot.e_Note:
                dstAnnot = new Note(annot);
                break;
            case Annot.e_Circle:
                dstAnnot = new Circle(annot);
                break;
            case Annot.e_FreeText:
                dstAnnot = new FreeText(annot);
                break;
            case Annot.e_Highlight:
                dstAnnot = new Highlight(annot);
                break;
            case Annot.e_Ink:
                dstAnnot = new Ink(annot);
                break;
            case Annot.e_Line:
                dstAnnot = new Line(annot);
                break;
            case Annot.e_Square:
                dstAnnot = new Square(annot);
                break;
            case Annot.e_Squiggly:
                dstAnnot = new Squiggly(annot);
                break;
            case Annot.e_StrikeOut:
                dstAnnot = new StrikeOut(annot);
                break;
            case Annot.e_Underline:
                dstAnnot = new Underline(annot);
                break;
            case Annot.e_Link:
                dstAnnot = new Link(annot);
                break;
            case Annot.e_Stamp:
                dstAnnot = new Stamp(annot);
                break;
            case Annot.e_PSInk:
                dstAnnot = new PSInk(annot);
                break;
            case Annot.e_Caret:
                dstAnnot = new Caret(annot);
                break;
            case Annot.e_Polygon:
                dstAnnot = new Polygon(annot);
                break;
            case Annot.e_PolyLine:
                dstAnnot = new PolyLine(annot);
                break;

            case Annot.e_FileAttachment:
                dstAnnot = new FileAttachment(annot);
                break;
            case Annot.e_Sound:
                dstAnnot = new Sound(annot);
                break;
            case Annot.e_Screen:
                dstAnnot = new Screen(annot);
                break;
            case Annot.e_Popup:
                dstAnnot = new Popup(annot);
                break;
            case Annot.e_Widget:
                dstAnnot = new Widget(annot);
                break;
            case Annot.e_Redact:
                dstAnnot = new Redact(annot);
                break;

            // Types without their own case are wrapped as a generic Markup only if the SDK reports
            // them as markup; otherwise dstAnnot stays null.
            default:
                try {
                    if (annot.isMarkup()) {
                        dstAnnot = new Markup(annot);
                    }
                } catch (PDFException e1) {
                    e1.printStackTrace();
                }

                break;
        }
        // Annotations without a unique ID get a random UUID, so later lookups by ID find them; a
        // failure here is printed and the wrapper is still returned.
        try {
            if (dstAnnot != null && !dstAnnot.isEmpty()) {
                if (dstAnnot.getUniqueID() == null) {
                    String id = AppDmUtil.randomUUID(null);
                    dstAnnot.setUniqueID(id);
                }
            }
        } catch (PDFException e) {

            e.printStackTrace();
        }
        return dstAnnot;
    }

    /**
     * Sets start and end to index, scans outward until a separator or the end of the page text,
     * and leaves the word's inclusive bounds in textSelector. If index is a non-separator, the
     * nearest separator before it is at 1 and the nearest after it is at 6, the result is start 2,
     * end 5. If index itself is a separator, start becomes index + 1 and end index - 1, an empty
     * range.
     */
    protected static void findEnWord(int start, TextSelector textSelector, int index, PDFPage page, PDFViewCtrl pdfViewCtrl) {
        textSelector.setStart(index);
        textSelector.setEnd(index);
        // An SDK error ends the scan with the selector left where it got to; only error code 10
        // additionally triggers OOM recovery on the view control.
        try {
            if (page != null && !page.isEmpty()) {
                TextPage textPage = new TextPage(page, 0);
                // Backward scan: a non-separator moves start one left, while a separator or a null
                // or empty read puts start one right of it and stops.
                while (textSelector.getStart() >= 0) {
                    String text = textPage.getChars(textSelector.getStart(), 1);
                    if (text == null || text.isEmpty()) {
                        textSelector.setStart(textSelector.getStart() + 1);
                        break;
                    }
                    int i = 0;
                    for (; i < enSeparatorList.length; i++) {
                        if (enSeparatorList[i] == text.charAt(0))
                            break;
                    }
                    if (i == enSeparatorList.length) {
                        textSelector.setStart(textSelector.getStart() - 1);
                    } else {
                        textSelector.setStart(textSelector.getStart() + 1);
                        break;
                    }
                }
                // Running past the first character leaves start at -1, so it is clamped to the
                // page's first index.
                if (textSelector.getStart() < 0) {
                    textSelector.setStart(0);
                }
                String text;
                // Forward scan, mirroring the backward one: end grows while characters are not
                // separators and steps back one on reaching a separator.
                while (true) {
                    text = textPage.getChars(textSelector.getEnd(), 1);
                    if (text == null || text.isEmpty()) {
                        break;
                    }
                    int i = 0;
                    for (; i < enSeparatorList.length; i++) {
                        if (enSeparatorList[i] == text.charAt(0))
                            break;
                    }
                    if (i == enSeparatorList.length) {
                        textSelector.setEnd(textSelector.getEnd() + 1);
                    } else {
                        textSelector.setEnd(textSelector.getEnd() - 1);
                        break;
                    }
                }
                // Stopping on a separator already set end correctly; otherwise the scan ran off
                // the text and end is one past the last character, so it steps back one.
                if (text != null && !text.isEmpty())
                    return;
                textSelector.setEnd(textSelector.getEnd() - 1);
            }
        } catch (PDFException e) {
            // 10: out of memory
            if (e.getLastError() == 10) {
                pdfViewCtrl.recoverForOOM();
            }
        }
    }

    /**
     * Same outward scan as findEnWord, but it starts one character either side of index and stops
     * only at chPassList codes, so the character at index is always inside the result.
     */
    protected static void findChWord(int start, TextSelector textSelector, int index, PDFPage page, PDFViewCtrl pdfViewCtrl) {
        textSelector.setStart(index);
        textSelector.setEnd(index);
        textSelector.setStart(textSelector.getStart() - 1);
        textSelector.setEnd(textSelector.getEnd() + 1);
        try {
            if (page != null && !page.isEmpty()) {
                TextPage textPage = new TextPage(page, 0);
                String text = textPage.getChars(index, 1);
                while (textSelector.getStart() >= 0) {
                    text = textPage.getChars(textSelector.getStart(), 1);
                    if (text == null || text.isEmpty()) {
                        textSelector.setStart(textSelector.getStart() + 1);
                        break;
                    }
                    int i = 0;
                    for (; i < chPassList.length; i++) {
                        if (chPassList[i] == text.charAt(0))
                            break;
                    }
                    if (i == chPassList.length) {
                        textSelector.setStart(textSelector.getStart() - 1);
                    } else {
                        textSelector.setStart(textSelector.getStart() + 1);
                        break;
                    }
                }
                if (textSelector.getStart() < 0) {
                    textSelector.setStart(0);
                }
                // Forward scan; end starts at index + 1 and so is never negative on entry.
                while (textSelector.getEnd() >= 0) {
                    text = textPage.getChars(textSelector.getEnd(), 1);
                    if (text == null || text.isEmpty()) {
                        break;
                    }
                    int i = 0;
                    for (; i < chPassList.length; i++) {
                        if (chPassList[i] == text.charAt(0))
                            break;
                    }
                    if (i == chPassList.length) {
                        textSelector.setEnd(textSelector.getEnd() + 1);
                    } else {
                        textSelector.setEnd(textSelector.getEnd() - 1);
                        break;
                    }
                }
                // A null or empty read means end overshot the last character by one, so it is
                // pulled back.
                if (text != null && !text.isEmpty())
                    return;
                textSelector.setEnd(textSelector.getEnd() - 1);
            }
        } catch (PDFException e) {
            // 10: out of memory
            if (e.getLastError() == 10) {
                pdfViewCtrl.recoverForOOM();
            }
        }
    }

    /**
     * Turns a touch position in display-view coordinates into page-view coordinates for the given
     * page index, using the view control's own conversion.
     */
    static PointF getPageViewPoint(PDFViewCtrl pdfViewCtrl, int pageIndex, MotionEvent motionEvent) {
        PointF devPt = new PointF(motionEvent.getX(), motionEvent.getY());
        PointF pvPt = new PointF();
        pdfViewCtrl.convertDisplayViewPtToPageViewPt(devPt, pvPt, pageIndex);
        return pvPt;
    }


    public static PointF toPointF(com.zaltero.sdk.common.fxcrt.PointF pointf) {
        return new PointF(pointf.getX(), pointf.getY());
    }

    static com.zaltero.sdk.common.fxcrt.PointF toFxPointF(PointF pointf) {
        return new com.zaltero.sdk.common.fxcrt.PointF(pointf.x, pointf.y);
    }

    static com.zaltero.sdk.common.fxcrt.PointF toFxPointF(float x, float y) {
        return new com.zaltero.sdk.common.fxcrt.PointF(x, y);
    }

    static Matrix2D toMatrix2D(Matrix matrix) {
        if (matrix == null) {
            return null;
        }

        // Android's getValues fills the 3x3 matrix row by row; the constructor receives scaleX,
        // skewY, skewX, scaleY, transX and transY in that order, and the perspective row is
        // dropped.
        float[] floats = new float[9];
        matrix.getValues(floats);
        return new Matrix2D(floats[0], floats[3], floats[1], floats[4], floats[2], floats[5]);
    }


    /**
     * Integer edges widen to float without rounding.
     */
    public static RectF toRectF(RectI r) {
        return new RectF(r.getLeft(), r.getTop(), r.getRight(), r.getBottom());
    }

    static RectF toRectF(com.zaltero.sdk.common.fxcrt.RectF r) {
        return new RectF(r.getLeft(), r.getTop(), r.getRight(), r.getBottom());
    }
}
