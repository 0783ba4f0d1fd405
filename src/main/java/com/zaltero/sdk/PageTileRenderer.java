/*
 * Draws one page as a grid of 512-pixel tiles over a lower-resolution whole-page bitmap.
 * layoutAndRender finds the visible tile range, swaps the current and spare tile and task maps,
 * and calls renderTiles. renderTiles reuses spare tiles or pending tasks, or starts DrawPageTask
 * jobs; their callbacks file each finished bitmap into tiles, or into tileCache when it was
 * rendered at the previous render size. drawTiles paints each visible cell from tiles, else from
 * tileCache, else by scaling pageBitmap, else as a filled rectangle. recycleAndRefresh and
 * releaseResources hand pageBitmap and pageTask back to docManager before cancelling tasks and
 * clearing both tile maps.
 */
package com.zaltero.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

class PageTileRenderer extends BaseViewCtrl
{
	/**
	 * Whole-page bitmap rendered at docManager.getRenderSize; it is drawn under missing tiles,
	 * scaled by its own width and height relative to renderSize.
	 */
	private Bitmap pageBitmap;
	private Task pageTask;
	/**
	 * Render size at which the tiles in tileCache were made; drawFromCache and the tile callback
	 * compare sizes against it.
	 */
	private Point lastSize;
	/**
	 * Tiles from a previous render size, kept after a resize so drawTiles still has content until
	 * new tiles arrive; releaseTiles empties it.
	 */
	private KeyedMap<RectWrapper, TileBitmap> tileCache;

	protected PageTileRenderer(PDFViewCtrl ctrl, DocManager docManager, LayoutHost listener)
	{
		super(ctrl, docManager, listener);
		pageCount = 1;
		lastSize = new Point();
		tileCache = new KeyedMap<RectWrapper, TileBitmap>(8);
	}

	@Override
	protected Point getOriginOffset()
	{
		return new Point(0, 0);
	}

	@Override
	protected boolean isIdle()
	{
		// Idle once released, or when no page bitmap, current tile or cached tile is held.
		return released || (pageBitmap == null && tiles.size() == 0 && tileCache.size() == 0);
	}

	@Override
	protected void recycleAndRefresh()
	{
		if(released) return;
		
		// Pooled resources go back first, then pending work is cancelled, then a fresh page bitmap
		// and a full re-render are requested.
		if (pageBitmap != null) 
		{
			docManager.addToBitmapPool(pageBitmap);
			pageBitmap = null;
		}
		if (pageTask != null) 
		{
			docManager.pushTask(pageTask);
			pageTask = null;
		}

		cancelTasks();
		clearTiles();
		releaseTiles();

		requestPageBitmap(true);
		layoutAndRender(bounds.left, bounds.top, bounds.right, bounds.bottom, true, false, null);
	}

	@Override
	protected void updateScale()
	{
		if(released) return;
		
		float oldScale = scale;
		scale = getFitScale();
		scaledSize = getScaledSize();
		// Zoom is left alone at the minimum zoom. In display mode 0, zoom * oldScale / scale keeps
		// the on-screen size: oldScale 2, new scale 1 and zoom 1.5 give 3, then clamped to the
		// layout range.
		if(zoom != layout.getMinZoom()) 
		{
			int displayMode = layout.settings.displayMode;
			if(displayMode == 0)
				zoom = Math.min(layout.getMaxZoom(), Math.max(layout.getMinZoom(), zoom * oldScale / scale));
			else
				zoom = computeZoom(displayMode);
		}
	}

