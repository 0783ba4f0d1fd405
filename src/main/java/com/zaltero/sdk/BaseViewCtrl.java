/*
 * Base for a control that owns a rectangle (bounds) inside a host layout and draws its share of a
 * document view there. It keeps touch state captured at touch start (pressed page, down and last
 * points, origin and scale from the subclass), maps of tile bitmaps and page draw tasks keyed by
 * rectangle, and converts points and rects between host coordinates and coordinates local to the
 * bounds. Subclasses supply layout, scale, origin, movement, region rendering and content drawing.
 * While fresh is set, drawInBounds paints only the background; otherwise it calls drawContent.
 */
package com.zaltero.sdk;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

abstract class BaseViewCtrl implements Marker {
    protected BaseViewCtrl(PDFViewCtrl pdfViewCtrl, DocManager docManager, LayoutHost layoutHost) {
        this.pdfViewCtrl = pdfViewCtrl;
        this.docManager = docManager;
        this.layoutHost = layoutHost;
        bounds = new Rect();
        fresh = true;
        tracking = false;
        moving = false;
        pressedPage = -1;
        downPoint = new PointF();
        lastPoint = new PointF();
        origin = new Point();
        downScale = 1;
        scale = downScale;
        tmpPoint = new Point();
        tiles = new KeyedMap<RectWrapper, TileBitmap>(8);
        tilesBackup = new KeyedMap<RectWrapper, TileBitmap>(8);
        pageTasks = new KeyedMap<RectWrapper, DrawPageTask>(8);
        pageTasksBackup = new KeyedMap<RectWrapper, DrawPageTask>(8);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(false);
        paint.setFilterBitmap(false);
    }
    
    /**
     * Starts a gesture: the down point seeds both downPoint and lastPoint, the subclass's current
     * scale and origin are captured, and scale restarts at 1 for the new gesture.
     */
    protected void startTouch(int pageIndex, PointF downPt) {
        fresh = true;
        tracking = false;
        moving = false;
        
        pressedPage = pageIndex;
        // set copies the coordinates, so the caller may reuse its PointF afterwards.
        downPoint.set(downPt);
        lastPoint.set(downPt);
        downScale = computeScale();
        origin = computeOrigin();
        scale = 1;
    }


    protected int getBottom() {
        return bounds.bottom;
    }

    protected float getScale() {
        return scale;
    }

    /**
     * Returns the stored PointF itself; changing it changes the recorded down point.
     */
    protected PointF getDownPoint() {
        return downPoint;
    }

    public int getHeight() {
        return bounds.height();
    }

    protected int getLeft() {
        return bounds.left;
    }

    protected float getDownScale() {
        return downScale;
    }

    protected Point getOrigin() {
        return origin;
    }

    public int getPressedPage() {
        return pressedPage;
    }

    protected int getRight() {
        return bounds.right;
    }

    protected int getTop() {
        return bounds.top;
    }
    protected int getPageIndex() {
        return pageIndex;
    }

    public int getWidth() {
        return bounds.width();
    }

    protected boolean isMoving() {
        return moving;
    }
    protected boolean isFresh() {
        return fresh;
    }

    protected void onUp() {
        
    }
   

    protected void onDown() {
        
    }
   
 
    /**
     * Clears gesture state only; bounds, tiles and tasks stay as they are.
     */
    protected void reset() {
        fresh = true;
        tracking = false;
        moving = false;
        pressedPage = -1;
    }

    /**
     * Hands each tile bitmap back to the document manager before emptying the map; tilesBackup is
     * not touched.
     */
    protected void clearTiles() {
        for (TileBitmap e : tiles.values()) {
            docManager.returnBitmap(e.bitmap);
        }
        tiles.clear();
    }

    /**
     * Passes each page task to docManager.pushTask and then empties the map.
     */
    protected void clearPageTasks() {
        for (DrawPageTask task : pageTasks.values()) {
            docManager.pushTask(task);
        }
        pageTasks.clear();
    }
    
    protected void setRenderIndex(int index) {
        this.renderIndex = index;
    }
     

    protected void setMoving(boolean moving) {
        this.moving = moving;
    }
    
    protected abstract void setSize(int width, int height);

    /**
     * Adds the bounds' top-left offset, turning a local point into a host point; e.g. (10, 20)
     * with bounds at (100, 50) becomes (110, 70). The Out variants subtract it, and all four
     * return true.
     */
    public boolean translatePointIn(PointF point) {
        point.x = point.x + getLeft();
        point.y = point.y + getTop();
        return true;
    }

    public boolean translatePointOut(PointF point) {
        point.x = point.x - getLeft();
        point.y = point.y - getTop();
        return true;
    }

    public boolean translateRectIn(RectF rect) {
        rect.offset(getLeft(), getTop());
        return true;
    }

    public boolean translateRectOut(RectF rect) {
        rect.offset(-getLeft(), -getTop());
        return true;
    }

