// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.PDFViewCtrl): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only: it holds the document, the page
// position, the zoom and the listeners, reports page changes and draws no page content (renders nothing).
package com.zaltero.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.zaltero.sdk.pdf.PDFDoc;

import java.util.ArrayList;
import java.util.List;

public class PDFViewCtrl extends FrameLayout {

    public interface IDocEventListener {
        void onDocWillOpen();
        void onDocOpened(PDFDoc doc, int error);
        void onDocWillClose(PDFDoc doc);
        void onDocClosed(PDFDoc doc, int error);
        void onDocWillSave(PDFDoc doc);
        void onDocSaved(PDFDoc doc, int error);
    }

    public interface IPageEventListener {
        void onPageVisible(int index);
        void onPageInvisible(int index);
        void onPageChanged(int oldIndex, int newIndex);
        void onPageMoved(boolean isNext, int startIndex, int completeIndex);
        void onPageWillMove(int startIndex, int endIndex);
        void onPageJumped();
        void onPagesWillRemove(int[] pageIndexes);
        void onPagesRemoved(boolean success, int[] pageIndexes);
        void onPagesWillInsert(int dstIndex, int[] pageRanges);
        void onPagesInserted(boolean success, int dstIndex, int[] pageRanges);
        void onPagesWillRotate(int[] pageIndexes, int rotation);
        void onPagesRotated(boolean success, int[] pageIndexes, int rotation);
    }

    public interface IGestureEventListener {
        boolean onDown(MotionEvent e);
        void onShowPress(MotionEvent e);
        boolean onSingleTapUp(MotionEvent e);
        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
        void onLongPress(MotionEvent e);
        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    public interface ITouchEventListener {
        boolean onTouchEvent(MotionEvent e);
    }

    public interface IDoubleTapEventListener {
        boolean onSingleTapConfirmed(MotionEvent e);
        boolean onDoubleTap(MotionEvent e);
        boolean onDoubleTapEvent(MotionEvent e);
    }

    public interface IScaleGestureEventListener {
        boolean onScaleBegin(ScaleGestureDetector detector);
        boolean onScale(ScaleGestureDetector detector);
        void onScaleEnd(ScaleGestureDetector detector);
    }

    public interface IDrawEventListener {
        void onDraw(int pageIndex, Canvas canvas);
    }

    public boolean shouldRecover;

    private PDFDoc doc;
    private int currentPage;
    private int pageLayoutMode = 1;
    private boolean continuous;
    private int zoomMode = 1;
    private float zoom = 1.0f;
    private final List<IDocEventListener> docListeners = new ArrayList<>();
    private final List<IPageEventListener> pageListeners = new ArrayList<>();
    private final List<IDrawEventListener> drawListeners = new ArrayList<>();
    private final List<IGestureEventListener> gestureListeners = new ArrayList<>();
    private final List<ITouchEventListener> touchListeners = new ArrayList<>();
    private final List<IDoubleTapEventListener> doubleTapListeners = new ArrayList<>();
    private final List<IScaleGestureEventListener> scaleListeners = new ArrayList<>();

    public PDFViewCtrl(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void registerDocEventListener(IDocEventListener l) { docListeners.add(l); }
    public void registerPageEventListener(IPageEventListener l) { pageListeners.add(l); }
    public void registerGestureEventListener(IGestureEventListener l) { gestureListeners.add(l); }
    public void registerTouchEventListener(ITouchEventListener l) { touchListeners.add(l); }
    public void registerDoubleTapEventListener(IDoubleTapEventListener l) { doubleTapListeners.add(l); }
    public void registerScaleGestureEventListener(IScaleGestureEventListener l) { scaleListeners.add(l); }
    public void registerDrawEventListener(IDrawEventListener l) { drawListeners.add(l); }

    /** Opens the given document in the view: the doc listeners hear of it and the first page shows. */
    public void setDoc(PDFDoc doc) {
        for (IDocEventListener l : new ArrayList<>(docListeners)) l.onDocWillOpen();
        this.doc = doc;
        currentPage = 0;
        for (IDocEventListener l : new ArrayList<>(docListeners)) l.onDocOpened(doc, doc == null ? 1 : 0);
        if (doc != null && getPageCount() > 0) {
            for (IPageEventListener l : new ArrayList<>(pageListeners)) l.onPageVisible(currentPage);
        }
    }

    public PDFDoc getDoc() { return doc; }

    public int getPageCount() { return doc == null ? 0 : doc.getPageCount(); }

    public int getCurrentPage() { return currentPage; }

    public boolean gotoPage(int index) {
        if (index < 0 || index >= getPageCount()) return false;
        int old = currentPage;
        currentPage = index;
        for (IPageEventListener l : new ArrayList<>(pageListeners)) {
            if (old != index) l.onPageChanged(old, index);
            l.onPageJumped();
            // the page left goes out of view, the page turned to comes into view
            if (old != index) {
                l.onPageInvisible(old);
                l.onPageVisible(index);
            }
        }
        invalidate();
        return true;
    }

    public boolean gotoNextPage() { return gotoPage(currentPage + 1); }

    public boolean gotoPrevPage() { return gotoPage(currentPage - 1); }

    /** The pages shown at once: one, or two in the facing layouts (modes 3 and 4). */
    public int[] getVisiblePages() {
        if (getPageCount() == 0) return new int[0];
        if (pageLayoutMode >= 3 && currentPage + 1 < getPageCount()) return new int[]{currentPage, currentPage + 1};
        return new int[]{currentPage};
    }

    public boolean isPageVisible(int index) {
        for (int p : getVisiblePages()) if (p == index) return true;
        return false;
    }

    /** The page under a point of the view (the stand-in lays out no pages: the current page). */
    public int getPageIndex(PointF point) { return currentPage; }

    public void setPageLayoutMode(int mode) { pageLayoutMode = mode; }
    public int getPageLayoutMode() { return pageLayoutMode; }
    public void setContinuous(boolean continuous) { this.continuous = continuous; }
    public boolean isContinuous() { return continuous; }
    public void setZoomMode(int mode) { zoomMode = mode; }
    public int getZoomMode() { return zoomMode; }
    public void setZoom(float zoom) { this.zoom = zoom; zoomMode = 0; }
    public float getZoom() { return zoom; }

    /** Page space and view space coincide in the stand-in (no page is laid out). */
    public boolean convertPdfRectToPageViewRect(RectF src, RectF dst, int pageIndex) { dst.set(src); return true; }
    public boolean convertPageViewRectToDisplayViewRect(RectF src, RectF dst, int pageIndex) { dst.set(src); return true; }
    public boolean convertDisplayViewPtToPageViewPt(PointF src, PointF dst, int pageIndex) { dst.set(src); return true; }
    public boolean convertPageViewPtToPdfPt(PointF src, PointF dst, int pageIndex) { dst.set(src); return true; }
    public Matrix getDisplayMatrix(int pageIndex) { return new Matrix(); }

    public void refresh(int pageIndex, Rect rect) { invalidate(); }

    public void recoverForOOM() { }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int p : getVisiblePages()) {
            for (IDrawEventListener l : new ArrayList<>(drawListeners)) l.onDraw(p, canvas);
        }
    }

