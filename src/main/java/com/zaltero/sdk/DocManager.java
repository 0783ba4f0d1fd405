/*
 * Sits between the view control and its background tasks. It opens documents through tasks, keeps
 * per-page layouts (page size and display size) in pageLayouts and per-page crop rectangles in
 * pageCropRects, and builds display matrices that map between page and view coordinates. It also
 * lends out pooled bitmaps for rendering. Bulk loaders walk the pages one task at a time, each
 * callback starting the next page, and stop once renderToken or cropToken has moved on.
 * maxWidthPage and maxHeightPage track the widest and tallest page, and calculateFitScale reads
 * them to give every page one shared scale in continuous layouts.
 */
package com.zaltero.sdk;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.zaltero.sdk.addon.xfa.AppProviderCallback;
import com.zaltero.sdk.addon.xfa.XFADoc;
import com.zaltero.sdk.addon.xfa.XFAPage;
import com.zaltero.sdk.common.Library;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.fileio.DocumentHandle;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.PageBasicInfo;
import com.zaltero.sdk.pdf.annots.Annot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

class DocManager {
    /**
     * Cap on bitmapPool, which holds whole-page render bitmaps; addToBitmapPool drops any bitmap
     * offered once two are held.
     */
    private static int maxCachedBitmaps = 2;
    private PDFViewCtrl viewCtrl = null;
    private TaskManager taskManager;
    /**
     * Keyed by page index. It is filled by page-size task callbacks, updateLayout and the
     * crop-rect edits, and cleared when a document is opened through openPdfDocument. A present
     * key makes loadPagesAsync skip that page.
     */
    protected SparseArray<PageLayout2> pageLayouts;
    private Point screenSize = null;
    private boolean renderEnabled = true;
    /**
     * Bumped by refreshRender; each loadPagesAsync chain captures the value it started with and
     * ends at the first callback that sees a newer one, so only the latest refresh keeps walking
     * the pages.
     */
    protected long renderToken = 0;
    /**
     * Cap on spare 512x512 tiles kept by recycleBitmapToPool; static, so the constructor's value,
     * computed from this screen, applies to every instance.
     */
    private static int maxSpareBitmaps = 4;
    /**
     * True while a URL or URI open is in flight, and refreshRender does nothing then; a failed
     * open clears it, as does the openPdfDocument callback.
     */
    protected boolean loadingDocument = false;
    /**
     * Static, so loadXfaDoc registers it with the library at most once per process unless
     * setAppProviderCallback replaces it.
     */
    private static AppProviderCallback appProviderCallback;
    private ArrayList<Bitmap> bitmapPool = new ArrayList<>(8);
    private ArrayList<Bitmap> spareBitmapPool = new ArrayList<>(8);

    /**
     * -1 means pages show uncropped at full size; 2 is the only mode in which insertCropRects,
     * removeCropRects, swapCropRects and the shared uniform rect take effect.
     */
    private int displayMode = -1;
    /**
     * Crop rectangles in page space, built with top above bottom as in (0, height, width, 0), so
     * their height() is negative and computePageSize takes absolute values.
     */
    private HashMap<Integer, RectF> pageCropRects = new HashMap<>();
    private RectF uniformPageRect = new RectF();
    /**
     * When set by updateLayout with page index -1, every page in display mode 2 uses
     * uniformPageRect, and the per-page edit methods return early.
     */
    private boolean usesUniformRect = false;
    /**
     * Bumped by loadCropRects so that an older loadCropRectsFrom chain stops at its next callback.
     */
    protected long cropToken = 0;

    private boolean xfaEnabled = false;
    private int focusPageIndex = -1;
    private XFADoc xfaDoc = null;
    /**
     * True when the loaded XFA document reports type 0; getPageMatrix then takes its matrix from
     * the XFA page instead of the PDF page.
     */
    private boolean xfaStatic = false;

    private PageProvider pageProvider;
    private PrefsStore pageListener;
    private DocumentHandle loadingCallback;



    /**
     * Holds the whole size (both width and height) of the widest page seen, not just the width;
     * maxHeightPage does the same for the tallest page.
     */
    private PointF maxWidthPage = new PointF();
    private PointF maxHeightPage = new PointF();
    /**
     * The pools start empty and bitmaps are made on demand. Example tile count: a 1080x1920 screen
     * needs (1920+511)/512 = 4 rows times (1080+511)/512 = 3 columns, so 12 spare tiles may be
     * kept.
     */
    protected DocManager(PDFViewCtrl viewCtrl) {
        this.viewCtrl = viewCtrl;
        taskManager = new TaskManager(viewCtrl);
        pageLayouts = new SparseArray<PageLayout2>();
        int displayWidth = this.viewCtrl.getRawScreenWidth();
        int displayHeight = this.viewCtrl.getRawScreenHeight();
        // number of 512x512 tiles needed to cover the screen
        maxSpareBitmaps = (displayHeight + 512 - 1) / 512 * ((displayWidth + 512 - 1) / 512);
    }

    /**
     * Layout modes 1, 3 and 4 are the only ones in which the point and rect mapping methods below
     * do any work; in others they return false.
     */
    private boolean isContinuousLayout()
    {
        return viewCtrl.getViewStatus().layoutMode == 1 ||
                viewCtrl.getViewStatus().layoutMode == 3 ||
                viewCtrl.getViewStatus().layoutMode == 4;
    }
    /**
     * With no UI extensions manager present every annotation is drawn; otherwise that manager
     * decides per annotation.
     */
    protected boolean shouldDrawAnnot(Annot annot) {

        if(viewCtrl.getUIExtensionsManager() != null)
        {
            return viewCtrl.getUIExtensionsManager().shouldViewCtrlDraw(annot);
        }
        return true;
    }

    /**
     * Cached result of a page-size computation: pageSize is the page's own size in page units and
     * displaySize is the size to lay out on screen; the crop-rect paths store the same value in
     * both.
     */
    static class PageLayout2 {
        PointF pageSize, displaySize;

        protected PageLayout2(int renderMode, boolean needsRender, PointF pageSize, PointF displaySize, Matrix matchResult, ArrayList<String> tips) {
            super();
            this.pageSize = pageSize;
            this.displaySize = displaySize;
        }
    }

    protected boolean isRotatedView() {
        return isLandscapeRotation(viewCtrl.getViewStatus().rotation);
    }



