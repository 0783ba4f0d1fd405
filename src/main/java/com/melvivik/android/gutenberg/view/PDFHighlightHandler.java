/*
 * Tracks highlight, underline and hotspot annotations on the pages of a PDF view control, and
 * turns touch gestures into text selection, highlight creation and callbacks on the book
 * configuration. A long press fills the shared TextSelector with a word and records its page in
 * mCurrentIndex. Drags on the start or end handle then widen the selection, and lifting the finger
 * opens the content selector dialog through the highlight handler. onDraw paints the selection and
 * its handles. The create methods read the selection and mCurrentIndex left behind by these
 * gestures. Each stored highlight is a highlight annotation plus an underline annotation that
 * share one UUID, and taps use that UUID to find the app's PDFHighlight record. Hotspot records
 * arrive per page as ExternalBitmap lists and are matched to tapped annotations by their
 * rectangles.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;

import colors.ColorCodeUtil;
import util.HotspotType;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.common.fxcrt.RectFArray;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.PageLabels;
import com.zaltero.sdk.pdf.TextPage;
import com.zaltero.sdk.pdf.TextSearch;
import com.zaltero.sdk.pdf.actions.Action;
import com.zaltero.sdk.pdf.actions.Destination;
import com.zaltero.sdk.pdf.actions.GotoAction;
import com.zaltero.sdk.pdf.actions.URIAction;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.Highlight;
import com.zaltero.sdk.pdf.annots.Link;
import com.zaltero.sdk.pdf.annots.QuadPoints;
import com.zaltero.sdk.pdf.annots.QuadPointsArray;
import com.zaltero.sdk.pdf.annots.TextMarkup;
import com.zaltero.sdk.pdf.annots.Underline;
import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.pdf.AnnotMenu;
import com.melvivik.android.gutenberg.pdf.AnnotMenuImpl;
import com.melvivik.android.gutenberg.pdf.AppDmUtil;
import com.melvivik.android.gutenberg.pdf.PDFHighlight;
import com.melvivik.android.gutenberg.pdf.TextMarkupContentAbs;
import com.melvivik.android.gutenberg.pdf.TextSelector;
import com.melvivik.android.vegareader.model.HotspotElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * This class manages highlights for a PDF page including the transient selection
 * of text to/for highlight by the user.
 */
public class PDFHighlightHandler {

    /**
     * The single selection shared by long press, handle drags, drawing and the create methods. It
     * holds start and end character indexes and line rectangles in PDF coordinates, and the
     * dismiss methods clear it.
     */
    private final TextSelector mSelectInfo;

    private Paint mPaint;
    private PDFViewCtrl mPdfViewCtrl;
    /**
     * Padding in page-view pixels around the handles. Invalidated areas grow by twice this (20 px
     * per side), the end handle's hit box by 10 px, and the menu box by 10 px.
     */
    private static final int HANDLE_AREA = 10;
    /**
     * 0 when the last ACTION_DOWN missed both handles, 1 for the start handle, 2 for the end
     * handle. isControlPoint sets it on down, and it decides on move whether onSelectMove changes
     * the start or the end index.
     */
    private int ctrlPoint = 0;
    /**
     * Page index of the current selection. onDraw, getSelector, onSelectMove and the create
     * methods all act on this page, not on the page of the incoming event.
     */
    private int mCurrentIndex;
    /**
     * True while a selection or a tapped highlight is active. dismissMenu does nothing while it is
     * false, and the up event shows the dialog only while it is true.
     */
    private boolean mIsEdit;
    /**
     * Selection bounding box in display-view coordinates, padded by HANDLE_AREA.
     */
    private RectF mMenuBox;
    private Bitmap mHandlerBitmapLeft;
    private Bitmap mHandlerBitmapRight;
    /**
     * Display rectangle of the previous selection repaint. It is passed with the new rectangle to
     * PDFUtil.calculateRect and is replaced after each invalidateTouch.
     */
    private RectF mTmpRect;
    private AnnotMenu mAnnotationMenu;
    BookConfiguration bookConfiguration;
    /**
     * Display-view point of the last ACTION_DOWN. The up branch converts it, so a down must come
     * before an up.
     */
    PointF startPt = null;
    PointF endPt = null;
    /**
     * Highlight annotations added by this handler, grouped by page index. Lists grow on each add
     * and are emptied one page at a time by clearAnnotations.
     */
    private HashMap<Integer, ArrayList<Highlight>> zalteroAnnotations = new HashMap<>();
    /**
     * App records keyed by the unique ID given to both a highlight and its underline.
     * onSingleTapConfirmed looks up the tapped annotation here.
     */
    private Hashtable<String, PDFHighlight> pdfAnnotations = new Hashtable<>();
    /**
     * Hotspot records per page index. updateExternalBitmaps replaces a page's list as a whole.
     */
    private HashMap<Integer, ArrayList<ExternalBitmap>> externalBitmapHashMap = new HashMap<>();
    /**
     * Per page, the value of bookConfiguration.showHotspot at the moment that page's hotspot
     * annotations were last cleared.
     */
    private HashMap<Integer, Boolean> hotspotStatusHashMap = new HashMap<>();
    /**
     * Chooses the branch in hotspotTapped: match against ExternalBitmap records, or pass on only
     * the link URI.
     */
    private boolean showHotspot;
    /**
     * Annotation found by the last tap. A long press over an open menu and the dismiss methods set
     * it back to null.
     */
    private Annot mCurAnnotation = null;

    /**
     * Both handle bitmaps are decoded from the same drawable. The MULTIPLY transfer mode lets the
     * selection colour tint the page beneath instead of covering the text.
     */
    PDFHighlightHandler(Context context, PDFViewCtrl pdfctrl, BookConfiguration bookConfiguration) {
        mPdfViewCtrl = pdfctrl;
        mSelectInfo = new TextSelector(pdfctrl);
        this.bookConfiguration = bookConfiguration;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        mTmpRect = new RectF();
        mHandlerBitmapLeft = BitmapFactory.decodeResource(context.getResources(), R.drawable.cursor);
        mHandlerBitmapRight = BitmapFactory.decodeResource(context.getResources(), R.drawable.cursor);

        mAnnotationMenu = new AnnotMenuImpl(context, mPdfViewCtrl);
        mIsEdit = false;
        WindowManager.LayoutParams params;
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
    }

