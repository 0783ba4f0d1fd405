/*
 * Draws a row of dots for a ViewPager's pages, filling the current page's dot with one paint and
 * the rest with another. Attaching a pager reads its adapter count once and registers this view as
 * a page-change listener. Each page selection invalidates the view, and onDraw then asks the pager
 * for its current item. Colours are resource ids that reach the paints only when the setters run,
 * so until then the paints keep their default colour.
 */
package com.dratetia.unboxing.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.viewpager.widget.ViewPager
import com.dratetia.unboxing.R

class CirclePageIndicator : View, ViewPager.OnPageChangeListener {
    private val selectedPaint: Paint = Paint()
    private val unselectedPaint: Paint = Paint()
    private var pager: ViewPager? = null
    private val clipBounds: Rect = Rect()
    /**
     * This count is taken when the pager is attached; later adapter changes are not reflected.
     */
    private var pageCount: Int = 0
    private var indicatorRadius: Int = 0

    @ColorRes
    private var selectedColor: Int = R.color.unboxing_primary_color

    @ColorRes
    private var unselectedColor: Int = R.color.unboxing_secondary_color

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Each dot is drawn with this radius, and the centres of neighbouring dots sit four radii
        // apart.
        this.indicatorRadius = context.resources.getDimensionPixelSize(R.dimen.unboxing_indicator_radius)
        this.selectedPaint.style = Paint.Style.FILL_AND_STROKE
        this.selectedPaint.isAntiAlias = true
        this.unselectedPaint.style = Paint.Style.FILL_AND_STROKE
        this.unselectedPaint.isAntiAlias = true
    }

    fun getPager(): ViewPager? = pager

    fun setPager(pager: ViewPager?) {
        // Null and re-attaching the same pager are ignored, so the listener is not registered
        // twice for one pager.
        if (pager == null || this.pager == pager) {
            return
        }
        this.pager = pager
        this.pageCount = this.pager?.adapter?.count ?: 0
        this.pager?.addOnPageChangeListener(this)
    }

    fun getSelectedColor(): Int = selectedColor

    fun getUnselectedColor(): Int = unselectedColor

    fun setSelectedColor(@ColorRes color: Int) {
        this.selectedColor = color
        this.selectedPaint.color = context.resources.getColor(selectedColor)
        // The stroke width applies only to the selected paint, and FILL_AND_STROKE grows the
        // circle by half the stroke, which makes the current dot larger.
        this.selectedPaint.strokeWidth = context.resources.getDimension(R.dimen.unboxing_indicator_selected_radius)
    }

    fun setUnselectedColor(@ColorRes color: Int) {
        this.unselectedColor = color
        this.unselectedPaint.color = context.resources.getColor(unselectedColor)
    }

    private fun drawDots(canvas: Canvas, pageCount: Int, currentPosition: Int) {
        canvas.getClipBounds(clipBounds)
        val cX = clipBounds.centerX()
        val cY = clipBounds.centerY()
        // With radius r and n pages this is (2n-1)r. For example, n=3 and r=4 give 20, so the
        // first centre is centerX-16 and the dots fall at centerX-16, centerX and centerX+16,
        // symmetric about the centre.
        val maxWidth = pageCount * indicatorRadius + (pageCount - 1) * indicatorRadius
        var i = cX.toFloat() - maxWidth + indicatorRadius.toFloat()
        for (position in 0 until pageCount) {
            canvas.drawCircle(i.toFloat(), cY.toFloat(), indicatorRadius.toFloat(), if (position == currentPosition) selectedPaint else unselectedPaint)
            i += (indicatorRadius * 4).toFloat()
        }
    }

    fun redraw() {
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val pager = this.pager
        if (pager != null) {
            drawDots(canvas, this.pageCount, pager.getCurrentItem())
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The default size fits one dot plus padding. UNSPECIFIED keeps this size, AT_MOST caps
        // it, and EXACTLY takes the parent's size, so a row of several dots needs its width from
        // the layout.
        var desiredWidth = indicatorRadius * 2 + paddingLeft + paddingRight
        var desiredHeight = indicatorRadius * 2 + paddingTop + paddingBottom
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        when (widthMode) {
            View.MeasureSpec.AT_MOST -> desiredWidth = Math.min(desiredWidth, widthSize)
            View.MeasureSpec.EXACTLY -> desiredWidth = widthSize
        }
        when (heightMode) {
            View.MeasureSpec.AT_MOST -> desiredHeight = Math.min(desiredHeight, heightSize)
            View.MeasureSpec.EXACTLY -> desiredHeight = heightSize
        }
        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        // Only selection triggers a redraw; scroll callbacks do nothing, so the highlight jumps
        // when a page becomes selected, not during a drag.
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