    /**
     * Rotation is in quarter turns (the callers reduce it modulo 4); 1 and 3 are the odd turns,
     * where width and height trade places.
     */
    protected boolean isLandscapeRotation(int rotation) {
        return rotation == 1 || rotation == 3;
    }

    /**
     * Returns (0,0) if the page cannot be fetched, and clamps a negative index to page 0.
     */
    protected PointF computePageSize(int index, RectF rect) {
        PointF viewSize = new PointF();
        if (index < 0) index = 0;

        try {
            // The page's own rotation and the view rotation add up. Example: page rotation 1 plus
            // view rotation 2 gives 3, a landscape turn, so a 600x800 rect yields (800, 600).
            int rotation = (viewCtrl.getDoc().getPage(index).getRotation() + viewCtrl.getViewRotation()) % 4;
            if (isLandscapeRotation(rotation)) {
                // Absolute values are needed because crop rects keep top above bottom, making
                // height() negative.
                viewSize.y = Math.abs(rect.width());
                viewSize.x = Math.abs(rect.height());
            } else {
                viewSize.x = Math.abs(rect.width());
                viewSize.y = Math.abs(rect.height());
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
        return viewSize;
    }

    /**
     * Returns a new RectF each time, so callers may change it freely. Null means display mode is
     * active but no rect is cached for the page yet; requestCropRect treats that as a cue to start
     * a crop task.
     */
    protected RectF getPageCropRect(int pageIndex) {
        if (displayMode == -1) {
            PointF pageSize = viewCtrl.getPageSize(pageIndex);
            // Full page in page space with the y axis flipped: bottom-left origin, top at the page
            // height.
            return new RectF(0, pageSize.y, pageSize.x, 0);
        }

        RectF rect = new RectF();
        if (usesUniformRect && displayMode == 2) {
            rect.set(uniformPageRect);
        } else {


            if (pageCropRects.get(pageIndex) == null) return null;
            rect.set(pageCropRects.get(pageIndex));
        }
        return rect;
    }

    /**
     * Combines the fit scale with the user's page scale to get the page's pixel size, then builds
     * a matrix that puts the crop's corner at the view origin. Returns null if the page cannot be
     * parsed or any call throws.
     */
    protected Matrix computeDisplayMatrix(int pageIndex, RectF trimRect) {
        int rotation = viewCtrl.getViewStatus().rotation;
        float fitScale = calculateFitScale(pageIndex, trimRect);
        float scale = viewCtrl.getPageScale(pageIndex);
        PDFDoc pdfDoc = viewCtrl.getDoc();
        Matrix displayMatrix;
        try {
            PDFPage pdfPage = pdfDoc.getPage(pageIndex);
            if (!ensurePageParsed(pdfPage)) return null;

            Point pageSize = new Point();
            // A rotated view swaps the scaled width and height before asking the page for its
            // display matrix.
            if (isRotatedView()) {
                pageSize.set((int) (pdfPage.getHeight() * fitScale * scale), (int) (pdfPage.getWidth() * fitScale * scale));
            } else {
                pageSize.set((int) (pdfPage.getWidth() * fitScale * scale), (int) (pdfPage.getHeight() * fitScale * scale));
            }

            // The first matrix only locates where the crop rect lands on the full scaled page. Its
            // mapped top-left is then negated as the new origin. Example: a crop mapped to (120,
            // 40) yields a matrix with origin (-120, -40), so the crop starts at (0, 0).
            RectF rect = new RectF(trimRect);
            displayMatrix = SDKUtil.toMatrix(pdfPage.getDisplayMatrix(0, 0, pageSize.x, pageSize.y, rotation));
            displayMatrix.mapRect(rect);
            PointF srcPt = new PointF(rect.left, rect.top);
            displayMatrix = SDKUtil.toMatrix(pdfPage.getDisplayMatrix((int) -srcPt.x, (int) -srcPt.y, pageSize.x, pageSize.y, rotation));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return displayMatrix;
    }

    /**
     * Runs a parse to completion on the calling thread. Resume state 1 means more work is left;
     * state 0 makes the method return false, and so does a PDFException. A null Progressive is
     * taken as nothing to do.
     */
    private boolean ensurePageParsed(PDFPage pdfPage) {
        try {
            if (!pdfPage.isParsed()) {
                Progressive progressive = pdfPage.startParse(0, null, false);
                int progState = 0;
                if (progressive != null) {
                    do {
                        progState = progressive.resume();
                    } while (progState == 1);
                    if (progState == 0) return false;
                    progressive.delete();
                }
            }
        } catch (PDFException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Drops every per-page and uniform crop rect; pageLayouts and displayMode are left as they
     * are.
     */
    protected void resetCropState() {
        usesUniformRect = false;
        pageCropRects.clear();
        uniformPageRect.setEmpty();
    }

    /**
     * Gives the largest scale at which the page still fits the page container. Example: container
     * 1000x1600 and page 500x800 give min(2, 2) = 2; in layout 3 or 4 the width share halves,
     * giving min(1000/1000, 2) = 1.
     */
    protected float calculateFitScale(int pageIndex, RectF rect) {
        final PointF pageSize = computePageSize(pageIndex, rect);
        // In continuous layout mode 1 every page is sized by one reference page, so pages scroll
        // at a common scale. Fit mode 1 uses the widest page and fit mode 2 the tallest.
        if (viewCtrl.getViewStatus().continuous && viewCtrl.getViewStatus().layoutMode == 1) {
            if (viewCtrl.getViewStatus().fitMode == 1) {
                pageSize.set(maxWidthPage);
            } else if (viewCtrl.getViewStatus().fitMode == 2) {
                pageSize.set(maxHeightPage);
            }
            else if (viewCtrl.getViewStatus().fitMode == 3) {
                // Fit mode 3 picks whichever of the widest and tallest pages allows the smaller
                // scale, so that both of them fit.
                if (Math.min(viewCtrl.getPageContainer().getWidth() / maxWidthPage.x, viewCtrl.getPageContainer().getHeight() / maxWidthPage.y) <
                        Math.min(viewCtrl.getPageContainer().getWidth() / maxHeightPage.x, viewCtrl.getPageContainer().getHeight() / maxHeightPage.y)) {
                    pageSize.set(maxWidthPage);
                } else {
                    pageSize.set(maxHeightPage);
                }
            }
        }
        // Layouts 3 and 4 place two pages side by side, so each page gets half the container
        // width.
        if (viewCtrl.getViewStatus().layoutMode == 3 || viewCtrl.getViewStatus().layoutMode == 4) {
            return Math.min((float) viewCtrl.getPageContainer().getWidth() / (pageSize.x * 2), (float) viewCtrl.getPageContainer().getHeight() / pageSize.y);
        } else {
            return Math.min((float) viewCtrl.getPageContainer().getWidth() / pageSize.x, (float) viewCtrl.getPageContainer().getHeight() / pageSize.y);
        }
    }

    /**
     * A cache hit returns at once. On a miss it starts a CropRectTask and returns null. The task's
     * callback stores the rect through viewCtrl.setCropRect and pushes the new size to the view if
     * that page is still current. Error code 10 sends the view to recoverForOOM instead.
     */
    protected RectF requestCropRect(final int index, final BaseViewCtrl view) {
        RectF cached = getPageCropRect(index);
        if (cached == null) {
            startTask(new CropRectTask(DocManager.this, getDoc(), index, displayMode, new Task.CallBack() {
                @Override
                public void result(Task task) {
                    final CropRectTask crTask = (CropRectTask) task;
                    if (crTask.errorCode() == 10) {
                        viewCtrl.recoverForOOM();
                        return;
                    }
                    if (crTask.exeSuccess() && !crTask.isCanceled() && viewCtrl.isDocumentOpened()) {
                        viewCtrl.setCropRect(crTask.pageIndex, crTask.cropRect);
                        if(view.getCurrentPage() == crTask.pageIndex)
                        {
                            final PointF pageSize = computePageSize(crTask.pageIndex, crTask.cropRect);
                            view.updatePageSize(crTask.pageIndex, pageSize, pageSize);
                        }
                    }
                }
            }));
        }
        return cached;
    }
    protected void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Does nothing if no document is open; the new token also ends any chain started by an earlier
     * call.
     */
    protected void loadCropRects(int rotation) {
        if (!viewCtrl.isDocumentOpened()) return;
        cropToken++;
        loadCropRectsFrom(0, rotation, cropToken);
    }

    /**
     * Finds the first page from pageIndex on with no crop rect and starts a low-priority task for
     * it. Each callback then starts the next page, so crop rects are computed one page at a time.
     */
    private void loadCropRectsFrom(final int pageIndex, final int rotation, final long token) {
        if (pageIndex < 0 || pageIndex >= viewCtrl.getPageCount()) return;
        int index = pageIndex;
        // Example: with five pages and rects for 0 and 1, the task is made for page 2; if every
        // page from pageIndex to the last has a rect, the scan ends without a task.
        for (int i = pageIndex; i < viewCtrl.getPageCount(); i++) {
            if (pageCropRects.get(i) != null) {
                if (i == viewCtrl.getPageCount() - 1) return;
                continue;
            }
            index = i;
            break;
        }

        Task task = new CropRectTask(DocManager.this, getDoc(), index, rotation, new Task.CallBack() {
            @Override
            public void result(Task task) {
                CropRectTask crTask = (CropRectTask) task;
                if (task.errorCode() == 10) {
                    viewCtrl.recoverForOOM();
                    return;
                }

                if (!viewCtrl.isDocumentOpened()) return;
                // A newer loadCropRects has bumped the token, so this chain stops here.
                if (token != cropToken) return;
                if (crTask.exeSuccess()) {
                    viewCtrl.setCropRect(crTask.pageIndex, crTask.cropRect);
                }
                // The walk goes on even when this page failed, so one bad page does not block the
                // rest.
                if (crTask.pageIndex < viewCtrl.getPageCount() - 1) {
                    loadCropRectsFrom(crTask.pageIndex + 1, rotation, token);
                }
            }
        });
        task.setPriority(1);
        startTask(task);
    }

    protected Task getNextTask() {
        return taskManager.next();
    }


    protected void startAllTasks() {
        taskManager.startAll();
    }

    /**
     * Bitmaps offered after the spare pool is full are not added to it.
     */
    protected void recycleBitmapToPool(Bitmap bitmap) {
        if (spareBitmapPool.size() < maxSpareBitmaps) {
            spareBitmapPool.add(bitmap);
        }
    }

    protected void setRenderEnabled(boolean renderEnabled) {
        this.renderEnabled = renderEnabled;
    }

    protected boolean isRenderEnabled() {
        return renderEnabled;
    }

    /**
     * Maps a view point into page space through the inverse of the page's display matrix, changing
     * pt in place. Returns false outside continuous layouts or when no matrix can be built.
     */
    protected boolean mapPointToPage(BaseViewCtrl view, int pageIndex, PointF pt) {
        if (isContinuousLayout()) {
            Matrix displayMatrix = getPageMatrix(view, pageIndex);
            if (displayMatrix == null) return false;
            Matrix inverted = new Matrix();
            displayMatrix.invert(inverted);
            float[] src = {pt.x, pt.y};
            inverted.mapPoints(src);
            pt.x = src[0];
            pt.y = src[1];
            return true;
        }
        return false;
    }

    /**
     * Same inverse mapping as mapPointToPage, applied to a rect in place.
     */
    protected boolean mapRectToPage(BaseViewCtrl view, int pageIndex, RectF rect) {
        if (isContinuousLayout()) {
            Matrix displayMatrix = getPageMatrix(view, pageIndex);
            if (displayMatrix == null) return false;
            Matrix inverted = new Matrix();
            displayMatrix.invert(inverted);
            inverted.mapRect(rect);
            // page coordinates keep top above bottom
            float top = rect.top;
            rect.top = rect.bottom;
            rect.bottom = top;
            return true;
        }
        return false;
    }

    /**
     * The forward direction: page space to view space, changing pt in place.
     */
    protected boolean transformPoint(BaseViewCtrl view, int pageIndex, PointF pt) {
        if (isContinuousLayout()) {
            Matrix displayMatrix = getPageMatrix(view, pageIndex);
            if (displayMatrix == null) return false;
            float[] src = {pt.x, pt.y};
            displayMatrix.mapPoints(src);
            pt.x = src[0];
            pt.y = src[1];
            return true;
        }
        return false;
    }

    /**
     * Page rect to view rect. mapRect returns a sorted rect, so the result has top below bottom in
     * screen terms.
     */
    protected boolean transformRect(BaseViewCtrl view, int pageIndex, RectF rect) {
        if (isContinuousLayout()) {
            Matrix displayMatrix = getPageMatrix(view, pageIndex);
            if (displayMatrix == null) return false;
            displayMatrix.mapRect(rect);
            return true;
        }
        return false;
    }

    protected PrefsStore getPageListener() {
        return pageListener;
    }

    protected PageProvider getPageProvider() {
        return pageProvider;
    }

    protected int getFocusPageIndex() {
        return focusPageIndex;
    }

    /**
     * Null when no UI extensions manager is attached.
     */
    protected Annot getFocusedAnnot() {
        if(viewCtrl.getUIExtensionsManager() != null)
        {
          return  viewCtrl.getUIExtensionsManager().getFocusAnnot();
        }
        return null;
    }
    protected DocumentHandle getLoadingCallback() {
        return loadingCallback;
    }

    protected PDFDoc getDoc() {
        return viewCtrl.getDoc();
    }

    protected XFADoc getXfaDoc() {
        return xfaDoc;
    }

    protected void setXfaDoc(XFADoc xfaDoc) {
        this.xfaDoc = xfaDoc;
    }

    protected boolean isXfaStatic() {
        return xfaStatic;
    }

    protected boolean isXfaEnabled() {
        return xfaEnabled;
    }

    protected void setXfaEnabled(boolean xfaEnabled) {
        this.xfaEnabled = xfaEnabled;
    }

    protected void setFocusPageIndex(int pageIndex) {
        focusPageIndex = pageIndex;
    }

    public SparseArray<PageLayout2> getPageLayouts() {
        return pageLayouts;
    }

    /**
     * A no-op if pageLayouts is null.
     */
    protected void clearPageLayouts() {
        SparseArray<PageLayout2> layouts = pageLayouts;
        if (layouts != null) {
            layouts.clear();
        }
    }

    /**
     * Returns the cached display size if any. Otherwise it starts a page-size task chosen by the
     * view's mode and returns null; the size arrives later through view.updatePageSize. Modes
     * other than 1, 2, 4 and 5 return null and start nothing.
     */
    protected PointF getDisplayPageSize(int pageIndex, BaseViewCtrl view) {
        PageLayout2 layout = pageLayouts.get(pageIndex);
        if (layout != null) {
            return layout.displaySize;
        }

        switch (view.getMode()) {
            case 1:
                return requestPageSizeTask(pageIndex, view);
            case 2:
                return requestContinuousPageSize(pageIndex, view);
            case 4:
            case 5:
                return requestPageSizeTask(pageIndex, view);
        }
        return null;
    }

    protected void cancelPendingTasks() {
        taskManager.cancelPending();
    }

    protected void pushTask(Task task) {
        taskManager.push(task);
    }

    /**
     * Falls back in order: cached layout, the view control's page size, then the A4 size
     * constants.
     */
    private PointF getPageSizeOrDefault(int pageIndex) {
        PointF pageSize = getCachedPageSize(pageIndex);
        if (pageSize == null) {
            pageSize = viewCtrl.getPageSize(pageIndex);
        }
        if (pageSize == null) {
            pageSize = new PointF(ViewSettings.A4_WIDTH_MM, ViewSettings.A4_HEIGHT_MM);
        }
        return pageSize;
    }

    /**
     * Rescans pages from start to count and tracks the widest and tallest. In crop mode it stops
     * at the first page with no layout, leaving the maxima found so far. A PDFException is
     * swallowed the same way.
     */
    protected void updateXfaMaxPageSizes(XFADoc xfaDoc, int start, int count) {
        try {
            PointF pageSize = new PointF();
            maxWidthPage.set(0, 0);
            maxHeightPage.set(0, 0);
            for (int i = start; i < count; i++) {
                if (displayMode == -1) {
                    XFAPage xfaPage = xfaDoc.getPage(i);
                    if (isRotatedView())
                        pageSize.set(xfaPage.getHeight(), xfaPage.getWidth());
                    else
                        pageSize.set(xfaPage.getWidth(), xfaPage.getHeight());
                } else {
                    if (pageLayouts.get(i) == null) return;
                    if (isRotatedView())
                        pageSize.set(pageLayouts.get(i).pageSize.y, pageLayouts.get(i).pageSize.x);
                    else
                        pageSize.set(pageLayouts.get(i).pageSize);
                }

                if (pageSize.x > maxWidthPage.x) {
                    maxWidthPage.set(pageSize);
                }
                if (pageSize.y > maxHeightPage.y) {
                    maxHeightPage.set(pageSize);
                }
            }
        } catch (PDFException e) {
        }
    }

    /**
     * Like updateXfaMaxPageSizes, with one difference in crop mode: width and height swap per page
     * using the page's own rotation plus the view rotation. Example: pages 600x800 and 900x500
     * leave maxWidthPage (900, 500) and maxHeightPage (600, 800).
     */
    protected void updateMaxPageSizes(PDFDoc pdfDoc, int start, int count) {
        try {
            maxWidthPage.set(0, 0);
            maxHeightPage.set(0, 0);
            PointF pageSize = new PointF();
            for (int i = start; i < count; i++) {
                if (displayMode == -1) {
                    PageBasicInfo pageBasicInfo = pdfDoc.getPageBasicInfo(i);
                    if (isRotatedView()) {
                        pageSize.set(pageBasicInfo.getHeight(), pageBasicInfo.getWidth());
                    } else {
                        pageSize.set(pageBasicInfo.getWidth(), pageBasicInfo.getHeight());
                    }
                } else {
                    if (pageLayouts.get(i) == null) return;
                    int rotation = (viewCtrl.getDoc().getPage(i).getRotation() + viewCtrl.getViewRotation()) % 4;
                    if (isLandscapeRotation(rotation))
                        pageSize.set(pageLayouts.get(i).pageSize.y, pageLayouts.get(i).pageSize.x);
                    else
                        pageSize.set(pageLayouts.get(i).pageSize);
                }

                if (pageSize.x > maxWidthPage.x) {
                    maxWidthPage.set(pageSize);
                }
                if (pageSize.y > maxHeightPage.y) {
                    maxHeightPage.set(pageSize);
                }
            }
        } catch (PDFException e) {
        }
    }

    /**
     * Returns null for a null or non-XFA document. Otherwise it loads the XFA layer synchronously
     * and returns null if the load ends in state 0. A PDFException with error 19 also gives null
     * and clears xfaStatic; any other error is rethrown.
     */
    protected XFADoc loadXfaDoc(PDFDoc pdfDoc) throws PDFException {
        XFADoc xfaDoc = null;
        if (pdfDoc != null && pdfDoc.isXFA()) {
            // Registered with the library only the first time, since the field is static.
            if (appProviderCallback == null) {
                appProviderCallback = new AppProviderCallbackImpl();
                Library.registerXFAAppProviderCallback(appProviderCallback);
            }

            xfaDoc = new XFADoc(pdfDoc);
            try {
                Progressive progressive = xfaDoc.startLoad(null);
                int state = 0;
                do {
                    state = progressive.resume();
                } while (state == 1);
                if (state == 0) {
                    return null;
                }
            } catch (PDFException e) {
                if (e.getLastError() == 19) {
                    xfaStatic = false;
                    return null;
                } else {
                    throw e;
                }
            }
            // Type 0 marks a static XFA form, which getPageMatrix then treats by XFA page.
            xfaStatic = xfaDoc.getType() == 0;
        }
        return xfaDoc;
    }

    /**
     * Valid only when present, not empty and of type 0.
     */
    protected boolean isXfaDocValid(XFADoc xfaDoc) throws PDFException {
        if (xfaDoc != null && !xfaDoc.isEmpty() && xfaDoc.getType() == 0) {
            return true;
        }
        return false;
    }

    protected Task startTask(Task task) {
        return taskManager.start(task);
    }

    protected void setTasksEnabled(boolean enabled) {
        taskManager.setEnabled(enabled);
    }

    protected void setLoadingCallback(DocumentHandle callback) {
        loadingCallback = callback;
    }

    protected void setPageListener(PrefsStore pageListener) {
        this.pageListener = pageListener;
    }

    protected PointF getCachedPageSize(int pageIndex) {
        PageLayout2 cachedLayout = pageLayouts.get(pageIndex);
        if (cachedLayout != null) {
            return cachedLayout.pageSize;
        }
        return null;
    }

    protected AppProviderCallback getAppProviderCallback() {
        return appProviderCallback;
    }

    /**
     * Runs a CloseDocumentTask on pdfDoc. Its callback clears the view's loading flag and
     * loadingDocument, drops all page layouts and passes the task's outcome to listener. Pending
     * tasks are cancelled first, so stale work is not queued ahead of this one.
     */
    protected void openPdfDocument(final PDFDoc pdfDoc, final DocCallback<PDFDoc, Integer, Integer> listener) {
        Task task = new CloseDocumentTask(DocManager.this, pdfDoc, new Task.CallBack() {
            @Override
            public void result(final Task task) {
                final CloseDocumentTask closeTask = (CloseDocumentTask) task;
                viewCtrl.getViewStatus().loading = false;
                pageLayouts.clear();
                loadingDocument = false;
                if (listener != null) {
                    listener.onResult(closeTask.exeSuccess(), closeTask.getDoc(), closeTask.errorCode(), closeTask.extErrorCode());
                }
            }
        });
        // The manager may have been disabled by setTasksEnabled, so it is turned back on before
        // queueing.
        taskManager.setEnabled(true);
        taskManager.cancelPending();
        startTask(task);
        taskManager.startAll();
    }

    protected int getDisplayMode() {
        return displayMode;
    }

    /**
     * In crop mode it goes through computeDisplayMatrix; a page with no crop rect yet gives null.
     * Otherwise the pixel size comes from the view if it is laid out, else from the cached display
     * size times match scale and page scale, cut to whole pixels.
     */
    protected Matrix getPageMatrix(BaseViewCtrl view, int pageIndex) {
        if (displayMode != -1) {
            RectF rect = getPageCropRect(pageIndex);
            if (rect != null) {
                return computeDisplayMatrix(pageIndex, rect);
            }
            return null;
        }

        final int rotation = viewCtrl.getViewStatus().rotation;
        float pageWidth = 0, pageHeight = 0;

        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            pageWidth = view.getWidth();
            pageHeight = view.getHeight();
        } else {
            PageLayout2 layout = pageLayouts.get(pageIndex);
            if (layout == null) return null;
            PointF pageSize = layout.displaySize;
            pageWidth = pageSize.x;
            pageHeight = pageSize.y;
            // A zero size could not give a usable matrix, so null is returned instead.
            if (pageWidth == 0 || pageHeight == 0) {
                return null;
            }

            float matchScale = viewCtrl.getPageMatchScale(pageIndex, pageWidth, pageHeight);
            float scale = viewCtrl.getPageScale(pageIndex);
            pageWidth = (int) (pageWidth * matchScale * scale);
            pageHeight = (int) (pageHeight * matchScale * scale);
        }

        try {
            Matrix2D matrix2D = null;
            if (isXfaStatic()) {
                XFAPage xfaPage = getXfaDoc().getPage(pageIndex);
                matrix2D = xfaPage.getDisplayMatrix(0, 0, (int) pageWidth, (int) pageHeight, rotation);
            }
            else {
                PDFPage pdfPage = viewCtrl.getDoc().getPage(pageIndex);
                if (!ensurePageParsed(pdfPage)) {
                    return null;
                }
                matrix2D = pdfPage.getDisplayMatrix(0, 0, (int) pageWidth, (int) pageHeight, rotation);
            }
            return SDKUtil.toMatrix(matrix2D);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void releaseBitmaps() {
        recycleBitmaps();
    }

    protected void stopRenderTasks() {
        taskManager.stopAll();
    }

    /**
     * Picks the bitmap size for rendering a whole page. The screen size is read once and then
     * kept. The page size is the crop size in crop mode when known, else the cached or fallback
     * size.
     */
    protected Point getRenderSize(int pageIndex) {
        if (screenSize == null) {
            screenSize = viewCtrl.getScreenSize();
        }
        PointF pageSize = new PointF();
        if (displayMode == -1) {
            pageSize = getPageSizeOrDefault(pageIndex);
        } else {
            RectF rect = getPageCropRect(pageIndex);

            if (rect == null) {
                pageSize = getPageSizeOrDefault(pageIndex);
            } else {
                pageSize.set(computePageSize(pageIndex, rect));
            }
        }
        // The larger of the portrait fit and the fit with the screen turned, so one bitmap serves
        // both orientations. Example: screen 1080x1920 and page 612x792 give min(1.765, 2.424) =
        // 1.765 against min(3.137, 1.364) = 1.364, so 1.765.
        float maxScale = Math.min((float) screenSize.x / pageSize.x, (float) screenSize.y / pageSize.y);
        maxScale = Math.max(maxScale, Math.min((float) screenSize.y / pageSize.x, (float) screenSize.x / pageSize.y));
        Point renderSize = new Point();
        // width rounded up to a multiple of 4
        renderSize.x = ((int) (pageSize.x * maxScale * viewCtrl.getMinZoomLimit()) + 3) / 4 * 4;
        // Continuing the example with a minimum zoom of 1: width 612*1.765 = 1080 stays 1080 after
        // rounding, and height 792*1.765 truncates to 1397.
        renderSize.y = (int) (pageSize.y * maxScale * viewCtrl.getMinZoomLimit());
        return renderSize;
    }

    /**
     * Sizes the page against the view's current size rather than 0x0. The callback keeps the
     * result only if layout mode and reflow mode still match the task's. It always returns null;
     * the size reaches the view through updatePageSize.
     */
    private PointF requestContinuousPageSize(final int pageIndex, final BaseViewCtrl view) {
        final Point pageSize = view.getSize();
        PageSizeTask sTask = new PageSizeTask(this, getDoc(), pageIndex, viewCtrl.getPageLayoutMode(), viewCtrl.isContinuous(), pageSize.x, pageSize.y, new Task.CallBack() {
            @Override
            public void result(Task task) {
                PageSizeTask pgTask = (PageSizeTask) task;
                if (pgTask.exeSuccess() && viewCtrl.isDocumentOpened() && pgTask.renderMode == viewCtrl.getViewStatus().layoutMode && viewCtrl.getViewStatus().reflowMode == pgTask.reflowMode) {
                    pageLayouts.append(pgTask.pageIndex, new PageLayout2(pgTask.renderMode, true, pgTask.pageSize, pgTask.displaySize, pgTask.matrix, null));
                    if(view.getCurrentPage() == pgTask.pageIndex){
                        view.updatePageSize(pgTask.pageIndex, pgTask.pageSize, pgTask.displaySize);
                    }
                }
            }
        });
        startTask(sTask);
        return null;
    }

    /**
     * Cancels pending work before queueing the text task, then starts everything queued.
     */
    protected void startStringTask(String searchText) {
        StringTask stringTask = new StringTask(this, searchText, null);
        taskManager.cancelPending();
        startTask(stringTask);
        taskManager.startAll();
    }

    /**
     * Same flow as requestContinuousPageSize but with no view size, and error code 10 sends the
     * view to recoverForOOM. A cancelled task or one built for an older layout mode is ignored.
     */
    private PointF requestPageSizeTask(int pageIndex, final BaseViewCtrl view) {
        PageSizeTask pgTask = new PageSizeTask(this, getDoc(), pageIndex, viewCtrl.getViewStatus().layoutMode, viewCtrl.getViewStatus().continuous, 0, 0, new Task.CallBack() {
            @Override
            public void result(Task task) {
                PageSizeTask pgTask = (PageSizeTask) task;
                if (pgTask.errorCode() == 10) {
                    viewCtrl.recoverForOOM();
                    return;
                }

                if (pgTask.exeSuccess() && !pgTask.isCanceled() && viewCtrl.isDocumentOpened() && pgTask.renderMode == viewCtrl.getViewStatus().layoutMode) {
                    pageLayouts.append(pgTask.pageIndex, new PageLayout2(pgTask.renderMode, true, pgTask.pageSize, pgTask.displaySize, pgTask.matrix, null));
                    if(view.getCurrentPage() == pgTask.pageIndex){
                        view.updatePageSize(pgTask.pageIndex, pgTask.pageSize, pgTask.displaySize);
                    }
                }
            }
        });
        startTask(pgTask);
        return null;
    }

    protected void setAppProviderCallback(AppProviderCallback appProviderCb) {
        appProviderCallback = appProviderCb;
    }

    /**
     * Forwards the task's outcome to listener, if any; nothing is cached here.
     */
    protected void requestPageResult(PDFDoc pdfDoc, String text, int pageIndex, final DocCallback<PDFDoc, Integer, Integer> listener) {
        PageTextTask pTextTask = new PageTextTask(this, pdfDoc, text, pageIndex, new Task.CallBack() {
            @Override
            public void result(Task task) {
                PageTextTask pageTextTask = (PageTextTask) task;
                if (listener != null)
                    listener.onResult(pageTextTask.exeSuccess(), pageTextTask.getDoc(), pageTextTask.errorCode(), pageTextTask.extErrorCode());
            }
        });
        startTask(pTextTask);
    }
    protected void addToBitmapPool(Bitmap bitmap) {
        if (bitmapPool.size() < maxCachedBitmaps) {
            bitmapPool.add(bitmap);
        }
    }
    /**
     * Skipped while no document is open or while one is still loading; otherwise the new token
     * supersedes any running loadPagesAsync chain.
     */
    protected void refreshRender() {
        boolean documentOpened = viewCtrl.isDocumentOpened();
        if (!documentOpened || loadingDocument) return;
        renderToken++;
        loadPagesAsync(0, renderToken);
    }

    /**
     * Starts a low-priority page-size task for the first page from pageIndex on with no layout.
     * Each callback appends the layout and starts the next page. The chain ends on error code 10,
     * a closed document, a newer token or a changed layout mode.
     */
    private void loadPagesAsync(int pageIndex, final long token) {
        if (pageIndex < 0 || pageIndex >= viewCtrl.getPageCount()) return;

        int startIndex = pageIndex;
        for (int i = pageIndex; i < viewCtrl.getPageCount(); i++) {
            if (pageLayouts.get(i) != null) {
                if (i == viewCtrl.getPageCount() - 1) return;
                continue;
            }
            startIndex = i;
            break;
        }

        Task task = new PageSizeTask(this, getDoc(), startIndex, viewCtrl.getViewStatus().layoutMode, viewCtrl.getViewStatus().continuous, 0, 0, new Task.CallBack() {
            @Override
            public void result(Task task) {
                PageSizeTask pgTask = (PageSizeTask) task;
                if (task.errorCode() == 10) {
                    viewCtrl.recoverForOOM();
                    return;
                }
                if (!viewCtrl.isDocumentOpened()) return;
                if (token != renderToken) return;
                if (pgTask.renderMode != viewCtrl.getViewStatus().layoutMode) return;

                if (pgTask.exeSuccess()) {
                    pageLayouts.append(pgTask.pageIndex, new PageLayout2(pgTask.renderMode, true, pgTask.pageSize, pgTask.displaySize, pgTask.matrix, null));
                }
                // A failed page still moves the walk to the next page.
                if (pgTask.pageIndex < viewCtrl.getPageCount() - 1) {
                    loadPagesAsync(pgTask.pageIndex + 1, token);
                }
            }
        });
        task.setPriority(1);
        startTask(task);
    }

    protected void setPageProvider(PageProvider pageProvider) {
        this.pageProvider = pageProvider;
    }

    /**
     * Lends a 512x512 tile, taking the oldest spare first. When none is spare it allocates one;
     * out of memory calls doForOOM and yields null, so callers must handle null.
     */
    protected Bitmap obtainBitmap() {
        Bitmap sp = null;
        if (spareBitmapPool.size() > 0) {
            sp = spareBitmapPool.remove(0);
        } else {
            try {
                sp = Bitmap.createBitmap(512, 512, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError err) {
                viewCtrl.doForOOM();
                sp = null;
            }
        }
        return sp;
    }

    protected PointF getMaxWidthPage() {
        return maxWidthPage;
    }

    protected PointF getMaxHeightPage() {
        return maxHeightPage;
    }

    /**
     * Takes the oldest pooled bitmap and returns it only if it matches the render size exactly. A
     * mismatched one is recycled, and an already recycled one is dropped. Then a new bitmap is
     * allocated, with out of memory handled as in obtainBitmap.
     */
    protected Bitmap getRenderBitmap(int i) {
        Point pageSize = getRenderSize(i);
        Bitmap bitmap = null;

        if (bitmapPool.size() > 0) {
            bitmap = bitmapPool.remove(0);
            if (!bitmap.isRecycled()) {
                if (bitmap.getWidth() == pageSize.x && bitmap.getHeight() == pageSize.y)
                    return bitmap;
                else
                    bitmap.recycle();
            }
        }

        try {
            bitmap = Bitmap.createBitmap(pageSize.x, pageSize.y, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError err) {
            viewCtrl.doForOOM();
            bitmap = null;
        }

        return bitmap;
    }
    protected PDFViewCtrl getViewCtrl() {
        return viewCtrl;
    }

    /**
     * Acts only in display mode 2 with per-page rects. Example: an array {3, 2, 7, 1} counts 2 + 1
     * = 3 new pages. Each new page gets a full-page crop rect and a layout made from it.
     */
    protected void insertCropRects(int index, int[] array) {
        if (displayMode != 2 || usesUniformRect) return;
        int insterPageCnt = 0;

        // Entries at odd positions hold counts; those at even positions are not read here.
        for (int i = 1; i<array.length; i+=2) {
            insterPageCnt += array[i];
        }
        if (index <= 0) {
            // Inserting at the front moves every cached key up by the insert count, and the
            // layouts are rebuilt to match.
            HashMap<Integer, RectF> pageCropRectsTmp = new HashMap<>(pageCropRects);
            pageCropRects.clear();
            pageLayouts.clear();
            for (Integer key : pageCropRectsTmp.keySet()) {
                pageCropRects.put(key + insterPageCnt, pageCropRectsTmp.get(key));
                final PointF pageSize = computePageSize(key + insterPageCnt, pageCropRectsTmp.get(key));
                pageLayouts.append(key + insterPageCnt, new PageLayout2(viewCtrl.getPageLayoutMode(), true, pageSize, pageSize, null, null));
            }
            pageCropRectsTmp.clear();
            index = 0;
        }
        // Clamps the start so the new pages end at the last page of the document, whose count
        // already includes them.
        if (index > viewCtrl.getPageCount() - insterPageCnt) index = viewCtrl.getPageCount() - insterPageCnt;

        for (int i = 0; i < insterPageCnt; ++i) {
            RectF rectf = new RectF();
            try {
                PageBasicInfo pageInfo = viewCtrl.getDoc().getPageBasicInfo(index);
                rectf.set(0, pageInfo.getHeight(), pageInfo.getWidth(), 0);
                pageCropRects.put(index, rectf);
                final PointF pageSize = computePageSize(index, rectf);
                pageLayouts.append(index, new PageLayout2(viewCtrl.getPageLayoutMode(), true, pageSize, pageSize, null, null));
                // The index moves only on success, so after a PDFException the next iteration
                // retries the same page.
                ++index;
            } catch (PDFException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops the removed pages' rects, then renumbers the rest from 0 in their old order. Layouts
     * are rebuilt to match. Example: keys {0, 1, 2, 3} with page 1 removed become 0 to 0, 2 to 1
     * and 3 to 2.
     */
    protected void removeCropRects(int[] selectedPage) {
        if (displayMode != 2 || usesUniformRect) return;
        for (int i = 0; i < selectedPage.length; i++) {
            pageCropRects.remove(selectedPage[i]);
        }
        HashMap<Integer, RectF> pageCropRectsTmp = new HashMap<Integer, RectF>(pageCropRects);
        pageCropRects.clear();
        pageLayouts.clear();
        Object[] keys = pageCropRectsTmp.keySet().toArray();
        // Sorting keeps the surviving pages in their original order; HashMap iteration order alone
        // would not.
        Arrays.sort(keys);
        int index = 0;
        for (Object key : keys) {
            pageCropRects.put(index, pageCropRectsTmp.get(key));
            final PointF pageSize = computePageSize(index, pageCropRectsTmp.get(key));
            pageLayouts.append(index, new PageLayout2(viewCtrl.getPageLayoutMode(), true, pageSize, pageSize, null, null));
            index++;
        }
    }

    /**
     * If one side has no rect, the other ends up mapped to null, which getPageCropRect reports as
     * missing. Layouts are not touched here.
     */
    protected void swapCropRects(int from, int to) {
        if (displayMode != 2 || usesUniformRect) return;
        RectF rectfTmp = pageCropRects.get(to);
        pageCropRects.put(to, pageCropRects.get(from));
        pageCropRects.put(from, rectfTmp);
    }

    /**
     * Page index -1 makes rect apply to every page, replacing all layouts and recomputing both
     * maxima from scratch. Otherwise it stores one page's rect and layout. The maxima only grow,
     * unless the crop map was empty before.
     */
    protected boolean updateLayout(int pageIndex, @NonNull RectF rect, PointF pageSize) {
        if (pageIndex == -1) {
            usesUniformRect = true;
            uniformPageRect.set(rect);
            pageLayouts.clear();
            maxWidthPage.set(0, 0);
            maxHeightPage.set(0, 0);
            for (int i = 0; i < viewCtrl.getPageCount(); ++i) {
                final PointF pageSizeTmp = computePageSize(i, rect);
                pageLayouts.append(i, new PageLayout2(viewCtrl.getPageLayoutMode(), true, pageSizeTmp, pageSizeTmp, null, null));
                if (pageSizeTmp.x > maxWidthPage.x)
                    maxWidthPage.set(pageSizeTmp);
                if (pageSizeTmp.y > maxHeightPage.y)
                    maxHeightPage.set(pageSizeTmp);
            }
        }
        else
        {
            usesUniformRect = false;
            if (pageCropRects.isEmpty()) {
                maxWidthPage.set(0, 0);
                maxHeightPage.set(0, 0);
            }
            pageCropRects.put(pageIndex, rect);
            final PointF pageSizeTmp = computePageSize(pageIndex, rect);
            // Display mode 2 uses put, which replaces any existing layout for the page; other
            // modes use append.
            if (displayMode == 2)
                pageLayouts.put(pageIndex, new PageLayout2(viewCtrl.getPageLayoutMode(), true, pageSizeTmp, pageSizeTmp, null, null));
            else
                pageLayouts.append(pageIndex, new PageLayout2(viewCtrl.getPageLayoutMode(), true, pageSizeTmp, pageSizeTmp, null, null));
            if (pageSizeTmp.x > maxWidthPage.x)
                maxWidthPage.set(pageSizeTmp);
            if (pageSizeTmp.y > maxHeightPage.y)
                maxHeightPage.set(pageSizeTmp);
        }
        return true;
    }

    /**
     * Recycles every pooled bitmap in both pools and empties them; any bitmap still handed out
     * elsewhere is not touched.
     */
    protected void recycleBitmaps() {
        Iterator<Bitmap> iterator = bitmapPool.iterator();
        while (iterator.hasNext()) {
            Bitmap bitmap = iterator.next();
            bitmap.recycle();
        }
        iterator = spareBitmapPool.iterator();
        while (iterator.hasNext()) {
            Bitmap bitmap = iterator.next();
            bitmap.recycle();
        }
        bitmapPool.clear();
        spareBitmapPool.clear();
    }

    /**
     * Pending tasks are cancelled before the open is queued. The callback copies the XFA document
     * and mode from the task before notifying listener.
     */
    protected void openDocumentWithPassword(final String path, byte[] password, final DocCallback<PDFDoc, Integer, Integer> listener) {
        Task task = new OpenDocumentTask(DocManager.this, path, password, new Task.CallBack() {
            @Override
            public void result(final Task task) {
                final OpenDocumentTask openTask = (OpenDocumentTask) task;
                xfaDoc = openTask.getXfaDoc();
                xfaStatic = openTask.isXfaMode();
                if (listener != null) {
                    listener.onResult(openTask.exeSuccess(), openTask.getPdfDoc(), openTask.errorCode(), openTask.extErrorCode());
                }
            }
        });
        taskManager.cancelPending();
        startTask(task);
    }

    protected void openDocumentFromBytes(byte[] bytes, byte[] password, final DocCallback<PDFDoc, Integer, Integer> listener) {
        Task task = new OpenDocumentTask(DocManager.this, bytes, password, new Task.CallBack() {
            @Override
            public void result(final Task task) {
                final OpenDocumentTask openTask = (OpenDocumentTask) task;
                xfaDoc = openTask.getXfaDoc();
                xfaStatic = openTask.isXfaMode();
                if (listener != null) {
                    listener.onResult(openTask.exeSuccess(), openTask.getPdfDoc(), openTask.errorCode(), openTask.extErrorCode());
                }
            }
        });
        taskManager.cancelPending();
        startTask(task);
    }

    /**
     * Sets loadingDocument, which holds off refreshRender. The callback clears it only on failure
     * or a nonzero error code; after a good open it stays set until the openPdfDocument callback.
     */
    protected void openDocumentFromUrl(String url, byte[] password, PDFViewCtrl.CacheOption cacheOption, PDFViewCtrl.HttpRequestProperties properties, final DocCallback<PDFDoc, Integer, Integer> listener) {
        loadingDocument = true;
        Task task = new OpenUrlTask(DocManager.this, url, password, cacheOption, properties, new Task.CallBack() {
            @Override
            public void result(final Task task) {
                final OpenUrlTask openTask = (OpenUrlTask) task;
                if (!openTask.exeSuccess() || openTask.errorCode() != 0) {
                    loadingDocument = false;
                }
                xfaDoc = openTask.getXfaDoc();
                xfaStatic = openTask.isXfaMode();
                if (listener != null) {
                    listener.onResult(openTask.exeSuccess(), openTask.getPdfDoc(), openTask.errorCode(), openTask.extErrorCode());
                }
            }
        });
        taskManager.cancelPending();
        startTask(task);
    }

    /**
     * Same flow as openDocumentFromUrl, for a content Uri with both a password array and a PDF
     * password string.
     */
    protected void openDocumentFromUri(Uri uri, byte[] password, String pdfPassword, final DocCallback<PDFDoc, Integer, Integer> listener) {
        loadingDocument = true;
        Task task = new OpenUrlTask(DocManager.this, uri, password, pdfPassword, new Task.CallBack() {
            @Override
            public void result(final Task task) {
                final OpenUrlTask openTask = (OpenUrlTask) task;
                if (!openTask.exeSuccess() || openTask.errorCode() != 0) {
                    loadingDocument = false;
                }
                xfaDoc = openTask.getXfaDoc();
                xfaStatic = openTask.isXfaMode();
                if (listener != null) {
                    listener.onResult(openTask.exeSuccess(), openTask.getPdfDoc(), openTask.errorCode(), openTask.extErrorCode());
                }
            }
        });
        taskManager.cancelPending();
        startTask(task);
    }

    /**
     * Covers every page, from 0 up to the current page count, in one task with no callback.
     */
    protected void loadAllPages() {
        startTask(new AllPagesTask(DocManager.this, 0, viewCtrl.getPageCount(), null));
    }
}
