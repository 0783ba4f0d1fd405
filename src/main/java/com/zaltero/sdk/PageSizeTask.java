/*
 * Measures one page and stores its size, its display size and a matrix for the document manager. A
 * static XFA page or a page in any render mode other than 2 simply uses the page's width and
 * height, swapped when the view is rotated. In render mode 2 the page is parsed and reflowed to
 * fit the view, and the display size becomes the view width by the taller of the view height and
 * the reflowed content height. As with other tasks, execute runs only from status 1 and ends in
 * status 3 or -1, with the shared LibraryScope held throughout.
 */
package com.zaltero.sdk;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.zaltero.sdk.addon.xfa.XFAPage;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.PageBasicInfo;
import com.zaltero.sdk.pdf.ReflowPage;

class PageSizeTask extends Task {
    protected int pageIndex;
    protected int renderMode;
    private PDFDoc doc;
    protected PointF pageSize;
    protected PointF displaySize;
    protected Matrix matrix;
    protected boolean cacheEnabled;
    protected int reflowMode = 1;

    protected PageSizeTask(DocManager mDocManager, PDFDoc doc, int pageIndex, int renderMode, boolean cached, int index, int type, Task.CallBack callback) {
        super(callback);
        this.mDocManager = mDocManager;
        this.doc = doc;
        this.pageIndex = pageIndex;
        this.renderMode = renderMode;
        this.cacheEnabled = cached;
    }

    @Override
    protected void execute() {
        if (mStatus != 1) {
            return;
        }

        mStatus = 2;

        try {
            LibraryScope.getInstance().acquire();
            // A static XFA document is measured from its XFA page, and render mode is ignored.
            if (mDocManager.isXfaStatic()) {
                if (mDocManager.getXfaDoc() == null)
                    throw new PDFException(6);
                XFAPage page = mDocManager.getXfaDoc().getPage(pageIndex);
                float f = page.getWidth();
                float f1 = page.getHeight();

                // A rotated view swaps width and height, so a 612 by 792 page becomes 792 by 612.
                if (mDocManager.isRotatedView()) {
                    pageSize = new PointF(f1, f);
                    displaySize = new PointF(f1, f);
                } else {
                    pageSize = new PointF(f, f1);
                    displaySize = new PointF(f, f1);
                }
                matrix = new Matrix();
                mErr = 0;
                mStatus = 3;
                return;
            }

            if (null == doc || doc.isEmpty()) {
                throw new PDFException(6);
            }

            PageBasicInfo pageBasicInfo = doc.getPageBasicInfo(pageIndex);
            float f = pageBasicInfo.getWidth();
            float f1 = pageBasicInfo.getHeight();
            // Outside render mode 2, page and display size are the same and no reflow takes place.
            if (renderMode != 2) {
                if (mDocManager.isRotatedView()) {
                    pageSize = new PointF(f1, f);
                    displaySize = new PointF(f1, f);
                } else {
                    pageSize = new PointF(f, f1);
                    displaySize = new PointF(f, f1);
                }
                matrix = new Matrix();
                mErr = 0;
                mStatus = 3;
                return;
            }

            // In reflow mode pageSize keeps the page's own orientation and is never swapped for
            // rotation.
            pageSize = new PointF(f, f1);

            ParseCallback callback = new ParseCallback(this, renderMode, cacheEnabled, false);
            // The page is fetched with its own parse callback, which is freed as soon as the page
            // is returned.
            PDFPage page = getPage(doc, pageIndex, callback);
            callback.delete();

            if (page == null) {
                mErr = 6;
                mStatus = -1;
                return;
            }

            PDFViewCtrl viewCtrl = mDocManager.getViewCtrl();
            ReflowPage reflowPage = new ReflowPage(page);

            float framemon = viewCtrl.getViewStatus().zoomFactor;
            // The margins taken off are 40 pixels of height and 20 of width, and these reduced
            // sizes are also the screen size used for reflow.
            float height = viewCtrl.getDisplayViewHeight() - 40;
            float width = viewCtrl.getDisplayViewWidth() - 20;
            float min = Math.min(height, width);
            float max = Math.max(height, width);
            // Scale fits the page's width into the short side and its height into the long side,
            // then takes 1.2 times the smaller of the two, never below 0.25. With a 1080 by 1920
            // area and a 612 by 792 page this gives min(1.765, 2.424) × 1.2 ≈ 2.118.
            float min1 = Math.min(min / f, max / f1);
            float scale = Math.max(0.25f, 1.2f * min1);
            reflowPage.setScreenSize(width, height);

            // At zoom factor 1 the example gives (int)211.8 = 211, and the result is clamped to
            // the range 25 to 1000.
            int zoom = (int) (100 * framemon * scale);
            if (zoom < 25) {
                zoom = 25;
            } else if (zoom > 1000) {
                zoom = 1000;
            }

            reflowPage.setZoom(zoom);
            reflowPage.setLineSpace(2 * scale);
            // The reflow mode is read from the view and kept in the field, so the caller can tell
            // which flags were used for this parse.
            reflowMode = viewCtrl.getReflowMode();
            reflowPage.setParseFlags(reflowMode);

            ParseCallback callback1 = new ParseCallback(this, renderMode, cacheEnabled, false);
            Progressive progressive = reflowPage.startParse(callback1);
            int status = Progressive.e_ToBeContinued;

            // Parsing is resumed until it stops returning e_ToBeContinued, so this task blocks
            // until reflow is done.
            while (status == Progressive.e_ToBeContinued) {
                status = progressive.resume();
            }
            callback1.delete();

            if (status == Progressive.e_Finished) {
                // The display height is at least the available view height, even when the reflowed
                // content is shorter.
                displaySize = new PointF(width, Math.max(reflowPage.getContentHeight(), height));
                matrix = new Matrix();
            }

            mErr = 0;
            mStatus = 3;
        } catch (PDFException e) {
            mErr = e.getLastError();
            mStatus = -1;
        } finally {
            LibraryScope.getInstance().release();
        }
    }

    @Override
    public String toString() {
        return "PageSizeTask";
    }
}
