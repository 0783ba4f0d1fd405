/*
 * Fits and zooms a page that is given half of the container width, less the page gap, next to the
 * full container height, i.e. two pages across. setPageInfo loads a page's sizes, resets zoom to 1
 * and requests its bitmap. updateScale recomputes the fit scale and the relative zoom when the
 * container changes. When container.settings.enabled is true, fitting uses the document's widest
 * and tallest pages instead of this page, and the zoom is written back into container.settings.
 * onDraw2 fills only the visible part of the page's rectangle.
 */
package com.zaltero.sdk;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

class FitPageView extends PageTileRenderer {
    protected FitPageView(PDFViewCtrl ctrl, DocManager docMgr, ViewContainer viewContainer) {
        super(ctrl, docMgr, viewContainer);
        if (ctrl.getPageLayoutMode() == 4)
            this.displayType = 5;
        else
            this.displayType = 4;
    }

    /**
     * Returns a zoom relative to the page fit and also updates fitScale. fb_ratio rescales the
     * existing scaledSize from the old fitScale to the new one, so scaledSize must still reflect
     * the old value. For example, with half-width 490, height 1200 and tallest page 600x800, zh is
     * about 0.817. Fit height then sets fitScale to 1.5 and the zoom to about 1.837.
     */
    private float computeZoomFromBounds(int display_mode) {
        PointF size = docManager.getMaxWidthPage();
        PointF mbh = docManager.getMaxHeightPage();
        float zw = Math.min(((float) container.getWidth() - container.getPageGap()) / 2 / size.x, (float) container.getHeight() / size.y);
        float zh = Math.min(((float) container.getWidth() - container.getPageGap()) / 2 / mbh.x, (float) container.getHeight() / mbh.y);
        float fb = Math.min(zw, zh);
        float fb_ratio = 1;
        float lb_ratio = 1;
        switch (display_mode) {
            case 1: // fit width
                lb_ratio = ((float) container.getWidth() - container.getPageGap()) / 2 / size.x;
                fb_ratio = zw / fitScale;
                fitScale = lb_ratio;
                lb_ratio = lb_ratio / zw;
                break;
            case 2: // fit height
                lb_ratio = (float) container.getHeight() / mbh.y;
                fb_ratio = zh / fitScale;
                fitScale = lb_ratio;
                lb_ratio = lb_ratio / zh;
                break;
            case 3: // fit page
                fb_ratio = fb / fitScale;
                fitScale = fb;
                // Fit page makes the bounds fit itself the reference, so the zoom is 1.
                lb_ratio = fb / fb;
                break;
            case 0:
                lb_ratio = container.getMinZoom() * 1;
                fb_ratio = 1;
                break;
        }
        // The chosen zoom is stored in the container settings as well as being returned.
        container.settings.zoom = lb_ratio;
        scaledSize = new Point((int) (scaledSize.x * fb_ratio), (int) (scaledSize.y * fb_ratio));
        return container.settings.zoom;
    }

    /**
     * Returns the zoom as a multiple of the current fit scale. For example, a 600x800 page in a
     * 1000x1200 container with gap 20 fits the page at about 0.817. Asking for fit height gives
     * 1.5/0.817, about 1.837.
     */
    private float computeZoom(int display_mode) {
        if (container.settings.enabled) {
            return computeZoomFromBounds(display_mode);
        }
        float fit_scale = getFitScale();
        float zoom_ratio = 1;
        switch (display_mode) {
            case 1: // fit width
                zoom_ratio = ((float) container.getWidth() - container.getPageGap()) / 2 / rotatedSize.x;
                zoom_ratio /= fit_scale;
                break;
            case 2: // fit height
                zoom_ratio = (float) container.getHeight() / rotatedSize.y;
                zoom_ratio /= fit_scale;
                break;
            case 3: // fit page
                zoom_ratio = Math.min(((float) container.getWidth() - container.getPageGap()) / 2 / rotatedSize.x,
                        (float) container.getHeight() / rotatedSize.y);
                zoom_ratio /= fit_scale;
                break;
            case 0:
                zoom_ratio = container.getMinZoom() * 1;
                break;
        }
        return zoom_ratio;
    }