	@Override
	protected void onSizeChanged() 
	{
		if(released) return;
		
		// Acts only when the view size no longer matches the size the tiles were rendered at.
		if (renderSize.x != bounds.width() || renderSize.y != bounds.height()) 
		{
			// keep the tiles of the previous size so they can be drawn until the new ones are ready
			if(tiles.size() >= tileCache.size())
			{
				releaseTiles();
				lastSize.set(renderSize.x, renderSize.y);
				tileCache.putAll(tiles);
			}
			else
				clearTiles();
			
			cancelTasks();
			renderSize.set(bounds.width(), bounds.height());
			tiles.clear();
		}
		
		// The cache is released as soon as this render reports, whatever the success flag.
		layoutAndRender(bounds.left,bounds.top,bounds.right,bounds.bottom, false, false, new ResultHolder.ResultListener() {
			@Override
			public void onResult(ResultHolder holder, boolean success) {
				releaseTiles();
			}
		});
	}

	@Override
	protected void refreshTiles() 
	{
		if(released) return;
		layoutAndRender(bounds.left,bounds.top,bounds.right,bounds.bottom, false, false, null);
	}

	@Override
	protected void releaseResources()
	{
		super.releaseResources();
		if (pageBitmap != null) 
		{
			docManager.addToBitmapPool(pageBitmap);
			pageBitmap = null;
		}
		if (pageTask != null) 
		{
			docManager.pushTask(pageTask);
			pageTask = null;
		}
		cancelTasks();
		clearTiles();
		releaseTiles();
	}

	protected void releaseTiles()
	{
		// Each cached bitmap is handed back through returnBitmap before the map is emptied.
		for(TileBitmap bitmap : tileCache.values())
			docManager.returnBitmap(bitmap.bitmap);
		
		tileCache.clear();
	}

	private float computeZoom(int displayMode)
	{
		// With layout settings enabled and one page per row, the zoom comes from the largest pages
		// instead of this page.
		if(layout.settings.enabled && layout.settings.pagesPerRow == 1)
			return computeZoomFromBounds(displayMode);

		float fitScale = getFitScale();
		float rtn = 1f;
		switch(displayMode)
		{
			case 0:
				rtn = 1f * layout.getMinZoom();
				break;
			// Modes 1 to 3 also overwrite the scale field and return it relative to the fit scale.
			// Example: layout width 1000 and page width 500 give scale 2; with fitScale 1.5 the
			// zoom is about 1.33.
			case 1:
				scale = layout.getWidth() / pageSizePt.x;
				rtn = scale / fitScale;
				break;
			case 2:
				scale = layout.getHeight() / pageSizePt.y;
				rtn = scale / fitScale;
				break;
			case 3:
				scale = Math.min(layout.getWidth() / pageSizePt.x, layout.getHeight() / pageSizePt.y);
				rtn = scale / fitScale;
				break;
		}
		return rtn;
	}

	@Override
	protected Point getScaledSize()
	{
		// Scaled size is truncated toward zero.
		return new Point((int)(pageSizePt.x * scale), (int)(pageSizePt.y * scale));
	}

