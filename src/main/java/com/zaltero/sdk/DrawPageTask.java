/*
 * Renders one page, or one clipped region of a page, into a bitmap as a queued task. prepare()
 * chooses or allocates the target bitmap. execute() then sends the work to one of three paths:
 * static XFA, a normal PDF page, or a reflowed page. Each path holds the library scope for the
 * whole draw and drops the draw if the view's continuous flag or layout mode changed since the
 * task was built. Each path runs a progressive render loop that stops on cancellation and reports
 * the outcome through mStatus, mErr and rendered. execute() only works when mStatus is 1; it sets
 * mStatus to 2 while drawing, then to 3 when done or -1 on failure.
 */
package com.zaltero.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zaltero.sdk.addon.xfa.XFAPage;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.Renderer;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.ReflowPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.StrikeOut;
import com.zaltero.sdk.pdf.interform.Filler;
import com.zaltero.sdk.pdf.interform.Form;

class DrawPageTask extends Task {
    private PDFDoc doc;
    protected int pageIndex;
    protected int layoutMode;
    /**
     * Holds a snapshot of the view state taken at construction, together with layoutMode. Every
     * render path compares both values with the live view and skips drawing if either one differs.
     */
    protected boolean continuous;
    /**
     * Pixel region of the scaled page to draw. Its width and height set the size of a bitmap
     * allocated in prepare. Its negated left and top shift each display matrix so that this corner
     * lands at the bitmap origin.
     */
    protected Rect clipRect;
    /**
     * Full scaled page size in pixels, passed as the width and height of the display matrices. The
     * crop path also derives its zoom from size.x.
     */
    protected Point size;
    /**
     * In prepare, 2 and 4 take a bitmap from the doc manager and any other value allocates a new
     * one. In renderPage, 8 turns off crop-rect handling.
     */
    protected int drawFor;
    protected int rotation;
    protected Bitmap bitmap;
    protected boolean ready;
    protected boolean finished = false;
    /**
     * Becomes true only when a render loop returns 2 without being cancelled. It becomes false on
     * cancellation or when the view mode has changed.
     */
    protected boolean rendered = false;
    protected boolean dirty = false;
    protected boolean useViewBackground;

    protected DrawPageTask(DocManager docMgr, PDFDoc doc, int pageIndex, int layoutMode, boolean continuous,
                           int orientation, int viewBackgroundColor, Rect clipRect, Point size,
                           int drawFor, int rotation, boolean useViewBackground, CallBack callBack) {
        super(callBack);
        mDocManager = docMgr;
        this.doc = doc;
        this.pageIndex = pageIndex;
        this.layoutMode = layoutMode;
        this.continuous = continuous;
        this.clipRect = clipRect;
        this.size = size;
        this.drawFor = drawFor;
        this.mPriority = 3;
        this.rotation = rotation;
        this.useViewBackground = useViewBackground;
    }

    protected void setFinished(boolean finished) {
        this.finished = finished;
    }

    protected boolean isReady() {
        return ready;
    }

    protected void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public String toString() {
        return "DrawPageTask - pageIndex:" + pageIndex + " drawFor:" + drawFor;
    }

    @Override
    protected void prepare() {
        // A bitmap already present is kept as is and none of these checks run. Otherwise a
        // zero-width or zero-height clip fails the task with no bitmap.
        if (bitmap == null) {
            if (clipRect.width() == 0 || clipRect.height() == 0) {
                mStatus = -1;
            } else {
                // A new bitmap matches the clip exactly. For example, a 512x256 clip gives a
                // 512x256 RGB_565 bitmap.
                if (drawFor == 2)
                    bitmap = mDocManager.obtainPageBitmap(pageIndex);
                else if (drawFor == 4)
                    bitmap = mDocManager.obtainBitmap();
                else
                    bitmap = Bitmap.createBitmap(clipRect.width(), clipRect.height(), Bitmap.Config.RGB_565);
            }
        }
    }