    private GestureDetector gestures;
    private ScaleGestureDetector scales;

    /** Touches go to the touch listeners first, then to the gesture, double-tap and scale listeners. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = false;
        for (ITouchEventListener l : new ArrayList<>(touchListeners)) handled |= l.onTouchEvent(event);
        if (gestures == null) {
            gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override public boolean onDown(MotionEvent e) {
                    for (IGestureEventListener l : new ArrayList<>(gestureListeners)) l.onDown(e);
                    return true;
                }
                @Override public void onShowPress(MotionEvent e) {
                    for (IGestureEventListener l : new ArrayList<>(gestureListeners)) l.onShowPress(e);
                }
                @Override public boolean onSingleTapUp(MotionEvent e) {
                    boolean r = false;
                    for (IGestureEventListener l : new ArrayList<>(gestureListeners)) r |= l.onSingleTapUp(e);
                    return r;
                }
                @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    boolean r = false;
                    for (IGestureEventListener l : new ArrayList<>(gestureListeners)) r |= l.onScroll(e1, e2, dx, dy);
                    return r;
                }
                @Override public void onLongPress(MotionEvent e) {
                    for (IGestureEventListener l : new ArrayList<>(gestureListeners)) l.onLongPress(e);
                }
                @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                    boolean r = false;
                    for (IGestureEventListener l : new ArrayList<>(gestureListeners)) r |= l.onFling(e1, e2, vx, vy);
                    return r;
                }
                @Override public boolean onSingleTapConfirmed(MotionEvent e) {
                    boolean r = false;
                    for (IDoubleTapEventListener l : new ArrayList<>(doubleTapListeners)) r |= l.onSingleTapConfirmed(e);
                    return r;
                }
                @Override public boolean onDoubleTap(MotionEvent e) {
                    boolean r = false;
                    for (IDoubleTapEventListener l : new ArrayList<>(doubleTapListeners)) r |= l.onDoubleTap(e);
                    return r;
                }
                @Override public boolean onDoubleTapEvent(MotionEvent e) {
                    boolean r = false;
                    for (IDoubleTapEventListener l : new ArrayList<>(doubleTapListeners)) r |= l.onDoubleTapEvent(e);
                    return r;
                }
            });
            scales = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
                @Override public boolean onScaleBegin(ScaleGestureDetector d) {
                    boolean r = false;
                    for (IScaleGestureEventListener l : new ArrayList<>(scaleListeners)) r |= l.onScaleBegin(d);
                    return true;
                }
                @Override public boolean onScale(ScaleGestureDetector d) {
                    zoom *= d.getScaleFactor();
                    zoomMode = 0;
                    for (IScaleGestureEventListener l : new ArrayList<>(scaleListeners)) l.onScale(d);
                    return true;
                }
                @Override public void onScaleEnd(ScaleGestureDetector d) {
                    for (IScaleGestureEventListener l : new ArrayList<>(scaleListeners)) l.onScaleEnd(d);
                }
            });
        }
        scales.onTouchEvent(event);
        handled |= gestures.onTouchEvent(event);
        return handled;
    }
}
