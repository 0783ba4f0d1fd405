/*
 * Lays out and draws one page scaled so its width fills the view less a 10-pixel margin on each
 * side, with 20-pixel bands above and below. setPageIndex computes the fit scale and sizes.
 * renderRegion records where the page sits and works out which 512-pixel tiles of the content are
 * visible, reusing cached bitmaps or pending tasks before it starts render tasks for the rest.
 * drawPage paints those tiles and fills the margins and any tile not yet rendered with the page
 * background color. Tile and task maps are swapped in pairs, so each pass keeps only what is still
 * visible.
 */
package com.zaltero.sdk;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

class FitWidthPageView extends BaseViewCtrl {

    protected FitWidthPageView(PDFViewCtrl pdfViewCtrl, PageCache pageCache, LayoutHost layoutHost) {
        super(pdfViewCtrl, pageCache, layoutHost);
        this.layoutMode = 2;
    }

    @Override
    protected float getFitScale() {
        // Maps the page width to the view width less 20 pixels of side margins, e.g. a 1080-pixel
        // view and a 612-unit page give 1060 / 612 ≈ 1.732.
        return (float) ((view.getWidth() - 20) / pageSize.x);
    }

    @Override
    protected Point getDefaultSize() {
        // The scaled page height plus 40 pixels for the top and bottom bands, truncated to int;
        // with the scale above, a 792-unit page gives 1371.8 + 40, which becomes 1411.
        Point size = new Point(view.getWidth(), (int) (pageSize.y * baseScale + 40.0f));
        // Short pages get at least half the view height, e.g. 700 in a 1920-pixel view becomes
        // 960; contentSize, derived from this in setPageIndex, grows to match.
        if (size.y < view.getHeight() / 2) {
            size.y = view.getHeight() / 2;
        }
        return size;
    }

    @Override
    protected Point getScrollLimit() {
        Point scrollLimit = new Point(0, 0);
        scrollLimit.x = (view.getWidth() - 20) / 1;
        scrollLimit.y = 0;
        return scrollLimit;
    }

    @Override
    protected boolean isInteractive() {
        return false;
    }

    @Override
    protected void refresh() {
        // Both maps are emptied first, so nothing cached from the previous layout is reused.
        clearTiles();
        clearSpareTiles();
        layoutPage(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom);
    }

    @Override
    protected void updateLayout() {
        // Placeholder pages keep their current layout values; setPageIndex clears the flag.
        if (placeholder) {
            return;
        }
        baseScale = getFitScale();
        defaultSize = getDefaultSize();
        // defaultSize is the fit-width size again, so zoom returns to 1; setPageSize recomputes it
        // from the actual rectangle.
        zoom = 1.0f;
    }

    @Override
    protected void reloadTiles() {
        if (placeholder) {
            return;
        }
        // Requests tiles again for the rectangle the page last occupied; renderRegion keeps cached
        // tiles and pending tasks that still match.
        renderRegion(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom, false, false, null);
    }

    @Override
    protected void onViewChanged() {
        super.onViewChanged();
        // With every tile dropped, drawPage fills the page with background color until new tiles
        // arrive.
        clearTiles();
        clearSpareTiles();
    }

    @Override
    protected void setPageSize(int width, int height) {
        // Acts only on the first call or when the size changes; zoom is the width relative to the
        // fit-width size, e.g. 2160 / 1080 = 2.0.
        if (!sizeKnown || viewRect.width() != width || viewRect.height() != height) {
            viewRect.right = viewRect.left + width;
            viewRect.bottom = viewRect.top + height;
            zoom = (float) viewRect.width() / defaultSize.x;
            sizeKnown = true;
        }
    }