    @Override
    protected void execute() {
        if (mStatus != 1) return;

        mStatus = 2;

        // This repeats the check because prepare skips it when a bitmap was already set, so an
        // empty clip can still reach this point.
        if (clipRect.width() == 0 || clipRect.height() == 0) {
            mStatus = -1;
            return;
        }

        if (bitmap != null) {
            // The static XFA check comes before the layout mode, so a static XFA document never
            // takes the reflow path.
            if (mDocManager.isXfaStatic())
                renderXfaPage(pageIndex);
            else {
                // layout mode 2 is the reflow layout
                if (layoutMode != 2)
                    renderPage(pageIndex);
                else
                    renderReflowPage(pageIndex);
            }
        } else {
            mErr = 6;
            mStatus = -1;
        }
    }

    /**
     * Draws one XFA page. A missing XFA document raises error 6, which the catch block turns into
     * mErr.
     */
    private void renderXfaPage(int pageIndex) {
        try {
            // Every exit from the try, including the early return for an empty page, passes
            // through the finally block, which releases the scope.
            LibraryScope.getInstance().acquire();
            if (mDocManager.getXfaDoc() == null) {
                throw new PDFException(6);
            }

            // The draw goes ahead only if the view is still in the mode the task was built for.
            // Otherwise the else branch ends the task as done but cancelled.
            if (continuous == mDocManager.getViewCtrl().isContinuous() &&
                    layoutMode == mDocManager.getViewCtrl().getPageLayoutMode()) {
                XFAPage xfaPage = mDocManager.getXfaDoc().getPage(pageIndex);
                if (xfaPage.isEmpty()) {
                    this.mErr = 4;
                    mStatus = -1;
                    return;
                }
                // The negated clip origin moves the clip's top-left corner to pixel (0,0) of the
                // bitmap. For example, clip left 300 and top 100 shifts the page by -300 and -100.
                Matrix2D matrix2D = xfaPage.getDisplayMatrix(-clipRect.left, -clipRect.top, size.x, size.y, rotation);
                ViewSettings vs = mDocManager.getViewCtrl().getViewStatus();
                int colorModel = 0;
                // When the view background is used, the bitmap is first filled with the pen color,
                // and color mode 2 is set along with the pen and background mapping colors.
                // Otherwise the bitmap is filled with white and color mode 0 is used.
                if (useViewBackground) {
                    bitmap.eraseColor(vs.penColor);
                    colorModel = 2;
                } else {
                    bitmap.eraseColor(Color.WHITE);
                }
                Renderer renderer = new Renderer(bitmap, true);
                renderer.setColorMode(colorModel);
                renderer.setMappingModeColors(vs.penColor, vs.backgroundColor);
                Task.ParseCallback callback = new ParseCallback(this, layoutMode, continuous, true);
                Progressive progressive = renderer.startRenderXFAPage(xfaPage, matrix2D, true, callback);
                // 1: to be continued, 2: finished
                int ret = 1;
                // resume() returns 1 while work remains. Cancellation ends the loop with ret still
                // 1, so rendered is not set to true.
                while (ret == 1 && !mCanceled) {
                    ret = progressive.resume();
                }
                // The progressive and callback objects are deleted right after the loop ends,
                // whether or not it finished.
                progressive.delete();
                callback.delete();
                dirty = false;
                if (mCanceled)
                    rendered = false;
                else {
                    if (ret == 2)
                        rendered = true;
                }
                mErr = 0;
                mStatus = 3;
            } else {
                // The view mode changed, so the task reports status 3 with no error but marks
                // itself cancelled and not rendered. The bitmap is left untouched.
                rendered = false;
                mErr = 0;
                mStatus = 3;
                mCanceled = true;
            }

        } catch (PDFException e) {
            // Any library failure on this path becomes mErr with status -1. The scope is still
            // released in the finally block.
            mErr = e.getLastError();
            mStatus = -1;
        } finally {
            LibraryScope.getInstance().release();
        }
    }