	protected void drawTiles(Canvas canvas)
	{
		// viewRect is clipped to the layout and the page bounds, moved to page-local pixels, then
		// clipped to the canvas clip. A miss at either step returns before the extension and
		// control drawing below.
		viewRect.set(0, 0, layout.getWidth(), layout.getHeight());
		if (!viewRect.intersect(bounds.left, bounds.top, bounds.right, bounds.bottom))
			return;

		viewRect.offset(-bounds.left, -bounds.top);

		canvas.getClipBounds(clipBounds);
		if(!viewRect.intersect(clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.bottom))
			return;

		// Converts view pixels to render pixels, because renderSize can lag bounds after a resize.
		// Example: renderSize.x 2048 and bounds width 1024 give ratio 2, so view x 600 becomes
		// 1200, which lies in column 2.
		float ratio = (float) renderSize.x / bounds.width();
		scaleRect(viewRect, ratio);

		int startCol = (int)(viewRect.left / 512.0F);
		int endCol = (int)(viewRect.right / 512.0F);
		int startRow = (int)(viewRect.top / 512.0F);
		int endRow = (int)(viewRect.bottom / 512.0F);
		for (int r = startRow; r <= endRow; r++) 
		{
			for (int c = startCol; c <= endCol; c++) 
			{
				tileKey.setBounds(c * 512,
						r * 512,
						Math.min((c + 1) * 512, renderSize.x),
						Math.min((r + 1) * 512, renderSize.y));
				
				
				// Cells starting at or past renderSize clamp to zero size and are skipped.
				if(tileKey.getWidth() == 0 || tileKey.getHeight() == 0)
					continue;
				
				tileSrc.set(tileKey.bounds);
				tileDst.set(tileKey.bounds);

				TileBitmap tile = tiles.get(tileKey);
				if (tile != null) 
				{
					// The source becomes the tile-local part of the visible area, and the
					// destination is mapped back to view pixels by 1/ratio.
					tileSrc.intersect(viewRect);
					tileSrc.offset(-tileDst.left, -tileDst.top);
					tileDst.intersect(viewRect);
					scaleRect(tileDst, 1f / ratio);
					tileSrc.round(srcRect);
					tileDst.round(dstRect);
					canvas.drawBitmap(tile.bitmap, srcRect, dstRect, paint);
					continue;
				}

				// drawFromCache returns true whenever tileCache is non-empty, so the page bitmap
				// is used here only when the cache is empty.
				if (drawFromCache(canvas, renderSize, tileDst, ratio))
					continue;
				
				if (pageBitmap != null && !pageBitmap.isRecycled()) 
				{
					tileDst.intersect(viewRect);

					// pageBitmap can have a different resolution; sx and sy map render coordinates
					// into its pixels. Example: a 512-wide bitmap against renderSize.x 2048 gives
					// sx 0.25.
					float sx = (float) pageBitmap.getWidth() / renderSize.x;
					float sy = (float) pageBitmap.getHeight() / renderSize.y;
					tileSrc.set(tileDst.left * sx, tileDst.top * sy, tileDst.right * sx, tileDst.bottom * sy);

					scaleRect(tileDst, 1f / ratio);

					tileSrc.round(srcRect);
					tileDst.round(dstRect);
					canvas.drawBitmap(pageBitmap, srcRect, dstRect, paint);
				} 
				else 
				{
					// With no bitmap at all, the cell is filled with the view status pen color.
					int penColor = ctrl.getViewStatus().penColor;
					paint.setColor(penColor);
					
					tileDst.intersect(viewRect);
					scaleRect(tileDst, 1f / ratio);

					tileDst.round(dstRect);
					canvas.drawRect(dstRect, paint);
				}
			}
		}
		// The page provider, UI extensions and controls draw after all tiles, so they sit on top.
		if (ctrl.isCDRM() && !docManager.isXfaEnabled() && docManager.getPageProvider() != null)
		{
			docManager.getPageProvider().prepare(getView());
		}

		if (ctrl.getUIExtensionsManager() != null)
			ctrl.getUIExtensionsManager().onDraw(getView(), canvas);
		ctrl.onDrawForControls(getView(), canvas);
	}

