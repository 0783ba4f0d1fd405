/*
 * Background task that computes one page's content bounding box for the given box type under the
 * library lock and stores it in result. execute proceeds only from status 1, marks 2 while
 * working, and ends at 3 with error 0, or at -1 with an error code.
 */
package com.zaltero.sdk;

import android.graphics.RectF;

import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;

class CropRectTask extends Task {

    public CropRectTask(DocManager docManager, PDFDoc doc, int pageIndex, int boxType, CallBack callBack) {
        super(callBack);
        mDocManager = docManager;
        this.doc = doc;
        this.pageIndex = pageIndex;
        this.boxType = boxType;
    }

    private RectF computeContentBox() {
        LibraryScope.getInstance().acquire();
        RectF real = new RectF();
        try {
            if (doc == null || (doc.isEmpty())) {
                throw new PDFException(6);
            }

            PDFPage page = getPage(doc, pageIndex, null);
            if (page.isEmpty()) {
                mErr = 4;
                mStatus = -1;
            } else {
                // Default result is the full page with top and bottom in page order, e.g. width
                // 612 and height 792 give (0, 792, 612, 0); it is kept when the computed box is
                // all zero.
                real.set(0, page.getHeight(), page.getWidth(), 0);

                com.zaltero.sdk.common.fxcrt.RectF contentBox = page.calcContentBBox(boxType);

                float left = contentBox.getLeft();
                float right = contentBox.getRight();
                float top = contentBox.getTop();
                float bottom = contentBox.getBottom();

                if (left != 0 || right != 0 || top != 0 || bottom != 0) {
                    RectF desRect = new RectF(left, top, right, bottom);
                    real.set(desRect);
                }

                mErr = 0;
                mStatus = 3;
            }
        } catch (PDFException e) {
            mErr = e.getLastError();
            mStatus = -1;
        } finally {
            LibraryScope.getInstance().release();
        }

        // On failure the result is an empty RectF, never null.
        return real;
    }

    @Override
    protected void execute() {
        if (mStatus != 1)
            return;
        mStatus = 2;
        result = computeContentBox();
    }

    private PDFDoc doc;
    private int boxType;

    protected RectF result;
    protected int pageIndex;
}