    /**
     * Draws a normal PDF page. Annotations are drawn one at a time when the focused annotation is
     * on this page, and form widgets are drawn last.
     */
    private void renderPage(int pageIndex) {
        try {
            LibraryScope.getInstance().acquire();
            if (doc == null || doc.isEmpty()) {
                throw new PDFException(6);
            }

            if (continuous == mDocManager.getViewCtrl().isContinuous() &&
                    layoutMode == mDocManager.getViewCtrl().getPageLayoutMode()) {
                // This callback uses the false flag and serves only to load the page. It is
                // deleted right after getPage, before the render callback is created.
                Task.ParseCallback callback = new ParseCallback(this, layoutMode, continuous, false);
                PDFPage page = getPage(doc, pageIndex, callback);
                callback.delete();
                if (page == null) {
                    this.rendered = false;
                    this.mErr = 6;
                    mStatus = -1;
                    return;
                }

                Matrix2D matrix2D = null;
                PDFViewCtrl pdfViewCtrl = mDocManager.getViewCtrl();
                // Cropping applies only when a display mode is set (not -1) and drawFor is not 8.
                // Otherwise the plain clip matrix in the else branch is used.
                if (mDocManager.getDisplayMode() != -1 && drawFor != 8) {
                    RectF rect = mDocManager.getPageCropRect(pageIndex);
                    if (rect == null) {
                        matrix2D = page.getDisplayMatrix(-clipRect.left, -clipRect.top, size.x, size.y, rotation);
                    } else {
                        int clipW = size.x;
                        int clipH = size.y;
                        float w = page.getWidth();
                        float h = page.getHeight();
                        // After the swap in an unrotated view, h holds the page width and w holds
                        // the height. This way viewW and viewH below come out in display
                        // orientation. For example, a 600x800 page at zoom 1.5 gives viewW 900 and
                        // viewH 1200.
                        if (!mDocManager.isRotatedView()) {
                            float tmp = h;
                            h = w;
                            w = tmp;
                        }

                        PointF viewSize = mDocManager.computePageSize(pageIndex, rect);
                        // The zoom compares the requested width with the size computePageSize
                        // returns for the crop rect. For example, size.x 450 against viewSize.x
                        // 300 gives a zoom of 1.5.
                        float zoom = 1.0f * size.x / viewSize.x;
                        int viewW = (int) (h * zoom);
                        int viewH = (int) (w * zoom);

                        Matrix viewMatrix = SDKUtil.toMatrix(page.getDisplayMatrix(0, 0, viewW, viewH, rotation));
                        RectF mappingRect = new RectF(rect);
                        // mapRect converts the crop rect, in place, into pixel coordinates of the
                        // uncropped rendering. Its result is an axis-aligned box, so left and top
                        // are its minimum corner even under rotation.
                        viewMatrix.mapRect(mappingRect);
                        PointF start = new PointF(mappingRect.left, mappingRect.top);
                        // Adding the crop's pixel corner to the clip origin makes the crop's
                        // top-left corner the page origin. For example, a crop at (90,120) with
                        // clip (0,0) shifts the page by -90 and -120.
                        matrix2D = page.getDisplayMatrix(-(int) (clipRect.left + start.x), -(int) (clipRect.top + start.y), viewW, viewH, rotation);
                    }
                } else {
                    matrix2D = page.getDisplayMatrix(-clipRect.left, -clipRect.top, size.x, size.y, rotation);
                }

                ViewSettings vs = pdfViewCtrl.getViewStatus();
                int colorModel = 0;
                if (useViewBackground) {
                    bitmap.eraseColor(vs.penColor);
                    colorModel = 2;
                } else {
                    bitmap.eraseColor(Color.WHITE);
                }
                Renderer renderer = new Renderer(bitmap, true);
                renderer.setColorMode(colorModel);
                renderer.setMappingModeColors(vs.penColor, vs.backgroundColor);
                // The focused annotation is read once. It sets the content flags here and, after a
                // full render, decides whether annotations are drawn one at a time.
                Annot annot = mDocManager.getFocusedAnnot();
                if (annot != null && !annot.isEmpty() && annot.getPage().getIndex() == pageIndex) {
                    // annotations of this page are drawn one by one after the page content
                    renderer.setRenderContentFlags(1);
                } else {
                    renderer.setRenderContentFlags(3);
                }

                // The render callback uses the true flag, unlike the loading callback above.
                Task.ParseCallback callback2 = new ParseCallback(this, layoutMode, continuous, true);
                Progressive progressive = renderer.startRender(page, matrix2D, callback2);
                // 1: to be continued, 2: finished
                int ret = 1;
                while (ret == 1 && !mCanceled) {
                    ret = progressive.resume();
                }
                progressive.delete();
                callback2.delete();
                dirty = false;
                if (mCanceled)
                    this.rendered = false;
                else {
                    // Form widgets and separate annotations are drawn only after a full,
                    // uncancelled render.
                    if (ret == 2) {
                        Form form = null;
                        Filler formFiller = null;
                        // A filler is obtained only when the document has a form and the Form
                        // object is not empty.
                        if (doc.hasForm()) {
                            form = new Form(doc);
                            if (!form.isEmpty()) {
                                formFiller = form.getFormFiller();
                            }
                        }

                        if (annot != null && !annot.isEmpty() && annot.getPage().getIndex() == pageIndex) {
                            int annotCount = page.getAnnotCount();
                            StrikeOut so = null;
                            // Every annotation except the focused one is drawn first, so the
                            // focused one ends up on top.
                            for (int i = 0; i < annotCount; ++i) {
                                Annot curAnnot = page.getAnnot(i);
                                if (curAnnot == null || curAnnot.isEmpty() || SDKUtil.isSameAnnot(curAnnot, annot))
                                    continue;
                                // When the focused annotation is a replacing caret, its strike-out
                                // is skipped in this loop and drawn right after the caret.
                                if (SDKUtil.isReplaceCaret(annot)) {
                                    so = SDKUtil.getStrikeOutFromCaret(annot);
                                    if (SDKUtil.isSameAnnot(curAnnot, so))
                                        continue;
                                }

                                // Each annotation must pass the doc manager's filter and belong to
                                // this page before it is drawn.
                                if (mDocManager.shouldDrawAnnot(curAnnot) && curAnnot.getPage().getIndex() == pageIndex)
                                    renderer.renderAnnot(curAnnot, matrix2D);
                            }
                            if (mDocManager.shouldDrawAnnot(annot) && annot.getPage().getIndex() == pageIndex) {
                                renderer.renderAnnot(annot, matrix2D);
                                if (so != null) {
                                    renderer.renderAnnot(so, matrix2D);
                                }
                            }
                        }

                        // The form filler draws after all annotations using the same matrix, so
                        // widgets appear above them.
                        if (formFiller != null && !formFiller.isEmpty()) {
                            formFiller.render(page, matrix2D, renderer);
                        }

                        this.rendered = true;
                    }
                }
                mErr = 0;
                mStatus = 3;
            } else {
                rendered = false;
                mErr = 0;
                mStatus = 3;
                mCanceled = true;
            }
        } catch (PDFException e) {
            mErr = e.getLastError();
            mStatus = -1;
        } finally {
            LibraryScope.getInstance().release();
        }
    }

