package com.dratetia.aquila.basics.timeline.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.basics.R;

/**
 * Timeline paint routines
 *
 */
class TimelineDecoration extends RecyclerView.ItemDecoration {
    private int marginStart;
    private int marginEnd;
    private int paddingV;
    private int strokeX;
    private int strokeGap;

    private int bulletX;
    private int bulletRadius;
    private int bulletOffsetTop;

    private Paint strokePaint;
    private Paint bulletPaint;

    /**
     * All sizes are pixels read from dimension resources. The stroke and the bullet share one x
     * position.
     */
    TimelineDecoration(@NonNull Context context) {
        super();

        Resources res = context.getResources();
        marginStart = 0;
        marginEnd = 0;
        paddingV = 0;
        strokeX = 0;
        strokeGap = 0;
        bulletX = 0;
        bulletRadius = 0;
        bulletOffsetTop = 0;

        // margins between timeline and widget border
        marginStart = res.getDimensionPixelSize(R.dimen.timeline_item_margin_h_start);
        marginEnd = res.getDimensionPixelSize(R.dimen.timeline_item_margin_h_end);
        paddingV = res.getDimensionPixelSize(R.dimen.timeline_item_padding_v);

        // stroke gap
        strokeGap = res.getDimensionPixelSize(R.dimen.timeline_stroke_gap);

        // calculate center stroke position and size
        int strokeSize = res.getDimensionPixelSize(R.dimen.timeline_stroke_width);
        // Centre of the stroke after the start margin. Example: margin 16 and width 3 give 16 +
        // 1.5, truncated to 17.
        strokeX = (int) (marginStart + strokeSize / 2.0);

        // center stroke paint & brush
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(res.getColor(R.color.timeline_stroke));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeSize);

        // bullet at the described position and size
        bulletRadius = res.getDimensionPixelSize(R.dimen.timeline_bullet_radius);
        bulletX = strokeX;
        bulletOffsetTop = res.getDimensionPixelSize(R.dimen.timeline_bullet_offset_top);

        // bullet paint & brush
        bulletPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bulletPaint.setColor(res.getColor(R.color.timeline_bullet));
        bulletPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws the bullet circle
     *
     */
    private void drawBullet(@NonNull Canvas canvas, int top, int offset) {
        // offset is relative to top. Callers pass bulletY, which already includes
        // contents.getTop().
        int centerY = top + offset;
        canvas.drawCircle(bulletX, centerY, bulletRadius, bulletPaint);
    }

    /**
     * Draws stroke on the given canvas
     *
     */
    private void drawStroke(@NonNull Canvas canvas, int top, int offset, int length) {
        // is area out of widget bounds?
        final int start = top + offset;

        // length is the end point measured from top, not a length: the line runs from top+offset
        // to top+length. It is skipped only when both ends are above y=0. Otherwise both ends are
        // clamped to 0. Example: top -50, offset 10, length 80 draws from 0 to 30.
        if (start < 0 && top + length < 0) {
            // don't draw
            return;
        }
        canvas.drawLine(strokeX,
                Math.max(0, start),
                strokeX,
                Math.max(0, top + length),
                strokePaint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        final int itemPos = parent.getChildAdapterPosition(view);

        // Side insets keep row content clear of the stroke area. The last row gets 4 × paddingV
        // below it, e.g. 8 gives 32.
        outRect.left = marginStart;
        outRect.right = marginEnd;
        // there is an extra padding added to the last item
        outRect.bottom = (itemPos == parent.getAdapter().getItemCount() - 1) ? paddingV * 4 : 0;
    }

    /**
     * Draws timeline
     */
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {

            // determine actual child
            View child = parent.getChildAt(i);
            if (child != null && (child instanceof AbstractPageView)) {
                AbstractPageView pageView = (AbstractPageView) child;

                // determine child dimensions
                final int top = pageView.getTop();
                final int length = pageView.getHeight();
                // determine what is been shown: period's title and/or event's data
                final boolean hasTitle = pageView.title != null && pageView.title.getVisibility() == View.VISIBLE;
                final boolean hasData = pageView.contents != null && pageView.contents.getVisibility() == View.VISIBLE;

                // Rows showing neither a title nor contents, such as null items, get one unbroken
                // line through their full height.
                if (!hasTitle && !hasData) {
                    // no title or data - draw stroke equal to the actual widget height
                    drawStroke(canvas, top, 0, length);
                } else {
                    // determine wether this item is the last one
                    final int itemPos = parent.getChildAdapterPosition(child);
                    // The first row draws no line above its title and the last row none below, so
                    // the timeline starts and ends at those rows.
                    final boolean isLastItem = itemPos == parent.getAdapter().getItemCount() - 1;
                    // Relative to the row top, since contents.getTop() is measured within the row.
                    // Lines stop strokeGap before the title and bulletRadius + strokeGap before
                    // the bullet.
                    final int bulletY = pageView.contents.getTop() + bulletOffsetTop;
                    // title is shown?
                    if (hasTitle) {
                        // draw top stroke unless it's the first timeline item
                        if (itemPos != 0) {
                            // draw stroke above TITLE
                            drawStroke(canvas, top, 0, pageView.title.getTop() - strokeGap);
                        }
                        // data is shown as well?
                        if (hasData) {
                            // draw stroke between TITLE and BULLET
                            drawStroke(canvas, top, pageView.title.getBottom() + strokeGap, bulletY - (bulletRadius + strokeGap));
                            // draw stroke below BULLET; skip if it's the last timeline item
                            if (!isLastItem) {
                                drawStroke(canvas, top, bulletY + bulletRadius + strokeGap, length);
                            }
                        } else if (!isLastItem) {
                            // draw stroke below event's TITLE; skip if it's the last timeline item
                            drawStroke(canvas, top, pageView.title.getBottom() + strokeGap, length);
                        }
                    } else {
                        // draw stroke before BULLET
                        drawStroke(canvas, top, 0, bulletY - (bulletRadius + strokeGap));
                        // draw stroke after BULLET
                        if (!isLastItem) {
                            drawStroke(canvas, top, bulletY + bulletRadius + strokeGap, length);
                        }
                    }
                    // data is shown? - draw BULLET
                    if (hasData) {
                        // Only rows with visible contents get a bullet. Title-only rows show just
                        // the lines.
                        drawBullet(canvas, top, bulletY);
                    }
                }
            }
        }
    }
}