	/**
	 * Render the tiles of the visible view.
	 *
	 * @param startRow The row start to render.
	 * @param endRow   The row end to render.
	 * @param startCol The column start to render.
	 * @param endCol   The column end to render.
	 */
	private void renderTiles(final int startRow, final int endRow, final int startCol, final int endCol, final boolean renderMore, final boolean highPriority, final ResultHolder.ResultListener callback)
	{
		final Rect dirtyRect;
		RefCounted invalidate = null;
		// With renderMore, one reference-counted callback invalidates the whole dirtyRect once
		// every attached task has reported. It does nothing during auto-scroll or for a task of
		// another page.
		if (renderMore) 
		{
			dirtyRect = new Rect(startCol * 512, startRow * 512, Math.min((endCol + 1) * 512, renderSize.x),
					Math.min((endRow + 1) * 512, renderSize.y));
			invalidate = new RefCounted() {
				@Override
				public void result(Task t) 
				{
					DrawPageTask n = (DrawPageTask) t;
					if(ctrl.isAutoScrolling())
						return;
					if (n != null && n.pageIndex != pageIndex)
						return;
					invalidateRect(dirtyRect);
				}
			};
		}

		RefCounted invalidate2 = null;
		// Forwards completion to the caller once, after all attached tasks report.
		if (callback != null)
		{
			invalidate2 = new RefCounted() 
			{
				@Override
				public void result(Task t) 
				{
					callback.onResult(null, true);
				}
			};
		}

		// Rows run bottom to top, so the cell at startRow and endCol gets the last task created;
		// that task is the one flagged finished when rendering is disabled.
		for (int r = endRow; r >= startRow; r--) 
		{
			for (int c = startCol; c <= endCol; c++) 
			{
				final Rect bounds = new Rect(c * 512,
						r * 512,
						Math.min((c + 1) * 512, renderSize.x),
						Math.min((r + 1) * 512, renderSize.y));

				if(bounds.width() == 0 || bounds.height() == 0)
					continue;

				tileKey.setBounds(bounds);

				// A spare tile moves back into tiles. A non-stale tile needs no render; a stale
				// one, marked by markDirty, stays visible while a new render is arranged.
				TileBitmap spare = spareTiles.get(tileKey);
				if (spare != null) 
				{
					tiles.put(new RectWrapper(bounds), spare);
					spareTiles.remove(tileKey);
					
					if(!spare.stale)
						continue;
				}
				DrawPageTask spareTask = spareTasks.get(tileKey);
				// A pending spare task not marked ready is adopted, and each callback attached to
				// it bumps that callback's reference count.
				if(spareTask != null && !spareTask.isReady()) 
				{
					tasks.put(new RectWrapper(bounds), spareTask);
					spareTasks.remove(tileKey);
					if (invalidate != null) 
					{
						spareTask.attachCallback(invalidate);
						invalidate.incrementRef();
					}
					if (invalidate2 != null) 
					{
						spareTask.attachCallback(invalidate2);
						invalidate2.incrementRef();
					}
				}
				else
				{
					final Task.CallBack backGroundCallback = new Task.CallBack() 
					{
						@Override
						public void result(Task task) {
							// Error code 10 hands off to ctrl.recoverForOOM. Otherwise every
							// attached callback is decremented first, so completion fires even
							// when the result is discarded below.
							final DrawPageTask n = (DrawPageTask) task;
							final TileBitmap bitmapTile;
							if(n.errorCode() == 10) {
								ctrl.recoverForOOM();
								return;
							}

							if(n.mAttachedCallbacks != null) 
							{
								for(Task.CallBack callback: n.mAttachedCallbacks) 
								{
									RefCounted r = (RefCounted) callback;
									r.decrementRef();
									if(r.getRefCount() == 0)
										callback.result(n);
								}
							}
							
							if (pageIndex != n.pageIndex)
							{
								if(n.bitmap != null)
									docManager.returnBitmap(n.bitmap);
								return;
							}

							tileKey.setBounds(n.clipRect);
							// The entry is removed only if it still holds this task, since a newer
							// task may own the same key.
							if(n.size.x == renderSize.x && tasks.get(tileKey) == n)
								tasks.remove(tileKey);

							if (!n.exeSuccess() || n.isCanceled()) 
							{
								if(n.bitmap != null)
									docManager.returnBitmap(n.bitmap);
								return;
							}

							hasRendered = n.rendered;
							// A result at the current render size replaces any tile at that key,
							// returning the old bitmap. One at lastSize goes to tileCache, and any
							// other size is returned to docManager.
							if(n.size.x == renderSize.x) 
							{
								RectWrapper key = new RectWrapper(n.clipRect);
								bitmapTile = tiles.get(key);
								if (bitmapTile != null) 
								{
									docManager.returnBitmap(bitmapTile.bitmap);
									tiles.remove(key);
								}

								tiles.put(key, new TileBitmap(n.bitmap));
								// When rendering is enabled each tile invalidates its own rect;
								// otherwise only the finished task triggers one full invalidate
								// and clears its flag.
								if(!renderMore && !ctrl.isAutoScrolling())
								{
									if(docManager.isRenderEnabled())
										invalidateRect(n.clipRect);
									else if(n.finished)
									{
										invalidateRect(null);
										n.setFinished(false);
									}
								}
							} 
							else if(n.size.x == lastSize.x) 
							{
								RectWrapper key = new RectWrapper(n.clipRect);
								tileCache.put(key, new TileBitmap(n.bitmap));
								if(!renderMore && !ctrl.isAutoScrolling())
								{
									if(docManager.isRenderEnabled())
										invalidateRect(n.clipRect);
									else if(n.finished)
									{
										invalidateRect(null);
										n.setFinished(false);
									}
								}
							} 
							else 
							{
								if(n.bitmap != null)
									docManager.returnBitmap(n.bitmap);
							}
						}
					};

					DrawPageTask task = new DrawPageTask(docManager, docManager.getDoc(), pageIndex, ctrl.getViewStatus().pagesPerRow, ctrl.getViewStatus().drawFlags, 0, 0, bounds, new Point(renderSize), 4, ctrl.getViewStatus().colorMode, ctrl.getViewStatus().mapColor, backGroundCallback);

					// A ready spare task is superseded; deliverCallbacks is invoked with its
					// replacement before this call's callbacks are attached.
					if(spareTask != null) 
						spareTask.deliverCallbacks(task);
					
					if (invalidate != null) 
					{
						task.attachCallback(invalidate);
						invalidate.incrementRef();
					}
					if (invalidate2 != null) 
					{
						task.attachCallback(invalidate2);
						invalidate2.incrementRef();
					}

					if (highPriority)
						task.setPriority(6);

					if(!docManager.isRenderEnabled())
					{
						if(r == startRow && c == endCol)
							task.setFinished(true);
						else
							task.setFinished(false);
					}
					docManager.startTask(task);
					tasks.put(new RectWrapper(bounds), task);
				}
			}
		}

		// If no task took a reference, for example because every tile was reused, the callbacks
		// fire at once so callers are still notified.
		if (invalidate != null && invalidate.getRefCount() == 0)
			invalidate.result(null);

		if (invalidate2 != null && invalidate2.getRefCount() == 0)
			invalidate2.result(null);
	}