    /**
     * Draws a reflowed page: it sizes the reflow to the display, parses it if needed, then renders
     * it with no rotation.
     */
    private void renderReflowPage(int pageIndex) {
        try {
            LibraryScope.getInstance().acquire();
            if (doc == null || doc.isEmpty()) {
                throw new PDFException(6);
            }

            if (continuous == mDocManager.getViewCtrl().isContinuous() &&
                    layoutMode == mDocManager.getViewCtrl().getPageLayoutMode()) {
                Task.ParseCallback callback = new ParseCallback(this, layoutMode, continuous, false);
                PDFPage pdfPage = getPage(doc, pageIndex, callback);
                callback.delete();
                if (pdfPage == null) {
                    mErr = 6;
                    mStatus = -1;
                    return;
                }
                ReflowPage refPage = new ReflowPage(pdfPage);
                PDFViewCtrl pdfViewCtrl = mDocManager.getViewCtrl();
                float scale = pdfViewCtrl.getViewStatus().scale;
                // The value named viewW comes from the display height and viewH from the width,
                // and setScreenSize receives (width-20, height-40). For example, a 1080x1920
                // display gives viewW 1880 and viewH 1060.
                float viewW = (float) (pdfViewCtrl.getDisplayViewHeight() - 40);
                float viewH = (float) (pdfViewCtrl.getDisplayViewWidth() - 20);
                float viewSize = Math.max(viewW, viewH);
                // Continuing the example with a 612x792 page: min(1060/612, 1880/792) is about
                // 1.732, times 1.2 gives a zoom of about 2.078. The zoom never goes below 0.25.
                float zoom = Math.max(0.25f, Math.min(Math.min(viewW, viewH) / pdfPage.getWidth(), viewSize / pdfPage.getHeight()) * 1.2f);

                refPage.setScreenSize(viewH, viewW);
                refPage.setLineSpace(zoom * 2);
                // At scale 1 and zoom 2.078 this gives 207. Results are clamped to the range 25 to
                // 1000 before being passed to setZoom.
                int lineSpacing = (int) (100.0f * scale * zoom);
                if (lineSpacing < 25) {
                    lineSpacing = 25;
                } else if (lineSpacing > 1000) {
                    lineSpacing = 1000;
                }
                refPage.setZoom(lineSpacing);
                refPage.setImageScale(zoom * scale);

                refPage.setParseFlags(pdfViewCtrl.getReflowMode());

                // Parsing runs only once per reflow page. A parse that is cancelled or does not
                // reach 2 fails the task with error 12 instead of ending it as cancelled.
                if (!refPage.isParsed()) {
                    ParseCallback parseCB = new ParseCallback(this, layoutMode, continuous, false);
                    Progressive parseProgressive = refPage.startParse(parseCB);
                    int ret = 1;
                    while (ret == 1 && !mCanceled) {
                        ret = parseProgressive.resume();
                    }
                    parseProgressive.delete();
                    parseCB.delete();
                    if (ret != 2) {
                        mErr = 12;
                        mStatus = -1;
                        return;
                    }
                }

                ViewSettings vs = pdfViewCtrl.getViewStatus();
                int colorMode = 0;

                if (useViewBackground) {
                    bitmap.eraseColor(vs.penColor);
                    colorMode = 2;
                } else {
                    // Without the view background, the bitmap is filled with the view's reflow
                    // background color rather than white.
                    bitmap.eraseColor(pdfViewCtrl.getReflowBackgroundColor());
                }
                Renderer renderer = new Renderer(bitmap, true);
                renderer.setColorMode(colorMode);
                renderer.setMappingModeColors(vs.penColor, vs.backgroundColor);

                // Reflow content is always laid out upright, so rotation 0 is passed whatever
                // rotation the task was given.
                Matrix2D matrix = refPage.getDisplayMatrix(-clipRect.left, -clipRect.top, size.x, size.y, 0);
                ParseCallback renderCB = new ParseCallback(this, layoutMode, continuous, true);
                Progressive progressive = renderer.startRenderReflowPage(refPage, matrix, renderCB);
                int ret = 1;
                while (ret == 1 && !mCanceled) {
                    ret = progressive.resume();
                }
                progressive.delete();
                renderCB.delete();
                dirty = false;
                if (mCanceled)
                    this.rendered = false;
                else {
                    if (ret == 2)
                        this.rendered = true;
                }
                mErr = 0;
                mStatus = 3;
            } else {
                rendered = false;
                mCanceled = true;
                mErr = 0;
                mStatus = 3;
            }

        } catch (PDFException e) {
            mErr = e.getLastError();
            mStatus = -1;
        } finally {
            LibraryScope.getInstance().release();
        }
    }
}