    @Override
    protected void setPageInfo(int page_ix, PointF page_size, PointF rotated_page_size) {
        scaleLocked = false;
        pageSize.set(page_size);
        rotatedSize.set(rotated_page_size);
        fitScale = getFitScale();
        scaledSize = getScaledSize();
        zoom = 1;
        // A new page index is stored first. The container is always told to update, but a page
        // that was already showing is also refreshed directly.
        boolean visible_page_flag = (pageIndex == page_ix);
        if (!visible_page_flag) {
            pageIndex = page_ix;
        }
        requestPageBitmap(false);
        container.updatePage(pageIndex);
        if (visible_page_flag) {
            container.refreshPageView(this);
        }
    }

    @Override
    protected void updateScale() {
        if (scaleLocked) return;
        float old_fit_scale = fitScale;
        fitScale = getFitScale();
        scaledSize = getScaledSize();
        // A zoom sitting at the minimum stays there. In mode 0, the zoom is scaled by old fit /
        // new fit to keep the same on-screen size, then clamped to the container's zoom range.
        if (zoom != container.getMinZoom()) {
            int display_mode = container.settings.displayMode;
            if (display_mode != 0) {
                zoom = computeZoom(display_mode);
            } else {
                float default_zoom = zoom * old_fit_scale / fitScale;
                zoom = Math.min(container.getMaxZoom(), Math.max(container.getMinZoom(), default_zoom));
            }
        }
    }

    @Override
    protected float getFitScale() {
        int display_mode = viewCtrl.getViewStatus().displayMode;
        float page_width = rotatedSize.x;
        float page_height = rotatedSize.y;
        if (container.settings.enabled) {
            PointF maxWidth = docManager.getMaxWidthPage();
            PointF maxHeight = docManager.getMaxHeightPage();
            page_width = maxWidth.x;
            page_height = maxHeight.y;
        }
        float scale = 1;
        // Mode 1 fits the half width and mode 2 fits the height. Any other mode, including 0 and
        // 3, takes the smaller of the two.
        if (display_mode == 1) {
            scale = ((float) container.getWidth() - container.getPageGap()) / 2 / page_width;
        } else if (display_mode == 2) {
            scale = (float) container.getHeight() / page_height;
        } else {
            scale = Math.min(((float) container.getWidth() - container.getPageGap()) / 2 / page_width,
                    (float) container.getHeight() / page_height);
        }
        return scale;
    }

    @Override
    protected Point getScaledSize() {
        // Both sides are truncated to whole pixels.
        return new Point((int) (rotatedSize.x * fitScale), (int) (rotatedSize.y * fitScale));
    }

    @Override
    protected void setSize(int w, int h) {
        // Only the right and bottom edges move, so the page keeps its position. viewSize records
        // the size from the first call only.
        if (!sizeInitialized || pageRect.width() != w || pageRect.height() != h) {
            pageRect.right = pageRect.left + w;
            pageRect.bottom = pageRect.top + h;
            if (!sizeInitialized) {
                sizeInitialized = true;
                viewSize.set(pageRect.width(), pageRect.height());
            }
        }
    }

    @Override
    void onDraw2(Canvas canvas) {
        // The visible part is the container bounds intersected with the page rect, shifted into
        // page coordinates, then intersected with the canvas clip. Nothing is drawn if any
        // intersection is empty.
        BaseViewCtrl.sTmpRectF.set(0, 0, container.getWidth(), container.getHeight());
        if (!BaseViewCtrl.sTmpRectF.intersect(pageRect.left, pageRect.top, pageRect.right, pageRect.bottom)) return;
        BaseViewCtrl.sTmpRectF.offset(-pageRect.left, -pageRect.top);
        canvas.getClipBounds(BaseViewCtrl.sTmpRect);
        if (!BaseViewCtrl.sTmpRectF.intersect(BaseViewCtrl.sTmpRect.left, BaseViewCtrl.sTmpRect.top,
                BaseViewCtrl.sTmpRect.right, BaseViewCtrl.sTmpRect.bottom)) return;

        Paint paint = bgPaint;
        // A negative pageState fills with a fresh paint whose alpha is 0. Otherwise bgPaint is
        // made opaque light gray-green when antialias is off, or set to the pen color.
        if (pageState < 0) {
            paint = new Paint();
            int color = Color.argb(0, 233, 240, 238);
            paint.setColor(color);
        } else if (!viewCtrl.getViewStatus().antialias) {
            int color = Color.argb(255, 233, 240, 238);
            bgPaint.setColor(color);
        } else {
            bgPaint.setColor(viewCtrl.getViewStatus().penColor);
        }
        bgPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(BaseViewCtrl.sTmpRectF, paint);
    }
}