	@Override
	protected float getFitScale()
	{
		int displayMode = ctrl.getViewStatus().displayMode;
		float pageW = pageSizePt.x;
		float pageH = pageSizePt.y;
		// With layout settings enabled, the widest page's width and the tallest page's height are
		// used, so every page shares one fit scale.
		if (layout.settings.enabled) 
		{
			PointF mwp = docManager.getMaxWidthPage();
			PointF mhp = docManager.getMaxHeightPage();
			pageW = mwp.x;
			pageH = mhp.y;
		}

		float pageScale = 1f;
		if(displayMode == 1) 
			pageScale = layout.getWidth() / pageW;
		else if(displayMode == 2)
			pageScale = layout.getHeight() / pageH;
		else
			pageScale = Math.min(layout.getWidth() / pageW, layout.getHeight() / pageH);
		return pageScale;
	}

	@Override
	protected void setSize(int width, int height)
	{
		// renderSize is set only on the first sizing; later size changes leave it unchanged, so
		// onSizeChanged can detect the mismatch.
		if(!sizeSet || bounds.width() != width || bounds.height() != height)
		{
			bounds.right = bounds.left + width;
			bounds.bottom = bounds.top + height;
			if(!sizeSet)
			{
				sizeSet = true;
				renderSize.set(bounds.width(), bounds.height());
			}
		}
	}

