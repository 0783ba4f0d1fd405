/*
 * Fits a plain Android View into the page-view system. Size and layout requests from the container
 * are passed to the wrapped view's measure and layout. The scale stays fixed at 1, and the bridge
 * draws nothing itself. Width and height are fixed at construction, from the wrapped view or from
 * the host view if the wrapped one has no size yet. setRange clears the suspended flag, and while
 * suspended, refresh returns at once and layoutView only stores bounds.
 */
package com.zaltero.sdk;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;

class ViewBridge extends AbstractPageView
{
	protected ViewBridge(PDFViewCtrl parent, DocManager docManager, ViewContainer paContainer , View view) 
	{
		super(parent,docManager,paContainer);
		this.view = view;
		// Until the wrapped view has been measured, take the host view's size.
		viewWidth = (this.view.getWidth()==0?hostView:this.view).getWidth();
		viewHeight = (this.view.getHeight()==0?hostView:this.view).getHeight();
	}
	
	@Override
	protected void onReset()
	{
	}

	@Override
	protected void refresh() 
	{
		if( suspended )
			return;
		// Reapplies the fixed scale of 1 and the size taken at construction. Nothing is recomputed
		// from the wrapped view.
		scale = getScale();
		viewSize = getViewSize();
		relativeScale = 1.0f;
	}
	
	@Override
	protected float getScale()
	{
		return 1.0f;
	}

	@Override
	protected void setRange(int refRelPage, PointF refPosView, PointF refPositionDOC) 
	{
		suspended = false;
		// The reference points are only stored here. Scale and size stay at their fixed values.
		refViewPoint.set(refPosView);
		refDocPoint.set(refPositionDOC);
		scale = getScale();
		viewSize = getViewSize();
		relativeScale = 1.0f;
	}
	
	@Override
	protected Point getViewSize() 
	{
		// Reflects the width and height taken at construction. setSize changes the bounds but not
		// these fields.
		return new Point(viewWidth, viewHeight);
	}
	
	@Override
	public int getHeight()
	{
		return viewHeight;
	}
	
	@Override
	public int getWidth()
	{
		return viewWidth;
	}
	
	@Override
	protected void setSize(int width, int height)
	{
		// Bounds change on the first call and on any later call with a new size. The wrapped view
		// is measured on every call, even when the size is unchanged.
		if( !sizeInitialized || bounds.width() != width || bounds.height() != height )
		{
		    bounds.right = bounds.left + width;
		    bounds.bottom = bounds.top + height;
		    
	        relativeScale = 1.0f;
	        if( !sizeInitialized )
	            sizeInitialized = true;
		}
		if( view == null )
			return;
		// View.measure expects MeasureSpec values, so width and height are passed to it
		// as EXACTLY specs.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    
	}
	
	@Override
	protected void layoutView(int x, int y, int right, int height, boolean isRefreshCountNeedZeroed, boolean smoothScroll, PageRenderer.RenderCallback renderCallback) 
	{
		// Bounds are stored before the suspended check, so they stay current even while the view
		// itself is not laid out.
		bounds.set(x,y,right,height);
		if( suspended )
			return;
		
		if( view == null )
			return;
				
		// Only INVISIBLE is switched back to VISIBLE. A view set to GONE keeps that state.
		if( view.getVisibility() == View.INVISIBLE )
			view.setVisibility(View.VISIBLE);
        view.layout(x,y,right,height);	
	}
	
	@Override
	protected Point getOrigin() 
	{
		return null;
	}

	@Override
	protected void drawContent(Canvas canvas) 
	{
	}
	
	View view;
	
	int viewWidth = 0;
	int viewHeight = 0;
}