    @Override
    protected void drawPage(Canvas canvas) {
        // check if page is visible
        tmpRect.set(0, 0, view.getWidth(), view.getHeight());
        // intersect also trims tmpRect to the part of the page inside the view, which the
        // following steps rely on.
        if (!tmpRect.intersect(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom)) {
            return;
        }
        // convert to local coordinates
        tmpRect.offset(-viewRect.left, -viewRect.top);
        // check if the page intersects the clip region
        canvas.getClipBounds(clipBounds);
        // tmpRect is now the page-local area that lies in the view and needs repainting.
        if (!tmpRect.intersect(clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.bottom)) {
            return;
        }

        // The same color fills placeholders, the margin bands and tiles that are not yet rendered.
        paint.setColor(ctrl.getViewStatus().pageBackgroundColor);
        if (placeholder) {
            // draw background for place holder pages
            canvas.drawRect(tmpRect, paint);
            return;
        }
        // draw the page borders
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                scratchRect.set(0, 0, defaultSize.x, 20.0f);
            } else if (i == 1) {
                scratchRect.set(0, defaultSize.y - 20, defaultSize.x, defaultSize.y);
            } else if (i == 2) {
                scratchRect.set(0, 0, 10.0f, defaultSize.y);
            } else {
                scratchRect.set(defaultSize.x - 10, 0, defaultSize.x, defaultSize.y);
            }
            // intersect returns false for a band outside the repaint area, and otherwise trims the
            // band so only the needed part is filled.
            if (scratchRect.intersect(tmpRect)) {
                scratchRect.round(roundedTile);
                canvas.drawRect(roundedTile, paint);
            }
        }
        // clip to the page bounds
        clampRect(contentSize, tmpRect, pageRect);
        // tiles are 512 x 512 pixels
        int left = (int) (pageRect.left / 512.0f);
        int right = (int) (pageRect.right / 512.0f);
        int top = (int) (pageRect.top / 512.0f);
        int bottom = (int) (pageRect.bottom / 512.0f);
        // Index ranges are inclusive and truncated, so with a 1060-pixel content width fully
        // visible x runs 0..2, and the last tile covers 1024..1060.
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                // Edge tiles are clipped to contentSize; when the content edge falls exactly on a
                // multiple of 512, the inclusive index yields a zero-size tile, which is skipped.
                tileRect.setBounds(x * 512, y * 512, Math.min((x + 1) * 512, contentSize.x),
                        Math.min((y + 1) * 512, contentSize.y));
                if (tileRect.getWidth() == 0 || tileRect.getHeight() == 0) {
                    continue;
                }
                visibleRect.set(tileRect.bounds);
                scratchRect.set(tileRect.bounds);
                // tileRect is a shared scratch key; the maps hold RectWrapper keys built from the
                // same bounds.
                TileBitmap tileBitmap = tileMap.get(tileRect);
                if (tileBitmap != null) {
                    // Source area: the visible part of the tile, relative to the tile's top-left
                    // corner, which is the bitmap's own coordinate space.
                    visibleRect.intersect(pageRect);
                    visibleRect.offset(-scratchRect.left, -scratchRect.top);
                    // Destination area: the same part in page-local coordinates, shifted by the
                    // 10, 20 margin so content sits inside the border bands.
                    scratchRect.intersect(pageRect);
                    scratchRect.offset(10.0f, 20.0f);
                    visibleRect.round(roundedRect);
                    scratchRect.round(roundedTile);
                    canvas.drawBitmap(tileBitmap.bitmap, roundedRect, roundedTile, paint);
                } else {
                    // No bitmap yet, so the visible part of the tile is filled with background
                    // until its task completes.
                    scratchRect.intersect(pageRect);
                    scratchRect.offset(10.0f, 20.0f);
                    scratchRect.round(roundedTile);
                    canvas.drawRect(roundedTile, paint);
                }
            }
        }

        if (ctrl.isCDRM() && !pageCache.isXfaEnabled() && pageCache.getPageProvider() != null) {
            //paint CDRM info
            pageCache.getPageProvider().drawCdrmInfo(getCurrentTarget());
        }
    }

    @Override
    protected void setPageIndex(int index, PointF origin, PointF pageSize) {
        // A real page clears the placeholder state; scale and defaultSize must be set before
        // contentSize, which is derived from them.
        placeholder = false;
        this.origin.set(origin);
        this.pageSize.set(pageSize);
        baseScale = getFitScale();
        defaultSize = getDefaultSize();
        // contentSize is the page without margins, e.g. 1080 x 1411 gives 1060 x 1371; tiles are
        // cut from this size.
        contentSize.set(defaultSize.x - 20, defaultSize.y - 40);
        // Same index means only the content changed, so the page is invalidated; otherwise the new
        // index is stored. updatePage runs in both cases.
        if (pageIndex == index) {
            view.invalidatePage(this);
        } else {
            pageIndex = index;
        }
        view.updatePage(pageIndex);
    }

    @Override
    protected void renderRegion(int left, int top, int right, int bottom, final boolean cancelExisting, boolean
            forcePageInfo, ResultHolder.ResultListener listener) {
        // The position is stored before any early return, so drawPage and reloadTiles use the
        // latest rectangle even when no tiles are requested.
        viewRect.set(left, top, right, bottom);
        if (placeholder) {
            return;
        }

        // While auto-scrolling, no tiles are requested and existing ones are left as they are.
        if (VersionInfo.initialized && ctrl.isAutoScrolling()) {
            return;
        }

        clipToVisible(tmpRect);
        if (tmpRect.width() == 0 || tmpRect.height() == 0) {
            // page not visible
            clearTiles();
            clearSpareTiles();
            return;
        }
        // determine which tiles we need from the clip region
        clampRect(contentSize, tmpRect, pageRect);
        // Same inclusive 512-pixel tile index range as drawPage uses.
        int left2 = (int) (pageRect.left / 512.0f);
        int right2 = (int) (pageRect.right / 512.0f);
        int top2 = (int) (pageRect.top / 512.0f);
        int bottom2 = (int) (pageRect.bottom / 512.0f);
        // swap tile maps (after this tileMap will be empty)
        KeyedMap<RectWrapper, TileBitmap> oldTiles = tileMap;
        tileMap = spareTileMap;
        spareTileMap = oldTiles;
        // swap pending task maps
        KeyedMap<RectWrapper, DrawPageTask> oldTasks = spareTaskMap;
        spareTaskMap = taskMap;
        taskMap = oldTasks;
        // load all necessary tiles
        loadTiles(top2, bottom2, left2, right2, cancelExisting);
        // recycle leftover bitmaps
        for (TileBitmap tile : spareTileMap.values()) {
            pageCache.returnBitmap(tile.bitmap);
        }
        spareTileMap.clear();
        // cancel leftover rendering tasks
        for (Task task : spareTaskMap.values()) {
            pageCache.pushTask(task);
        }
        spareTaskMap.clear();
    }

    /**
     * For each visible tile, tries a cached bitmap first, then a pending task, and only then
     * starts a new DrawPageTask; claimed entries move from the spare maps into tileMap or taskMap.
     */
    private void loadTiles(int top, int bottom, int left, int right, final boolean cancelExisting) {
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                // Tile bounds in content coordinates, clipped to contentSize as in drawPage; a new
                // Rect is made because it becomes both the map key and the task's clip region.
                final Rect clipRect =
                        new Rect(x * 512, y * 512, Math.min((x + 1) * 512, contentSize.x), Math.min(
                                (y + 1) * 512, contentSize.y));
                if (clipRect.width() == 0 || clipRect.height() == 0) {
                    continue;
                }

                tileRect.setBounds(clipRect);
                // check if we already have a tile bitmap
                TileBitmap tileBitmap = spareTileMap.get(tileRect);
                if (tileBitmap != null) {
                    tileMap.put(new RectWrapper(clipRect), tileBitmap);
                    spareTileMap.remove(tileRect);
                    continue;
                }
                // check if we have a pending rendering task
                DrawPageTask pageTask = spareTaskMap.get(tileRect);
                if (pageTask != null) {
                    taskMap.put(new RectWrapper(clipRect), pageTask);
                    spareTaskMap.remove(tileRect);
                    continue;
                }
                // none of the above. we need to render for this tile
                pageTask =
                        new DrawPageTask(pageCache, pageCache.getDoc(), pageIndex, ctrl.getPageLayoutMode(), ctrl
                                .isContinuous(), (int) pageSize.x, (int) pageSize.y, clipRect, new Point
                                (contentSize), 4, ctrl.getViewStatus().renderMode, ctrl.getViewStatus().renderColor,
                                new Task.CallBack() {
                                    @Override
                                    public void result(Task task) {
                                        DrawPageTask drawPageTask = (DrawPageTask) task;
                                        // A result for a page index no longer shown is discarded,
                                        // and its bitmap goes back to pageCache.
                                        if (pageIndex == drawPageTask.pageIndex) {
                                            tileRect.setBounds(drawPageTask.clipRect);
                                            // The entry is removed only if it is this same task
                                            // and was rendered at the current content width, so a
                                            // newer task for the tile stays registered.
                                            if (drawPageTask.size.x == contentSize.x && taskMap.get(tileRect) ==
                                                    drawPageTask) {
                                                taskMap.remove(tileRect);
                                            }
                                            // A failed or cancelled task leaves no tile; its
                                            // bitmap, if any, is returned and the area stays
                                            // background-colored.
                                            if (!drawPageTask.exeSuccess() || drawPageTask.isCanceled()) {
                                                // render task was not completed
                                                if (drawPageTask.bitmap != null) {
                                                    pageCache.returnBitmap(drawPageTask.bitmap);
                                                }
                                                return;
                                            }
                                            // The finished tile is stored even when its task entry
                                            // was not removed above.
                                            tileMap.put(new RectWrapper(drawPageTask.clipRect), new TileBitmap(
                                                    drawPageTask.bitmap));
                                            if (!ctrl.isAutoScrolling()) {
                                                // The shared tileRect is shifted by the 10, 20
                                                // margin into page-local coordinates so the repaint
                                                // covers where drawPage places the tile.
                                                tileRect.bounds.offset(10, 20);
                                                invalidateArea(tileRect.bounds);
                                            }
                                        } else if (drawPageTask.bitmap != null) {
                                            pageCache.returnBitmap(drawPageTask.bitmap);
                                        }
                                    }
                                });

                // start the task, then add it to the task map
                pageCache.startTask(pageTask);
                // Registering the task under its tile key lets a later pass find it in
                // spareTaskMap and keep it instead of starting another.
                taskMap.put(new RectWrapper(clipRect), pageTask);
            }
        }
    }

    /**
     * Example: with size 1060 x 1371, the rectangle 5, 100, 1075, 900 becomes 0, 80, 1060, 880.
     */
    private void clampRect(Point size, RectF src, RectF dst) {
        // translate to page's local coordinates and clip to page bounds
        dst.set(src);
        dst.offset(-10.0f, -20.0f);
        dst.left = Math.max(0, dst.left);
        dst.right = Math.min(size.x, dst.right);
        dst.top = Math.max(0, dst.top);
        dst.bottom = Math.min(size.y, dst.bottom);
    }
}