	@Override
	public void renderRect(Rect rect, final ResultHolder.ResultListener callback) 
	{
		// Ignored until a render has succeeded. Then the touched tiles are marked stale and a
		// full, high-priority render plus a new page bitmap are requested.
		if(!hasRendered)
			return;
		
		markDirty(rect);
		requestPageBitmap(true);
		layoutAndRender(bounds.left,bounds.top,bounds.right,bounds.bottom, true, true, new ResultHolder.ResultListener() {
			@Override
			public void onResult(ResultHolder holder, boolean success) {
				if(callback != null)
					callback.onResult(holder, success);
			}
		});
	}
	
	@Override
	protected void layoutAndRender(int left, int top, int right, int bottom, boolean full, boolean priority, final ResultHolder.ResultListener callback)
	{
		bounds.set(left, top, right, bottom);
		// The auto-scroll check applies only once VersionInfo is initialized; skipped renders
		// report false to the callback.
		if(released || (VersionInfo.initialized && ctrl.isAutoScrolling()))
		{
			if(callback != null)
				callback.onResult(null, false);
			return;
		}
		computeVisibleRegion(viewRect);
		// With nothing visible, all work and tiles are dropped.
		if(viewRect.width() == 0 || viewRect.height() == 0)
		{
			cancelTasks();
			clearTiles();
			if(callback != null)
				callback.onResult(null, false);
			return;
		}
		float ratio = (float) renderSize.x / bounds.width();
		int startCol = (int)(viewRect.left * ratio / 512.0F);
		int endCol = (int)(viewRect.right * ratio / 512.0F);
		int startRow = (int)(viewRect.top * ratio / 512.0F);
		int endRow = (int)(viewRect.bottom * ratio / 512.0F);

		// swap current and spare maps; what is not reused from the spare ones is released below
		KeyedMap<RectWrapper, TileBitmap> copyTiles = tiles;
		tiles = spareTiles;
		spareTiles = copyTiles;
		KeyedMap<RectWrapper, DrawPageTask> copyTasks = tasks;
		tasks = spareTasks;
		spareTasks = copyTasks;

		// renderTiles pulls reusable entries out of the spare maps, so whatever is left there is
		// no longer needed and goes back to docManager.
		renderTiles(startRow, endRow, startCol, endCol, full, priority, callback);
		for (TileBitmap tileBitmap : spareTiles.values()) 
		{
			docManager.returnBitmap(tileBitmap.bitmap);
		}
		spareTiles.clear();

		for (Task task : spareTasks.values()) 
		{
			docManager.pushTask(task);
		}
		spareTasks.clear();
	}

	private void markDirty(Rect rect)
	{
		float ratio = (float) renderSize.x / bounds.width();
		int startCol = (int)(rect.left * ratio / 512.0F);
		int endCol = (int)(rect.right * ratio / 512.0F);
		int startRow = (int)(rect.top * ratio / 512.0F);
		int endRow = (int)(rect.bottom * ratio / 512.0F);
		// lastSize is set to the current render size before matching tiles are marked.
		lastSize.set(renderSize.x, renderSize.y);
		for (int r = startRow; r <= endRow; r++) 
		{
			for (int c = startCol; c <= endCol; c++) 
			{
				Rect bounds = new Rect(c * 512,
						r * 512,
						Math.min((c + 1) * 512, renderSize.x),
						Math.min((r + 1) * 512, renderSize.y));
				
				if(bounds.width() == 0 || bounds.height() == 0)
					continue;

				tileKey.setBounds(bounds);
				TileBitmap bitmap = tiles.get(tileKey);
				if(bitmap != null)
				{
					// Stale tiles stay drawable until a replacement arrives.
					bitmap.stale = true;
				}
				DrawPageTask task = tasks.get(tileKey);
				// A ready task is not adopted by renderTiles, which forces a new task for that
				// tile.
				if(task != null)
					task.setReady(true);
			}
		}
	}