    /**
     * Puts a stored highlight back on a page. It adds an empty-rect highlight annotation and
     * builds its quad points from annot.textRects. It also adds an underline through setUnderLine
     * with the same UUID and colour, then records the annotation in both maps. When textRects is
     * null, the method returns after the annotation is added and records nothing.
     */
    private void addAnnotation(int pageIndex, PDFHighlight annot) {
        if (mPdfViewCtrl == null || mPdfViewCtrl.getDoc() == null) {
            return;
        }
        try {
            PDFPage page = mPdfViewCtrl.getDoc().getPage(pageIndex);
            Annot fAnnot = page.addAnnot(Annot.e_Highlight, new com.zaltero.sdk.common.fxcrt.RectF(0, 0, 0, 0));
            Highlight highlight = (Highlight) PDFUtil.createAnnot(fAnnot, Annot.e_Highlight);
            highlight.resetAppearanceStream();
            if (annot.textRects == null) {
                return;
            }
            QuadPointsArray quadPoints = new QuadPointsArray();
            QuadPointsArray quadPoints02 = new QuadPointsArray();
            String name = randomUUID(null);

            // Each text rectangle in PDF space becomes one quad in the order top-left, top-right,
            // bottom-left, bottom-right, with the bottom moved down by 0.5. For left 10, top 100,
            // right 60, bottom 90, the quad is (10,100),(60,100),(10,89.5),(60,89.5). The
            // underline quad for the same line spans y 87.5 to 89.5, a 2-unit band under the
            // highlight.
            for (int i = 0; i < annot.textRects.size(); i++) {
                RectF rf = annot.textRects.get(i);
                QuadPoints quadPoint = new QuadPoints();

                com.zaltero.sdk.common.fxcrt.PointF pt2 = PDFUtil.toFxPointF(rf.left, rf.top);
                quadPoint.setFirst(pt2);

                com.zaltero.sdk.common.fxcrt.PointF pt3 = PDFUtil.toFxPointF(rf.right, rf.top);
                quadPoint.setSecond(pt3);

                com.zaltero.sdk.common.fxcrt.PointF pt = PDFUtil.toFxPointF(rf.left, rf.bottom - 0.5f);
                quadPoint.setThird(pt);

                com.zaltero.sdk.common.fxcrt.PointF pt1 = PDFUtil.toFxPointF(rf.right, rf.bottom - 0.5f);
                quadPoint.setFourth(pt1);
                quadPoints.add(quadPoint);

                // thin strip along the bottom of the line, used for the underline
                QuadPoints quadPoint02 = new QuadPoints();
                com.zaltero.sdk.common.fxcrt.PointF pt4 = PDFUtil.toFxPointF(rf.left, rf.bottom - 2.5f);
                quadPoint02.setFirst(pt4);
                com.zaltero.sdk.common.fxcrt.PointF pt5 = PDFUtil.toFxPointF(rf.right, rf.bottom - 2.5f);
                quadPoint02.setSecond(pt5);
                com.zaltero.sdk.common.fxcrt.PointF pt6 = PDFUtil.toFxPointF(rf.left, rf.bottom - 0.5f);
                quadPoint02.setThird(pt6);
                com.zaltero.sdk.common.fxcrt.PointF pt7 = PDFUtil.toFxPointF(rf.right, rf.bottom - 0.5f);
                quadPoint02.setFourth(pt7);
                quadPoints02.add(quadPoint02);
            }
            // The underline is created first and carries the same UUID, so a tap on either
            // annotation resolves to the same PDFHighlight in pdfAnnotations.
            setUnderLine(page, name, quadPoints02, annot.color);

            highlight.setUniqueID(name);
            highlight.setQuadPoints(quadPoints);
            highlight.setContent(annot.selectedText);
            // The stored colour code is turned into a highlight colour string by ColorCodeUtil and
            // then parsed. If Color.parseColor rejects it, an IllegalArgumentException lands in
            // the catch below, and the highlight is not recorded.
            highlight.setBorderColor(Color.parseColor(ColorCodeUtil.toHighlightColor(annot.color)));
            highlight.setOpacity(0.25f);

            if (zalteroAnnotations.get(pageIndex) != null) {
                zalteroAnnotations.get(pageIndex).add(highlight);
            } else {
                ArrayList<Highlight> highlights = new ArrayList<>();
                highlights.add(highlight);
                zalteroAnnotations.put(pageIndex, highlights);
            }
            // Keyed by the highlight's UUID so a later tap on the page can find this record again.
            pdfAnnotations.put(highlight.getUniqueID(), annot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts model highlights, grouped by page index, into PDFHighlight records and adds them
     * page by page. Each key must map to a non-null list, because values.size() is read before the
     * loop.
     */
    void addHighlights(HashMap<Integer, List<com.melvivik.android.vegareader.model.Highlight>> highlightHashMap) {

        Iterator it = highlightHashMap.keySet().iterator();

        while (it.hasNext()) {
            Integer key = (Integer) it.next();

            List<com.melvivik.android.vegareader.model.Highlight> values = highlightHashMap.get(key);

            ArrayList<PDFHighlight> annotationsList = new ArrayList<>(values.size());

            for (com.melvivik.android.vegareader.model.Highlight highlight : values) {
                PDFHighlight pdfHighlight = new PDFHighlight(highlight);
                annotationsList.add(pdfHighlight);
            }
            addHighlights(key, annotationsList);
        }
    }

    /**
     * Wraps the current selection as text-markup content. The page index is read from
     * mCurrentIndex each time it is asked for, not when the wrapper is made. getTextSelector first
     * reloads the selector's contents from the given page's text.
     */
    private TextMarkupContentAbs getSelector(final PDFPage page) {
        return new TextMarkupContentAbs() {
            public int getPageIndex() {
                return mCurrentIndex;
            }

            public int getType() {
                return Annot.e_Highlight;
            }

            public TextSelector getTextSelector() {
                mSelectInfo.setContents(mSelectInfo.getText(page));
                return mSelectInfo;
            }

            public String getIntent() {
                return null;
            }
        };
    }

    private Annot getCurrentAnnotation() {
        return mCurAnnotation;
    }

    public void onDraw(int pageIndex, Canvas canvas) {
        if (mCurrentIndex != pageIndex)
            return;

        if (mSelectInfo == null)
            return;

        {
            // The colour is set again on each draw because the caret step below switches the same
            // paint to another colour.
            mPaint.setColor(0xFFACDAED);
            Rect clip = canvas.getClipBounds();

            for (RectF rect : mSelectInfo.getRectFList()) {
                RectF rectF = new RectF(rect);
                mPdfViewCtrl.convertPdfRectToPageViewRect(rect, rectF, mCurrentIndex);

                Rect rcInt = new Rect();
                rectF.round(rcInt);
                // intersect trims rcInt to the clip and returns false for lines wholly outside it,
                // which are skipped.
                if (rcInt.intersect(clip)) {
                    canvas.save();
                    canvas.drawRect(rcInt, mPaint);
                    canvas.restore();
                }
            }

            if (mSelectInfo.getRectFList().size() > 0) {
                RectF rectStart = new RectF(mSelectInfo.getRectFList().get(0));

                mPdfViewCtrl.convertPdfRectToPageViewRect(rectStart, rectStart, mCurrentIndex);
                // Subtracting half the bitmap width centres the handle on the selection edge. For
                // a 40 px bitmap at left 100, it is drawn from x 80.
                canvas.drawBitmap(mHandlerBitmapLeft,
                        rectStart.left - mHandlerBitmapLeft.getWidth() / 2,
                        rectStart.bottom, null);

                RectF rect = new RectF(mSelectInfo.getRectFList().get(
                        mSelectInfo.getRectFList().size() - 1));
                // rect_end is the same object as rect, so it is converted in place.
                RectF rect_end = rect;
                mPdfViewCtrl.convertPdfRectToPageViewRect(rect_end, rect_end, mCurrentIndex);
                canvas.drawBitmap(mHandlerBitmapRight,
                        rect_end.right - mHandlerBitmapRight.getWidth() / 2,
                        rect_end.bottom, null);

                mPaint.setARGB(0xFF, 0x4c, 0x79, 0xa4);
                canvas.drawLine(rectStart.left, rectStart.top - 1.0f, rectStart.left,
                        rectStart.bottom + 1.0f, mPaint);
                canvas.drawLine(rect_end.right, rect_end.top - 1.0f, rect_end.right,
                        rect_end.bottom + 1.0f, mPaint);
            }
        }
    }

    /**
     * Grows a rectangle in place so a repaint covers the handles. It adds the handle height above
     * and below, half a handle width on each side, then 20 px on every side. With 40×40 bitmaps,
     * (100,100,200,120) becomes (80,60,220,160) and then (60,40,240,180).
     */
    private void getInvalidateRect(Rect rect) {
        rect.top -= mHandlerBitmapLeft.getHeight();
        rect.bottom += mHandlerBitmapRight.getHeight();
        rect.left -= mHandlerBitmapLeft.getWidth() / 2;
        rect.right += mHandlerBitmapRight.getWidth() / 2;
        rect.inset(-HANDLE_AREA * 2, -HANDLE_AREA * 2);
    }

    /**
     * Repaints the selection after it changes. It takes the selector's bounding box into display
     * coordinates and combines it with the previous box through PDFUtil.calculateRect. It then
     * rounds out, pads for the handles and invalidates.
     */
    private void invalidateTouch(int pageIndex, TextSelector mAnnotInfo) {
        if (mAnnotInfo == null)
            return;

        RectF rectF = new RectF();
        mPdfViewCtrl.convertPdfRectToPageViewRect(mSelectInfo.getBbox(), rectF, pageIndex);
        mPdfViewCtrl.convertPageViewRectToDisplayViewRect(rectF, rectF, pageIndex);

        RectF rcCalc = PDFUtil.calculateRect(rectF, mTmpRect);

        Rect rcIntersect = new Rect();
        rcCalc.roundOut(rcIntersect);
        getInvalidateRect(rcIntersect);

        mPdfViewCtrl.invalidate(rcIntersect);

        // Saved after the invalidate so that the next call also covers this area.
        mTmpRect.set(rectF);
    }

    /**
     * Selects the word under a long press; the selection can then be extended by
     * dragging its end handles.
     **/
    void onLongPress(int pageIndex, MotionEvent e) {
        // With no document there is nothing to select.
        if (mPdfViewCtrl == null || mPdfViewCtrl.getDoc() == null) {
            return;
        }

        PointF py = PDFUtil.getPageViewPoint(mPdfViewCtrl, pageIndex, e);

        try {
            // A long press while a selection is active clears it instead of starting a new one.
            // The box is copied before clear() so the old area can still be repainted, and the
            // handler then leaves edit mode and closes the menu.
            if (mIsEdit) {
                RectF rectF = new RectF(mSelectInfo.getBbox());

                mSelectInfo.clear();
                mCurrentIndex = pageIndex;
                mPdfViewCtrl.convertPdfRectToPageViewRect(mSelectInfo.getBbox(), rectF,
                        mCurrentIndex);
                mPdfViewCtrl.convertPageViewRectToDisplayViewRect(rectF, rectF, mCurrentIndex);
                rectF = PDFUtil.calculateRect(rectF, mTmpRect);

                Rect rcIntersect = new Rect();
                rectF.roundOut(rcIntersect);
                getInvalidateRect(rcIntersect);

                mPdfViewCtrl.invalidate(rcIntersect);

                mIsEdit = false;
                mAnnotationMenu.dismiss();
                return;
            }

            // A long press while the menu is open drops the annotation the menu was shown for.
            if (mAnnotationMenu.isShowing()) {
                mCurAnnotation = null;
                mAnnotationMenu.dismiss();
            }

            mCurrentIndex = pageIndex;

            PointF px = new PointF();
            // The touch point goes from page-view to PDF coordinates for the text hit test.
            mPdfViewCtrl.convertPageViewPtToPdfPt(py, px, mCurrentIndex);
            PDFPage page = mPdfViewCtrl.getDoc().getPage(mCurrentIndex);
            if (page == null || page.isEmpty()) {
                return;
            }

            TextPage text = new TextPage(page, TextPage.e_ParseTextNormal);
            // The 10.0 tolerance is in PDF units. -1 means no character lies that close to the
            // point.
            int index = text.getIndexAtPos(px.x, px.y, 10.0f);
            if (index == -1)
                return;

            String s = text.getChars(index, 1);
            if (s.length() == 0)
                return;

            if (index >= 0) {
                // If the first character is an ASCII letter, PDFUtil.findEnWord is used, otherwise
                // PDFUtil.findChWord. Both are given mSelectInfo and the character index, and
                // computeSelected then builds line rectangles from the selector's start and end.
                if ((s.charAt(0) >= 'A' && s.charAt(0) <= 'Z')
                        || (s.charAt(0) >= 'a' && s.charAt(0) <= 'z'))
                    PDFUtil.findEnWord(mCurrentIndex, mSelectInfo, index,
                            mPdfViewCtrl.getDoc().getPage(mCurrentIndex), mPdfViewCtrl);
                else
                    PDFUtil.findChWord(mCurrentIndex, mSelectInfo, index,
                            mPdfViewCtrl.getDoc().getPage(mCurrentIndex), mPdfViewCtrl);
                mSelectInfo.computeSelected(page, mSelectInfo.getStart(), mSelectInfo.getEnd());

                invalidateTouch(mCurrentIndex, mSelectInfo);

                mIsEdit = true;
            } else {
                mIsEdit = false;
            }

            // A word that produces no rectangles ends edit mode, so no dialog is shown.
            if (mSelectInfo.getRectFList().size() == 0) {
                mIsEdit = false;
            }

            if (mIsEdit) {
                page = mPdfViewCtrl.getDoc().getPage(mCurrentIndex);
                // This overload takes an Android RectF and compares only against highlight
                // annotations, so the page's underlines and other annotations do not set the flag
                // here.
                boolean overlapFlag = selectionOverlaps(mSelectInfo.getBbox(), page);
                mMenuBox = new RectF(mSelectInfo.getBbox());
                mPdfViewCtrl.convertPdfRectToPageViewRect(mMenuBox, mMenuBox, mCurrentIndex);
                // Only the horizontal sides are padded here. The up path in onTouchEvent pads both
                // axes.
                mMenuBox.inset(-HANDLE_AREA, 0);
                mPdfViewCtrl.convertPageViewRectToDisplayViewRect(mMenuBox, mMenuBox, mCurrentIndex);

                // The dialog is placed by the event's raw screen position and receives the
                // selected text twice, as the highlight's text and as its own argument.
                com.melvivik.android.vegareader.model.Highlight highlight = getUpdatedHighlightPosition(null, e);
                highlight.setHighlightText(getSelectedText());
                bookConfiguration.highlightHandler.showContentSelectorDialog(highlight, getSelectedText(), false, overlapFlag);
            }
        } catch (PDFException ex) {
            if (ex.getLastError() == Constants.e_ErrOutOfMemory) {
                mPdfViewCtrl.recoverForOOM();
            }
        }
    }

    /**
     * Checks the selection only against the highlight annotations of the page.
     */
    private boolean selectionOverlaps(RectF rect0, PDFPage page) throws PDFException {
        // The selection box is converted for each annotation. The method returns true at the first
        // highlight that overlaps.
        int count = page.getAnnotCount();
        for (int i = 0; i < count; i++) {
            Annot annot = page.getAnnot(i);
            if (annot.getType() == Annot.e_Highlight) {
                com.zaltero.sdk.common.fxcrt.RectF annotRect = annot.getRect();
                if (rectsOverlap(convertToZalteroRectF(rect0), annotRect))
                    return true;
            }
        }

        return false;
    }

    /**
     * Unlike the Android RectF overload, this one checks every annotation on the page, of any
     * type. That includes the underlines added with each highlight and any hotspot or link
     * annotations.
     */
    private boolean selectionOverlaps(com.zaltero.sdk.common.fxcrt.RectF rect0, PDFPage page)
            throws PDFException {
        int count = page.getAnnotCount();
        for (int i = 0; i < count; i++)
            if (rectsOverlap(rect0, page.getAnnot(i).getRect()))
                return true;

        return false;
    }

    /**
     * Two rectangles overlap when an edge of one falls strictly inside the other's span on both
     * axes, or when either contains the other. The vertical test expects top above bottom, as in
     * PDF space. For rect0 (L10,R50,T100,B80) and rect1 (L40,R90,T95,B70), right0 50 lies in
     * 40..90 and bottom0 80 lies in 70..95, so the result is true. Rectangles that only share an
     * edge fail the strict tests.
     */
    private boolean rectsOverlap(com.zaltero.sdk.common.fxcrt.RectF rect0,
                                 com.zaltero.sdk.common.fxcrt.RectF rect1) {
        float left0 = rect0.getLeft();
        float right0 = rect0.getRight();
        float top0 = rect0.getTop();
        float bottom0 = rect0.getBottom();

        float left1 = rect1.getLeft();
        float right1 = rect1.getRight();
        float top1 = rect1.getTop();
        float bottom1 = rect1.getBottom();

        return ((left0 > left1 && left0 < right1) || (right0 < right1 && right0 > left1) || (left1 > left0 && left1 < right0))
                &&
                ((top0 < top1 && top0 > bottom1) || (bottom0 < top1 && bottom0 > bottom1) || (top1 < top0 && top1 > bottom0))
                ||
                rect0.contains(rect1) || rect1.contains(rect0);
    }

    /**
     * Finds the annotation under a tap and routes it. Annotation type 13 goes to hotspotTapped.
     * Links either report a go-to target's page label or are treated as hotspots. After that, any
     * hit annotation is repainted, and a tapped highlight reopens the content dialog. A tap that
     * hits nothing closes the menu and reports a page click. The method always returns false.
     */
    boolean onSingleTapConfirmed(int pageNum, MotionEvent motionEvent) {
        try {
            PointF pointF;
            PDFPage page;
            if (mPdfViewCtrl != null) {
                Annot annot = getCurrentAnnotation();
                pointF = PDFUtil.getPageViewPoint(mPdfViewCtrl, pageNum, motionEvent);
                page = mPdfViewCtrl.getDoc().getPage(pageNum);
                if (page != null && !page.isEmpty()) {
                    // The hit test works in device coordinates. It uses the page-view point, a
                    // tolerance from PDFUtil and the page's display matrix.
                    Annot annot1 = page.getAnnotAtDevicePoint(PDFUtil.toFxPointF(pointF),
                            PDFUtil.ANNOT_SELECT_TOLERANCE,
                            PDFUtil.toMatrix2D(mPdfViewCtrl.getDisplayMatrix(pageNum)));
                    // Found before the type checks, so even a miss here replaces mCurAnnotation.
                    annot = PDFUtil.createAnnot(annot1);
                    mCurAnnotation = annot;
                }

                if (annot != null) {
                    int type = annot.getType();
                    if (type == 13) {
                        hotspotTapped(annot);
                    } else if (type == Annot.e_Link) {
                        Link link = new Link(annot);
                        Action action = link.getAction();
                        if (action != null && page != null) {
                            PDFDoc document;
                            int actionType = action.getType();
                            // 1: go-to action, 6: URI action
                            if (actionType == 1) {
                                GotoAction goTo = new GotoAction(action);
                                Destination destination = goTo.getDestination();
                                document = page.getDocument();

                                if (document != null && bookConfiguration.inPageActionListener != null) {
                                    // The destination page's label is reported, or its zero-based
                                    // index as text when the page has no label.
                                    int pageNo = destination.getPageIndex(document);
                                    PageLabels pageLabels = new PageLabels(document);
                                    String pageLabel = pageLabels.getPageLabelTitle(pageNo);
                                    if (TextUtils.isEmpty(pageLabel)) {
                                        pageLabel = String.valueOf(pageNo);
                                    }

                                    bookConfiguration.inPageActionListener.onURLTapped(pageLabel, false, "");
                                }
                            } else if (actionType == 6) {
                                hotspotTapped(annot);
                            }
                        }
                    }

                    // get the current page index of the annotation!
                    int currentPageIndex = annot.getPage().getIndex();

                    // get the annotation rectangle on page!
                    RectF annotRect = PDFUtil.toRectF(annot.getRect());

                    if (mPdfViewCtrl.isPageVisible(currentPageIndex)) {
                        // get the view rectangle for the annotation!
                        RectF viewRect = new RectF();
                        mPdfViewCtrl.convertPdfRectToPageViewRect(annotRect, viewRect, currentPageIndex);

                        // for refresh purpose!
                        Rect rect = rectRoundOut(viewRect, 0);

                        mPdfViewCtrl.convertPageViewRectToDisplayViewRect(viewRect, annotRect, currentPageIndex);

                        if (mAnnotationMenu.isShowing()) {
                            mAnnotationMenu.dismiss();
                        }

                        mPdfViewCtrl.refresh(currentPageIndex, rect);
                        if (bookConfiguration.highlightHandler != null) {
                            // The UUID lookup works for the underline as well as for the
                            // highlight, because both carry the same ID. Annotations this handler
                            // did not record return null and open no dialog.
                            PDFHighlight highlight = pdfAnnotations.get(annot.getUniqueID());
                            if (highlight != null) {
                                mIsEdit = true;
                                mCurAnnotation = annot;
                                bookConfiguration.highlightHandler.onHighlightTapped(highlight.toHighlight(), true);
                                // getUpdatedHighlightPosition replaces the record's text with the
                                // current selection's text. The dialog's text argument instead
                                // falls back to "" when the stored text is null.
                                bookConfiguration.highlightHandler.showContentSelectorDialog(getUpdatedHighlightPosition(highlight.toHighlight(), motionEvent), highlight.selectedText != null
                                        ? highlight.selectedText : "", false, false);
                            }
                        }
                    }
                } else {
                    mAnnotationMenu.dismiss();
                    bookConfiguration.readerViewListener.onPageClicked(null);
                }
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * With showHotspot on, the method finds a record on the annotation's page whose rectangle
     * matches the annotation's after both are rounded to two decimals, then reports it as a
     * HotspotElement. A page-number hotspot goes to the in-page listener instead when one exists.
     * With no match, nothing is reported. With showHotspot off, only the link's URI is passed on.
     */
    private void hotspotTapped(Annot currentAnnot) throws PDFException {
        if (showHotspot) {
            ArrayList<ExternalBitmap> externalBitmaps = externalBitmapHashMap.get(currentAnnot.getPage().getIndex());
            if (externalBitmaps != null && !externalBitmaps.isEmpty()) {
                for (ExternalBitmap externalBitmap : externalBitmaps) {

                    com.zaltero.sdk.common.fxcrt.RectF rectF = externalBitmap.getRectF();
                    if (rectF == null) {
                        continue;
                    }
                    com.zaltero.sdk.common.fxcrt.RectF rectF1 = currentAnnot.getRect();
                    // Rounding to two decimals lets small float differences match. 120.004 becomes
                    // Math.round(12000.4)/100 = 120.0, while 120.006 becomes 120.01.
                    float left = (float) (Math.round(rectF.getLeft() * 100.0) / 100.0);
                    float right = (float) (Math.round(rectF.getRight() * 100.0) / 100.0);
                    float top = (float) (Math.round(rectF.getTop() * 100.0) / 100.0);
                    float bottom = (float) (Math.round(rectF.getBottom() * 100.0) / 100.0);

                    float left1 = (float) (Math.round(rectF1.getLeft() * 100.0) / 100.0);
                    float right1 = (float) (Math.round(rectF1.getRight() * 100.0) / 100.0);
                    float top1 = (float) (Math.round(rectF1.getTop() * 100.0) / 100.0);
                    float bottom1 = (float) (Math.round(rectF1.getBottom() * 100.0) / 100.0);


                    if (externalBitmap.getRectF() != null && left == left1 && top == top1 && right == right1 && bottom == bottom1) {
                        // When the in-page listener is null, a page-number hotspot falls through
                        // and is reported like any other hotspot.
                        if (externalBitmap.getLinkTypeID() == HotspotType.PAGE_NUMBER_HOTSPOT.getTypeId()) {
                            if (bookConfiguration.inPageActionListener != null) {
                                bookConfiguration.inPageActionListener.onURLTapped(externalBitmap.getHotspotLink(), false, "");
                                return;
                            }
                        }
                        HotspotElement hotspotElement = new HotspotElement();
                        hotspotElement.setHotspotType(externalBitmap.getLinkTypeID());

                        if (!TextUtils.isEmpty(externalBitmap.getHotspotLink())) {
                            hotspotElement.setHotspotLinkValue(externalBitmap.getHotspotLink().replace("http://", "https://"));
                        }

                        if (!TextUtils.isEmpty(externalBitmap.audioURL)) {
                            hotspotElement.setAudioURL(externalBitmap.audioURL.replace("http://", "https://"));
                        }

                        hotspotElement.setGlossaryKey(externalBitmap.glossaryKey);
                        hotspotElement.setGlossaryValue(externalBitmap.glossaryValue);

                        // no link on the hotspot: fall back to the link annotation's URI
                        if (TextUtils.isEmpty(hotspotElement.getHotspotLinkValue())) {
                            // The glossary value set first remains only when the link annotation
                            // is empty. Otherwise the link's URI replaces it.
                            hotspotElement.setHotspotLinkValue(externalBitmap.glossaryValue);
                            Link link = new Link(currentAnnot);
                            if (!link.isEmpty()) {
                                Action action = link.getAction();
                                URIAction uriAction = new URIAction(action);
                                hotspotElement.setHotspotLinkValue(uriAction.getURI().replace("http://", "https://"));
                            } else {
                                hotspotElement.setHotspotLinkValue(externalBitmap.glossaryValue);
                            }
                        }

                        if (bookConfiguration.hotspotHandler != null) {
                            bookConfiguration.hotspotHandler.onHotspotTapped(hotspotElement);
                        }
                        return;
                    }
                }
            }
        } else {
            // Without hotspot display, the element carries only the link URI. It is left unset
            // when the link is empty.
            HotspotElement hotspotElement = new HotspotElement();
            Link link = new Link(currentAnnot);
            if (!link.isEmpty()) {
                Action action = link.getAction();
                URIAction uriAction = new URIAction(action);
                hotspotElement.setHotspotLinkValue(uriAction.getURI().replace("http://", "https://"));
            }
            if (bookConfiguration.hotspotHandler != null) {
                bookConfiguration.hotspotHandler.onHotspotTapped(hotspotElement);
            }
        }
    }

    /**
     * Fills a highlight, or a new one when null is passed, with the event's raw screen position
     * cut to int and with the current selection's text. The object passed in is changed in place
     * and also returned.
     */
    private com.melvivik.android.vegareader.model.Highlight getUpdatedHighlightPosition(
            com.melvivik.android.vegareader.model.Highlight highlightargument, MotionEvent motionEvent) {
        com.melvivik.android.vegareader.model.Highlight highlight = highlightargument;
        if (highlight == null) {
            highlight = new com.melvivik.android.vegareader.model.Highlight();
        }
        highlight.setPositionX((int) motionEvent.getRawX());
        highlight.setPositionY((int) motionEvent.getRawY());
        highlight.setHighlightText(getSelectedText());
        return highlight;
    }


    /**
     * Rounds outward to the enclosing integer rectangle, then grows it by dif on every side.
     * (1.2,3.7,5.1,8.0) with dif 2 becomes (1,3,6,8) and then (-1,1,8,10).
     */
    private Rect rectRoundOut(RectF tmpRectf, int dif) {
        Rect rect = new Rect();
        tmpRectf.roundOut(rect);
        rect.inset(-dif, -dif);
        return rect;
    }

    /**
     * Always clears the selection, the tapped annotation and the menu, even outside edit mode. The
     * box is copied before clear() so the old area is repainted, but only while its page is
     * visible.
     */
    public void dismissAnnotMenu() {
        RectF rectF = new RectF(mSelectInfo.getBbox());

        mSelectInfo.clear();

        int pageIndex = mCurrentIndex;
        if (mPdfViewCtrl.isPageVisible(pageIndex)) {
            mPdfViewCtrl.convertPdfRectToPageViewRect(rectF, rectF, pageIndex);
            mPdfViewCtrl.convertPageViewRectToDisplayViewRect(rectF, rectF, pageIndex);
            RectF rcCalc = PDFUtil.calculateRect(rectF, mTmpRect);

            Rect rcIntersect = new Rect();
            rcCalc.roundOut(rcIntersect);
            getInvalidateRect(rcIntersect);

            mPdfViewCtrl.invalidate(rcIntersect);
        }

        mIsEdit = false;
        mCurAnnotation = null;
        mAnnotationMenu.dismiss();
    }

    /**
     * Same steps as dismissAnnotMenu, but only while a selection or tapped highlight is active.
     */
    void dismissMenu() {
        if (mIsEdit) {
            RectF rectF = new RectF(mSelectInfo.getBbox());

            mSelectInfo.clear();

            int pageIndex = mCurrentIndex;
            if (mPdfViewCtrl.isPageVisible(pageIndex)) {
                mPdfViewCtrl.convertPdfRectToPageViewRect(rectF, rectF, pageIndex);
                mPdfViewCtrl.convertPageViewRectToDisplayViewRect(rectF, rectF, pageIndex);
                RectF rcCalc = PDFUtil.calculateRect(rectF, mTmpRect);

                Rect rcIntersect = new Rect();
                rcCalc.roundOut(rcIntersect);
                getInvalidateRect(rcIntersect);

                mPdfViewCtrl.invalidate(rcIntersect);
            }

            mIsEdit = false;
            mCurAnnotation = null;
            mAnnotationMenu.dismiss();
        }
    }

    /**
     * ACTION_MOVE drags the handle caught on ACTION_DOWN and consumes the event. A move that
     * caught no handle clears the selection instead. ACTION_DOWN is consumed only when it lands on
     * a handle. UP and CANCEL reopen the dialog for an active selection. All other cases return
     * false so the view control keeps handling scrolling and taps.
     */
    public boolean onTouchEvent(int pageIndex, MotionEvent e) {
        int nAction = e.getActionMasked();

        PointF py = new PointF(e.getX(), e.getY());
        PointF px = new PointF();
        mPdfViewCtrl.convertDisplayViewPtToPageViewPt(py, px, pageIndex);

        switch (nAction) {
            case MotionEvent.ACTION_MOVE:
                // The menu closes on every move, before any other check.
                mAnnotationMenu.dismiss();
                if (mPdfViewCtrl == null || mPdfViewCtrl.getDoc() == null) {
                    return false;
                }
                if (ctrlPoint != 0) {
                    onSelectMove(pageIndex, px, mSelectInfo);

                    PDFPage page = null;
                    try {
                        page = mPdfViewCtrl.getDoc().getPage(mCurrentIndex);
                    } catch (PDFException e1) {
                        e1.printStackTrace();
                    }
                    // The line rectangles are rebuilt from the new start and end before the
                    // repaint.
                    mSelectInfo.computeSelected(page, mSelectInfo.getStart(), mSelectInfo.getEnd());

                    invalidateTouch(mCurrentIndex, mSelectInfo);

                    return true;
                } else {
                    dismissMenu();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Hit-tested against the selection's page, with the point converted for the
                // event's page.
                ctrlPoint = isControlPoint(mCurrentIndex, px);
                startPt = new PointF(e.getX(), e.getY());

                if (ctrlPoint != 0) {
                    return true;
                } else {
                    dismissMenu();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                PointF pyStart = new PointF();
                PointF pyEnd = new PointF(e.getX(), e.getY());
                PointF pxEnd = new PointF();
                mPdfViewCtrl.convertDisplayViewPtToPageViewPt(startPt, pyStart, pageIndex);
                mPdfViewCtrl.convertDisplayViewPtToPageViewPt(pyEnd, pxEnd, pageIndex);
                if (mIsEdit) {
                    mMenuBox = new RectF();
                    mPdfViewCtrl.convertPdfRectToPageViewRect(mSelectInfo.getBbox(), mMenuBox,
                            mCurrentIndex);
                    // Both axes are padded here, unlike the long-press path.
                    mMenuBox.inset((float) -HANDLE_AREA, (float) -HANDLE_AREA);
                    mPdfViewCtrl.convertPageViewRectToDisplayViewRect(mMenuBox, mMenuBox, mCurrentIndex);
                    try {
                        PDFPage page = mPdfViewCtrl.getDoc().getPage(mCurrentIndex);
                        com.zaltero.sdk.common.fxcrt.RectF bbox = convertToZalteroRectF(mSelectInfo.getBbox());
                        // Overlap is checked against every annotation on the page, through the PDF
                        // SDK RectF overload.
                        boolean overlapFlag = selectionOverlaps(bbox, page);
                        bookConfiguration.highlightHandler.showContentSelectorDialog(getUpdatedHighlightPosition(null, e), getSelectedText(), false, overlapFlag);
                    } catch (PDFException e1) {
                        // Unlike the other handlers, a PDFException here becomes an unchecked
                        // RuntimeException.
                        throw new RuntimeException(e1);
                    }
                }
                break;
        }

        return false;
    }

    public void dismissHighlightPopup() {
        dismissMenu();
    }

    /**
     * Hit boxes are in page-view coordinates. The start box lies one bitmap width left of the
     * first line and runs one bitmap height above and below it. The end box sits right of and
     * below the last line's bottom-right corner and is grown by HANDLE_AREA. With 30×30 bitmaps
     * and a last line ending at right 200, bottom 150, the end box is (200,150,230,180) and then
     * (190,140,240,190). The start box is tested first, so it wins where the two meet.
     */
    private int isControlPoint(int pageIndex, PointF pt) {
        if (mSelectInfo == null || mSelectInfo.getRectFList().size() <= 0)
            return 0;

        RectF rect_start = new RectF(mSelectInfo.getRectFList().get(0));
        RectF rect_end = new RectF(
                mSelectInfo.getRectFList().get(mSelectInfo.getRectFList().size() - 1));

        mPdfViewCtrl.convertPdfRectToPageViewRect(rect_start, rect_start, pageIndex);
        mPdfViewCtrl.convertPdfRectToPageViewRect(rect_end, rect_end, pageIndex);

        RectF rectf_start = new RectF(rect_start.left - mHandlerBitmapLeft.getWidth(),
                rect_start.top - mHandlerBitmapLeft.getHeight(), rect_start.left,
                rect_start.bottom + mHandlerBitmapLeft.getHeight());

        RectF rectf_end = new RectF(rect_end.right, rect_end.bottom,
                rect_end.right + mHandlerBitmapLeft.getWidth(),
                rect_end.bottom + mHandlerBitmapRight.getHeight());

        rectf_end.inset(-HANDLE_AREA, -HANDLE_AREA);

        if (rectf_start.contains(pt.x, pt.y))
            return 1;

        if (rectf_end.contains(pt.x, pt.y))
            return 2;

        return 0;
    }

    /**
     * Copies the four edges as they are, with no coordinate change. The caller must pass a
     * rectangle already in PDF space, such as the selector's bounding box.
     */
    public com.zaltero.sdk.common.fxcrt.RectF convertToZalteroRectF(RectF annotRect) {
        return new com.zaltero.sdk.common.fxcrt.RectF(annotRect.left, annotRect.top,
                annotRect.right, annotRect.bottom);
    }

    /**
     * Copies the four edges of a PDF SDK rectangle into an Android RectF, with no coordinate
     * change.
     */
    public RectF convertToAndroidRectF(com.zaltero.sdk.common.fxcrt.RectF zalteroRectF) {
        RectF rectF = new RectF();
        rectF.left = zalteroRectF.getLeft();
        rectF.top = zalteroRectF.getTop();
        rectF.right = zalteroRectF.getRight();
        rectF.bottom = zalteroRectF.getBottom();
        return rectF;
    }

    /**
     * Moves one end of the selection to the character under a dragged handle. The start index is
     * taken only if it is not after the end, and the end only if it is not before the start. A
     * handle dragged past the other one therefore keeps its last index. Moves over another page
     * are ignored.
     */
    private void onSelectMove(int pageIndex, PointF pt, TextSelector mAnnotInfo) {
        if (mPdfViewCtrl == null || mPdfViewCtrl.getDoc() == null) {
            return;
        }

        if (mAnnotInfo == null)
            return;

        if (mCurrentIndex != pageIndex)
            return;

        try {
            PDFPage page = mPdfViewCtrl.getDoc().getPage(mCurrentIndex);
            if (page == null)
                return;

            TextPage text = new TextPage(page, TextPage.e_ParseTextNormal);
            // The caller's point is converted in place from page-view to PDF coordinates.
            mPdfViewCtrl.convertPageViewPtToPdfPt(pt, pt, mCurrentIndex);
            int index = text.getIndexAtPos(pt.x, pt.y, 10.0f);
            if (index < 0)
                return;

            if (ctrlPoint == 1) {
                if (index <= mAnnotInfo.getEnd()) {
                    mAnnotInfo.setStart(index);
                }
            } else if (ctrlPoint == 2) {
                if (index >= mAnnotInfo.getStart()) {
                    mAnnotInfo.setEnd(index);
                }
            }
        } catch (PDFException e) {
            if (e.getLastError() == Constants.e_ErrOutOfMemory) {
                mPdfViewCtrl.recoverForOOM();
            }
        }
    }

    /**
     * Captures the current selection as a PDFHighlight with no colour and adds nothing to the
     * page. The rectangles go into a new list, separate from the selector's own list.
     */
    protected PDFHighlight createFlashcard() {
        PDFPage page = null;
        PDFHighlight annotation = null;
        if (mPdfViewCtrl != null && mPdfViewCtrl.getDoc() != null) {
            try {
                page = mPdfViewCtrl.getDoc().getPage(mCurrentIndex);
                ArrayList<RectF> rectList = new ArrayList<>(mSelectInfo.getRectFList());
                annotation = new PDFHighlight(mCurrentIndex, getSelector(page).getContents(),
                        rectList, null);
            } catch (PDFException e) {
                e.printStackTrace();
            }
        }

        return annotation;
    }

    /**
     * Returns the same kind of colourless record as createFlashcard, with the selection's
     * rectangles and text, and adds no annotation to the page.
     */
    protected PDFHighlight createHighlightForSelection() {
        PDFPage page = null;
        PDFHighlight annotation = null;
        if (mPdfViewCtrl != null && mPdfViewCtrl.getDoc() != null) {
            try {
                page = mPdfViewCtrl.getDoc().getPage(mCurrentIndex);
                QuadPointsArray quadPoints = new QuadPointsArray();
                QuadPointsArray quadPoints02 = new QuadPointsArray();
                if (mSelectInfo.getRectFList() != null) {
                    for (int i = 0; i < mSelectInfo.getRectFList().size(); i++) {
                        RectF rf = mSelectInfo.getRectFList().get(i);
                        QuadPoints quadPoint = new QuadPoints();

                        com.zaltero.sdk.common.fxcrt.PointF pt2 = PDFUtil.toFxPointF(rf.left, rf.top);
                        quadPoint.setFirst(pt2);

                        com.zaltero.sdk.common.fxcrt.PointF pt3 = PDFUtil.toFxPointF(rf.right, rf.top);
                        quadPoint.setSecond(pt3);

                        com.zaltero.sdk.common.fxcrt.PointF pt = PDFUtil.toFxPointF(rf.left, rf.bottom - 0.5f);
                        quadPoint.setThird(pt);

                        com.zaltero.sdk.common.fxcrt.PointF pt1 = PDFUtil.toFxPointF(rf.right, rf.bottom - 0.5f);
                        quadPoint.setFourth(pt1);
                        quadPoints.add(quadPoint);

                        QuadPoints quadPoint02 = new QuadPoints();
                        com.zaltero.sdk.common.fxcrt.PointF pt4 = PDFUtil.toFxPointF(rf.left, rf.bottom - 2.5f);
                        quadPoint02.setFirst(pt4);
                        com.zaltero.sdk.common.fxcrt.PointF pt5 = PDFUtil.toFxPointF(rf.right, rf.bottom - 2.5f);
                        quadPoint02.setSecond(pt5);
                        com.zaltero.sdk.common.fxcrt.PointF pt6 = PDFUtil.toFxPointF(rf.left, rf.bottom - 0.5f);
                        quadPoint02.setThird(pt6);
                        com.zaltero.sdk.common.fxcrt.PointF pt7 = PDFUtil.toFxPointF(rf.right, rf.bottom - 0.5f);
                        quadPoint02.setFourth(pt7);
                        quadPoints02.add(quadPoint02);
                    }
                }
                ArrayList<RectF> rectList = new ArrayList<>(mSelectInfo.getRectFList());
                annotation = new PDFHighlight(mCurrentIndex, getSelector(page).getContents(),
                        rectList, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return annotation;
    }

    /**
     * Turns the current selection into a highlight and underline sharing one UUID, repaints the
     * area and records both maps. color must be a string Color.parseColor accepts, and the record
     * stores ColorCodeUtil.toColorCode(color). It returns null when there is no document, or when
     * a PDFException comes before the record is built. Only PDFException is caught, so a rejected
     * colour string throws IllegalArgumentException to the caller.
     */
    protected PDFHighlight createHighlight(String color) {
        if (mPdfViewCtrl == null || mPdfViewCtrl.getDoc() == null) {
            return null;
        }
        PDFPage page = null;
        PDFHighlight annotation = null;
        try {
            page = mPdfViewCtrl.getDoc().getPage(mCurrentIndex);
            QuadPointsArray quadPoints = new QuadPointsArray();
            QuadPointsArray quadPoints02 = new QuadPointsArray();
            String name = randomUUID(null);
            Annot fAnnot = page.addAnnot(Annot.e_Highlight,
                    new com.zaltero.sdk.common.fxcrt.RectF(0, 0, 0, 0));
            Highlight highlight = (Highlight) PDFUtil.createAnnot(fAnnot, Annot.e_Highlight);
            if (mSelectInfo.getRectFList() != null) {
                for (int i = 0; i < mSelectInfo.getRectFList().size(); i++) {
                    RectF rf = mSelectInfo.getRectFList().get(i);
                    QuadPoints quadPoint = new QuadPoints();

                    com.zaltero.sdk.common.fxcrt.PointF pt2 = PDFUtil.toFxPointF(rf.left, rf.top);
                    quadPoint.setFirst(pt2);

                    com.zaltero.sdk.common.fxcrt.PointF pt3 = PDFUtil.toFxPointF(rf.right, rf.top);
                    quadPoint.setSecond(pt3);

                    com.zaltero.sdk.common.fxcrt.PointF pt = PDFUtil.toFxPointF(rf.left, rf.bottom - 0.5f);
                    quadPoint.setThird(pt);

                    com.zaltero.sdk.common.fxcrt.PointF pt1 = PDFUtil.toFxPointF(rf.right, rf.bottom - 0.5f);
                    quadPoint.setFourth(pt1);
                    quadPoints.add(quadPoint);

                    QuadPoints quadPoint02 = new QuadPoints();
                    com.zaltero.sdk.common.fxcrt.PointF pt4 = PDFUtil.toFxPointF(rf.left, rf.bottom - 2.5f);
                    quadPoint02.setFirst(pt4);
                    com.zaltero.sdk.common.fxcrt.PointF pt5 = PDFUtil.toFxPointF(rf.right, rf.bottom - 2.5f);
                    quadPoint02.setSecond(pt5);
                    com.zaltero.sdk.common.fxcrt.PointF pt6 = PDFUtil.toFxPointF(rf.left, rf.bottom - 0.5f);
                    quadPoint02.setThird(pt6);
                    com.zaltero.sdk.common.fxcrt.PointF pt7 = PDFUtil.toFxPointF(rf.right, rf.bottom - 0.5f);
                    quadPoint02.setFourth(pt7);
                    quadPoints02.add(quadPoint02);
                }
            }

            // The underline colour goes through toColorCode here and then toUnderlineColor in
            // setUnderLine. The highlight below parses the raw string.
            setUnderLine(page, name, quadPoints02, ColorCodeUtil.toColorCode(color));
            highlight.setUniqueID(name);
            highlight.setQuadPoints(quadPoints);
            highlight.setContent(getSelector(page).getContents());
            highlight.setBorderColor(Color.parseColor(color));
            highlight.setOpacity(0.25f);

            ArrayList<RectF> rectList = new ArrayList<>(mSelectInfo.getRectFList());

            annotation = new PDFHighlight(mCurrentIndex, getSelector(page).getContents(),
                    rectList, ColorCodeUtil.toColorCode(color));

            if (mPdfViewCtrl.isPageVisible(mCurrentIndex)) {
                // compute the view rectangle from the annotation rectangle!
                RectF annotRect = PDFUtil.toRectF(highlight.getRect());
                RectF viewRect = new RectF();
                mPdfViewCtrl.convertPdfRectToPageViewRect(annotRect, viewRect, mCurrentIndex);

                // for refresh purpose!
                Rect rect = rectRoundOut(viewRect, 0);

                mPdfViewCtrl.convertPageViewRectToDisplayViewRect(viewRect, annotRect, mCurrentIndex);

                // refresh!
                mPdfViewCtrl.refresh(mCurrentIndex, rect);
            }

            // Same per-page bookkeeping as addAnnotation, so both creation paths can be cleared
            // the same way.
            if (zalteroAnnotations.get(mCurrentIndex) != null) {
                zalteroAnnotations.get(mCurrentIndex).add(highlight);
            } else {
                ArrayList<Highlight> highlights = new ArrayList<>();
                highlights.add(highlight);
                zalteroAnnotations.put(mCurrentIndex, highlights);
            }

            pdfAnnotations.put(highlight.getUniqueID(), annotation);

        } catch (PDFException ex) {
            ex.printStackTrace();
        }

        return annotation;
    }

    /**
     * Removes every highlight and underline annotation on a page, including the search marks added
     * by highlightSearchKeyword. It returns true when any were removed.
     */
    boolean clearAnnotations(int pageIndex, boolean refresh) {
        PDFPage page = null;
        boolean isUpdated = false;
        if (mPdfViewCtrl == null || mPdfViewCtrl.getDoc() == null) {
            return isUpdated;
        }
        try {
            page = mPdfViewCtrl.getDoc().getPage(pageIndex);
            int count = page.getAnnotCount() - 1;
            // Iterating from the last index down keeps the indexes still to visit valid as
            // annotations are removed. With three annotations, removing 2 and then 1 leaves 0
            // where it was.
            for (int i = count; i >= 0; i--) {
                Annot annot = page.getAnnot(i);
                if (annot == null || annot.isEmpty()) {
                    continue;
                }
                // Underlines are removed together with highlights, so the paired underline of each
                // highlight goes as well.
                if (annot.getType() == Annot.e_Highlight || annot.getType() == Annot.e_Underline) {
                    isUpdated = true;
                    page.removeAnnot(annot);
                }

            }
            // The visible pages are repainted only on request and only when something changed.
            if (refresh && isUpdated) {
                refreshPage();
            }
            if (zalteroAnnotations.get(pageIndex) != null) {
                zalteroAnnotations.get(pageIndex).clear();
            }
            // Clears the records of every page, not only pageIndex, while zalteroAnnotations is
            // cleared for this page only. After this call, a tap on a highlight on any page finds
            // no PDFHighlight until the highlights are added again.
            pdfAnnotations.clear();
        } catch (PDFException e) {
            e.printStackTrace();
        }

        return isUpdated;
    }

    void refreshAnnots() {
        refreshPage();
    }

    /**
     * Refreshes each visible page with a rectangle from the origin sized to the view times the
     * zoom. At 1080×1920 and zoom 1.5, that is (0,0,1620,2880).
     */
    private void refreshPage() {
        if (mPdfViewCtrl == null || mPdfViewCtrl.getDoc() == null) {
            return;
        }
        PDFPage page = null;
        int[] visiblePagesIndex = mPdfViewCtrl.getVisiblePages();

        for (int pageIndex : visiblePagesIndex) {

            try {
                page = mPdfViewCtrl.getDoc().getPage(pageIndex);
                if (page == null) {
                    continue;
                }
                RectF rectF = new RectF(0, 0, (int) (mPdfViewCtrl.getWidth() *
                        mPdfViewCtrl.getZoom()), (int) (mPdfViewCtrl.getHeight() *
                        mPdfViewCtrl.getZoom()));
                Rect displayRect = new Rect();
                rectF.round(displayRect);
                mPdfViewCtrl.refresh(pageIndex, displayRect);

            } catch (PDFException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Clears the selection only, without a repaint or any change to the edit state or the menu.
     */
    void deselectSelection() {
        if (mSelectInfo != null) {
            mSelectInfo.clear();
        }
    }


    /**
     * Each highlight is added on its own, and addAnnotation catches its own failures, so one bad
     * entry does not stop the rest.
     */
    void addHighlights(int pageIndex, ArrayList<PDFHighlight> annotations) {
        for (PDFHighlight annotation : annotations) {
            addAnnotation(pageIndex, annotation);
        }
    }

    /**
     * Removes every highlight and underline on the selection's page, not only the tapped one,
     * without a refresh. It then leaves edit mode.
     */
    void removeHighlight() {
        clearAnnotations(mCurrentIndex, false);
        dismissMenu();
    }

    /**
     * Stores the given list itself, replacing any earlier list for the page.
     */
    void updateExternalBitmaps(int pageIndex, ArrayList<ExternalBitmap> externalBitmaps) {
        externalBitmapHashMap.put(pageIndex, externalBitmaps);
    }

    /**
     * Returns null for a page that never received hotspot records.
     */
    ArrayList<ExternalBitmap> getPageHotspot(int pageIndex) {
        return externalBitmapHashMap.get(pageIndex);
    }

    /**
     * Removes annotations of type 13 whose rectangle exactly equals one of the page's hotspot
     * records, then refreshes a view-sized area. Pages without records are left alone. The page's
     * hotspot status is recorded after the removal.
     */
    void clearHotspotAnnotations(int pageIndex) {
        try {
            if (mPdfViewCtrl == null || mPdfViewCtrl.getDoc() == null) {
                return;
            }
            PDFPage page = mPdfViewCtrl.getDoc().getPage(pageIndex);
            ArrayList<ExternalBitmap> externalBitmaps = externalBitmapHashMap.get(pageIndex);
            if (externalBitmaps == null) {
                return;
            }
            boolean isUpdated = false;
            if (page == null) {
                return;
            }

            int count = page.getAnnotCount() - 1;

            // Runs from the last index down, so removing an annotation does not shift the ones
            // still to visit.
            for (int i = count; i >= 0; i--) {
                Annot annot = page.getAnnot(i);
                if (annot != null && !annot.isEmpty() && annot.getType() == 13
                        && isHotspotRect(externalBitmaps, annot)) {
                    page.removeAnnot(annot);
                }
                isUpdated = true;
            }

            if (isUpdated) {
                mPdfViewCtrl.refresh(pageIndex, new Rect(0, 0, mPdfViewCtrl.getWidth(), mPdfViewCtrl.getHeight()));
            }
            updateHotspotPageRefreshed(pageIndex);
        } catch (PDFException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the edges with exact float equality, unlike the two-decimal rounding in
     * hotspotTapped. A PDFException from reading a rectangle ends the search with false.
     */
    private Boolean isHotspotRect(ArrayList<ExternalBitmap> externalBitmaps, Annot currentAnnot) {
        try {
            if (externalBitmaps != null && !externalBitmaps.isEmpty()) {
                for (ExternalBitmap externalBitmap : externalBitmaps) {

                    if (externalBitmap.getRectF() != null
                            && externalBitmap.getRectF().getLeft() == currentAnnot.getRect().getLeft()
                            && externalBitmap.getRectF().getTop() == currentAnnot.getRect().getTop()
                            && externalBitmap.getRectF().getRight() == currentAnnot.getRect().getRight()
                            && externalBitmap.getRectF().getBottom() == currentAnnot.getRect().getBottom()) {
                        return true;
                    }
                }
            }
        } catch (PDFException e) {
            // treated as not a hotspot
        }
        return false;
    }

    /**
     * With null, the method returns the standard hyphenated UUID string. With any other string,
     * each hyphen is replaced by it, so "_" turns "123e4567-e89b-…" into "123e4567_e89b_…". Every
     * call in the class passes null.
     */
    private static String randomUUID(String str) {
        String random = null;
        UUID uuid = UUID.randomUUID();
        random = uuid.toString();
        if (str != null) {
            random = random.replace("-", str);
        }
        return random;
    }

    /**
     * Text of the current selection on its page. A PDFException is not logged and gives an empty
     * string.
     */
    protected String getSelectedText() {
        try {
            return getSelector(mPdfViewCtrl.getDoc().getPage(mCurrentIndex)).getContents();
        } catch (PDFException e) {
            e.getStackTrace();
        }
        return "";
    }

    /**
     * Adds the opaque underline that goes with a highlight, under the highlight's UUID. The
     * appearance stream is reset after the colour, opacity and quads are set, so it is drawn with
     * them.
     */
    private void setUnderLine(PDFPage page, String uniqueId, QuadPointsArray quadPoints, String color) {
        try {
            Annot fAnnot = page.addAnnot(Annot.e_Underline, new com.zaltero.sdk.common.fxcrt.RectF(0, 0, 0, 0));
            Underline highlight = new Underline(fAnnot);
            highlight.setUniqueID(uniqueId);
            highlight.setBorderColor(Color.parseColor(ColorCodeUtil.toUnderlineColor(color)));
            highlight.setOpacity(1.0f);
            highlight.setQuadPoints(quadPoints);

            highlight.resetAppearanceStream();
        } catch (PDFException e) {
            e.getStackTrace();
        }
    }

    /**
     * Search underlines are black and carry no unique ID, so a tap on them finds no PDFHighlight.
     */
    private void setUnderLineForSearch(PDFPage page, QuadPointsArray quadPoints) {
        try {
            Annot fAnnot = page.addAnnot(Annot.e_Underline, new com.zaltero.sdk.common.fxcrt.RectF(0, 0, 0, 0));
            Underline highlight = new Underline(fAnnot);
            highlight.setBorderColor(Color.parseColor("#000000"));
            highlight.setOpacity(1.0f);
            highlight.setQuadPoints(quadPoints);
            highlight.resetAppearanceStream();
        } catch (PDFException e) {
            e.getStackTrace();
        }
    }

    /**
     * Records whether hotspots were shown when this page's hotspot annotations were last cleared.
     */
    void updateHotspotPageRefreshed(int pageIndex) {
        hotspotStatusHashMap.put(pageIndex, bookConfiguration.showHotspot);
    }

    /**
     * False both for pages never recorded and for pages recorded while hotspots were hidden.
     */
    boolean isHotspotPageRefreshed(int pageIndex) {
        if (hotspotStatusHashMap.get(pageIndex) != null && hotspotStatusHashMap.get(pageIndex)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when the page has a non-empty list of hotspot records.
     */
    boolean isHotspotUpdated(int pageIndex) {
        if (externalBitmapHashMap.get(pageIndex) != null && !externalBitmapHashMap.get(pageIndex).isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setHotspotEnable(Boolean showHotspot) {
        this.showHotspot = showHotspot;
    }

    /**
     * Marks every match of the text on each visible page with a black underline plus a highlight
     * at 0.4 opacity, then repaints. The quads use the match rectangles exactly, without the 0.5
     * offsets used for user highlights. These marks carry no UUID and are removed only by
     * clearAnnotations, which also removes the user's highlights.
     */
    void highlightSearchKeyword(String newText) {
        if (mPdfViewCtrl == null || mPdfViewCtrl.getDoc() == null) {
            return;
        }
        QuadPointsArray quadPoints = null;
        int[] visiblePages = mPdfViewCtrl.getVisiblePages();
        for (int i : visiblePages) {
            try {
                PDFPage page = mPdfViewCtrl.getDoc().getPage(i);
                TextPage textPage = new TextPage(page, TextPage.e_ParseTextNormal);
                TextSearch textSearch = new TextSearch(textPage);
                // An empty search object ends the whole method, so later visible pages are not
                // searched.
                if (textSearch.isEmpty()) {
                    return;
                }
                String psSearchContent = newText;
                textSearch.setPattern(psSearchContent);

                // begin find.
                while (textSearch.findNext()) {
                    //get current find texts' rects.
                    RectFArray rect = textSearch.getMatchRects();
                    int len = rect.getSize();
                    // A new quad array for each match, so each match gets its own underline and
                    // highlight.
                    quadPoints = new QuadPointsArray();
                    for (int j = 0; j < len; j++) {
                        com.zaltero.sdk.common.fxcrt.RectF rectF = rect.getAt(j);
                        QuadPoints quadPoint = new QuadPoints();
                        com.zaltero.sdk.common.fxcrt.PointF point = new com.zaltero.sdk.common.fxcrt.PointF();

                        point.set(rectF.getLeft(), rectF.getTop());
                        quadPoint.setFirst(point);

                        point.set(rectF.getRight(), rectF.getTop());
                        quadPoint.setSecond(point);

                        point.set(rectF.getLeft(), rectF.getBottom());
                        quadPoint.setThird(point);

                        point.set(rectF.getRight(), rectF.getBottom());
                        quadPoint.setFourth(point);
                        quadPoints.add(quadPoint);
                    }
                    setUnderLineForSearch(mPdfViewCtrl.getDoc().getPage(i), quadPoints);
                    com.zaltero.sdk.common.fxcrt.RectF fxRect = new com.zaltero.sdk.common.fxcrt.RectF(0f,
                            0f, 0f, 0f);
                    TextMarkup annot = new TextMarkup(mPdfViewCtrl.getDoc().getPage(i).addAnnot(Annot.e_Highlight, fxRect));
                    annot.setQuadPoints(quadPoints);
                    annot.setBorderColor(Color.parseColor("#070F1F"));
                    annot.setOpacity(0.4f);

                    annot.resetAppearanceStream();

                    com.zaltero.sdk.common.fxcrt.RectF annotRect = annot.getRect();
                    RectF pageViewRect = PDFUtil.toRectF(annotRect);
                    // The match's rectangle is refreshed first, followed by a view-sized rectangle
                    // from the origin.
                    mPdfViewCtrl.refresh(i, AppDmUtil.rectFToRect(pageViewRect));
                    RectF rectF = new RectF(0, 0, mPdfViewCtrl.getWidth(), mPdfViewCtrl.getHeight());
                    Rect rect2 = new Rect();
                    rectF.round(rect2);
                    mPdfViewCtrl.refresh(i, rect2);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