    // Visible part of the host inside the bounds, relative to the bounds' origin; empty if none.
    protected void getVisibleRect(RectF rect) {
        rect.set(0, 0, layoutHost.getWidth(), layoutHost.getHeight());
        // intersect narrows rect in place only on overlap; e.g. a 1080x1920 host and bounds (0,
        // 1800, 1080, 2400) give (0, 1800, 1080, 1920), then (0, 0, 1080, 120) after the offset.
        if (!rect.intersect(bounds.left, bounds.top, bounds.right, bounds.bottom)) {
            rect.set(0, 0, 0, 0);
        } else {
            rect.offset(-bounds.left, -bounds.top);
        }
    }

    /**
     * A null rect repaints the whole host; otherwise a copy is shifted into host coordinates,
     * leaving the caller's rect unchanged.
     */
    public void invalidateRect(Rect rect) {
        if (rect == null) {
            layoutHost.invalidate();
        } else {
            Rect floorRect = new Rect(rect);
            floorRect.offset(bounds.left, bounds.top);
            layoutHost.invalidate(floorRect);
        }
    }

    /**
     * The listener is not used; this behaves like invalidateRect(rect).
     */
    public void invalidateRect(Rect rect, Renderer.ResultListener crListener) {
        invalidateRect(rect);
    }

    /**
     * Clips to the bounds and moves the origin to their top-left so drawing below uses local
     * coordinates; save and restore keep the clip and translation from reaching the caller's
     * canvas.
     */
    protected void drawInBounds(Canvas canvas) {
        canvas.save();
        canvas.clipRect(bounds);
        canvas.translate(bounds.left, bounds.top);
        if (isFresh()) {
            drawBackground(canvas);
        } else {
            drawContent(canvas);
        }
        canvas.restore();
    }
    
    protected abstract void onLayout();
    
    protected abstract void onRelease();
    
    protected void refreshArea(int left, int top, int right, int bottom) {
        renderRegion(left, top, right, bottom, false, false, null);
    }

    protected PDFViewCtrl pdfViewCtrl;
    
    protected DocManager docManager;
    
    protected LayoutHost layoutHost;
    
    protected Rect bounds;
    
    /**
     * fresh is set at construction, touch start and reset; while it is set, drawInBounds paints
     * only the background.
     */
    protected boolean fresh;
    protected boolean tracking;
    protected boolean moving;
    
    protected int pressedPage;
    protected PointF downPoint;
    protected PointF lastPoint;
    protected Point origin;
    protected float downScale;
    protected float scale;
    
    protected Point tmpPoint;
    
    protected int pageIndex;
    
    protected int renderIndex = -1;

    protected KeyedMap<RectWrapper, TileBitmap> tiles;
    protected KeyedMap<RectWrapper, TileBitmap> tilesBackup;
    protected KeyedMap<RectWrapper, DrawPageTask> pageTasks;
    protected KeyedMap<RectWrapper, DrawPageTask> pageTasksBackup;
    protected Paint paint;
    protected boolean dirty = false;
    
    protected abstract void renderRegion(int left, int top, int right, int bottom, boolean recycle, boolean recycleTasks, Renderer.ResultListener crListener);
    
    protected abstract float computeScale();
    
    protected abstract Point computeOrigin();
    
    protected abstract Point computeCenter();
    
    protected abstract void onMove(int pageIndex, PointF last, PointF newRt);
    
    protected abstract void drawContent(Canvas canvas);

    /**
     * Static scratch objects shared by every instance; any use overwrites what another caller left
     * in them.
     */
    static Rect scratchRect = new Rect();
    
    static Rect scratchRect2 = new Rect();
    static RectF viewRectF = new RectF();
    static RectF scratchRectF1 = new RectF();
    static RectF scratchRectF2 = new RectF();
    static RectF scratchRectF3 = new RectF();
    static RectF scratchRectF4 = new RectF();
    static RectF scratchRectF5 = new RectF();
    static RectF scratchRectF6 = new RectF();
    
    static RectWrapper wrapperRect;
    
    static Rect clipBounds;

    static {
        wrapperRect = new RectWrapper(new Rect());
        clipBounds = new Rect();
    }

    /**
     * Fills the part of the host view that lies in both the bounds and the canvas clip, and
     * returns without drawing if either intersection is empty.
     */
    void drawBackground(Canvas canvas) {
        viewRectF.set(0, 0, layoutHost.getWidth(), layoutHost.getHeight());
        if (!viewRectF.intersect(bounds.left, bounds.top, bounds.right,
                bounds.bottom))
            return;
        viewRectF.offset(-bounds.left, -bounds.top);
        // When called from drawInBounds the canvas is already translated, so the clip bounds are
        // local like viewRectF.
        canvas.getClipBounds(clipBounds);
        if (!viewRectF.intersect(clipBounds.left, clipBounds.top,
                clipBounds.right, clipBounds.bottom))
            return;
        // A custom background color from the view status replaces the default fill when enabled.
        if (!pdfViewCtrl.getViewStatus().customBackground) {
            paint.setColor(Color.argb(255, 233, 240, 238));// android 的颜色分配是ARGB，所以255的透明度 233的红色 240的绿色 238蓝色
        } else
            paint.setColor(pdfViewCtrl.getViewStatus().backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(viewRectF, paint);
    }
}