	private boolean drawFromCache(Canvas canvas, Point size, RectF tileDst, float ratio)
	{
		if(tileCache.size() == 0)
			return false;

		// lastRatio maps current render coordinates into cached-size coordinates, and 1/(lastRatio
		// * ratio) maps them back to view pixels. Example: lastSize.x 1024 and size.x 2048 give
		// lastRatio 0.5.
		float lastRatio = (float) lastSize.x / size.x;
		regionRect.set(tileDst);
		scaleRect(regionRect, lastRatio);
		int startCol = (int)(regionRect.left / 512.0F);
		int endCol = (int)(regionRect.right / 512.0F);
		int startRow = (int)(regionRect.top / 512.0F);
		int endRow = (int)(regionRect.bottom / 512.0F);
		for (int r = startRow; r <= endRow; r++) 
		{
			for (int c = startCol; c <= endCol; c++) 
			{
				tileKey.setBounds(c * 512,
						r * 512,
						Math.min((c + 1) * 512, lastSize.x),
						Math.min((r + 1) * 512, lastSize.y));
				
				if(tileKey.getWidth() == 0 || tileKey.getHeight() == 0)
					continue;
				
				altTileSrc.set(tileKey.bounds);
				altTileDst.set(tileKey.bounds);

				TileBitmap tile = tileCache.get(tileKey);
				if(tile != null) 
				{
					altTileSrc.intersect(regionRect);
					altTileSrc.offset(-altTileDst.left, -altTileDst.top);
					altTileDst.intersect(regionRect);

					scaleRect(altTileDst, 1f / (lastRatio * ratio));
					altTileSrc.round(srcRect);
					altTileDst.round(dstRect);

					canvas.drawBitmap(tile.bitmap, srcRect, dstRect, paint);
					continue;
				}

				if(pageBitmap != null && !pageBitmap.isRecycled()) 
				{
					altTileDst.intersect(regionRect);

					float sx = (float) pageBitmap.getWidth() / lastSize.x;
					float sy = (float) pageBitmap.getHeight() / lastSize.y;
					altTileSrc.set(altTileDst.left * sx, altTileDst.top * sy, altTileDst.right * sx, altTileDst.bottom * sy);

					scaleRect(altTileDst, 1f / (lastRatio * ratio));
					altTileSrc.round(srcRect);
					altTileDst.round(dstRect);

					canvas.drawBitmap(pageBitmap, srcRect, dstRect, paint);
				} 
				else
				{
					// Cached tile missing and no page bitmap: the area is filled white.
					paint.setColor(Color.WHITE);
					
					altTileDst.intersect(regionRect);

					scaleRect(altTileDst, 1f / (lastRatio * ratio));
					altTileDst.round(dstRect);
					canvas.drawRect(dstRect, paint);
				}
			}
		}
		// Reports success even when parts were only filled, so drawTiles never falls back for this
		// cell.
		return true;
	}

	@Override
	protected void onDraw2(Canvas canvas) 
	{
		drawTiles(canvas);
	}

	protected void requestPageBitmap(final boolean renderMore)
	{
		// A new page render starts only when no bitmap is held and none is pending, unless
		// renderMore forces one.
		if ((pageBitmap == null && pageTask == null) || renderMore) 
		{
			Point size = docManager.getRenderSize(pageIndex);
			DrawPageTask task = new DrawPageTask(docManager, docManager.getDoc(), pageIndex, ctrl.getViewStatus().pagesPerRow, ctrl.getViewStatus().drawFlags, 0, 0,
					new Rect(0, 0, size.x, size.y), size, 2, ctrl.getViewStatus().colorMode, ctrl.getViewStatus().mapColor,
					new Task.CallBack() {
						@Override
						public void result(Task task) {
							DrawPageTask n = (DrawPageTask) task;
							if(n.errorCode() == 10) {
								ctrl.recoverForOOM();
								return;
							}
							
							if (pageIndex != n.pageIndex) 
							{
								if (n.bitmap != null && renderMore)
									docManager.addToBitmapPool(n.bitmap);
								return;
							}

							// A dirty, non-cancelled result is shown only for a non-renderMore
							// request.
							if (n.dirty && !n.isCanceled()) 
							{
								if (!renderMore && !ctrl.isAutoScrolling())
								{
									pageBitmap = n.bitmap;
									invalidateRect(null);
								}
							}
							else
							{
								if (pageTask == task)
									pageTask = null;

								if (!n.exeSuccess() || n.isCanceled()) 
								{
									if (n.bitmap != null && renderMore)
										docManager.addToBitmapPool(n.bitmap);
									return;
								}

								hasRendered = n.rendered;
								// The previous page bitmap goes back to the pool only on
								// renderMore requests.
								if(pageBitmap != null && renderMore)
									docManager.addToBitmapPool(pageBitmap);
								pageBitmap = n.bitmap;

								if(!renderMore && !ctrl.isAutoScrolling())
								{
									// After the first page bitmap arrives, the tiles are laid out.
									refreshTiles();
									if(docManager.isRenderEnabled())
										invalidateRect(null);
								}
							}
						}
					});

			task.setPriority(4);
			docManager.startTask(task);
			// pageTask always tracks the most recently started page render.
			pageTask = task;
		}
	}

	private float computeZoomFromBounds(int displayMode)
	{
		PointF mwp = docManager.getMaxWidthPage();
		PointF mhp = docManager.getMaxHeightPage();
		// fitScale1 fits the widest page entirely, fitScale2 the tallest, and fitScale3 is the
		// smaller of the two.
		float fitScale1 = Math.min(layout.getWidth() / mwp.x, layout.getHeight() / mwp.y);
		float fitScale2 = Math.min(layout.getWidth() / mhp.x, layout.getHeight() / mhp.y);
		float fitScale3 = Math.min(fitScale1, fitScale2);

		// tmp is the new zoom, tmp2 the factor applied to the scaled size
		float tmp = 1, tmp2 = 1;
		switch(displayMode)
		{
			case 0:
				tmp = 1f * layout.getMinZoom();
				break;
			case 1:
			{
				float fitWidth = layout.getWidth() / mwp.x;
				// tmp2 rescales scaledSize from the old scale to the new one. Example: scale 2 and
				// fitScale1 1 give tmp2 0.5, which halves the width and height.
				tmp2 = fitScale1 / scale;
				scale = fitWidth;
				tmp = fitWidth / fitScale1;
				break;
			}
			case 2:
			{
				float fitHeight = layout.getHeight() / mhp.y;
				tmp2 = fitScale2 / scale;
				scale = fitHeight;
				tmp = fitHeight / fitScale2;
				break;
			}
			case 3:
				tmp2 = fitScale3 / scale;
				scale = fitScale3;
				// Mode 3 always yields zoom 1.
				tmp = fitScale3 / fitScale3;
				break;
		}
		layout.settings.zoom = tmp;

		int displayWidth = (int) (scaledSize.x * tmp2);
		int displayHeight = (int) (scaledSize.y * tmp2);
		scaledSize = new Point(displayWidth, displayHeight);

		return layout.settings.zoom;
	}

	private void scaleRect(RectF rect, float scale)
	{
		// Scales about the origin, so position and size both change.
		rect.left *= scale;
		rect.top *= scale;
		rect.right *= scale;
		rect.bottom *= scale;
	}

	@Override
	protected void setPageInfo(int pageIndex, PointF pagePos, PointF pageSizePt)
	{
		// A new page resets the zoom to 1 and recomputes the fit scale before any render is
		// requested.
		this.released = false;
		this.pagePos.set(pagePos);
		this.pageSizePt.set(pageSizePt);
		this.scale = getFitScale();
		scaledSize = getScaledSize();
		this.zoom = 1;
		
		boolean changed = this.pageIndex == pageIndex;
		this.pageIndex = pageIndex;
		
		// This starts a page render only if none is held or pending.
		requestPageBitmap(false);
		layout.setFocusPage(this.pageIndex);
		
		// changed is true only when the incoming pageIndex equals the stored one; only then is the
		// page attached to the layout.
		if(changed)
			layout.attachPage(this);		
	}
}
